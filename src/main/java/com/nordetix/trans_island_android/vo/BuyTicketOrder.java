/*
 * Request data for the ticket purchase call: eight int fields, each with a getter and setter, and
 * no checks or links between them. Any field left unset stays 0. Several names match fields in
 * MyTicket, whose comments give the meanings.
 */
package com.nordetix.trans_island_android.vo;

import java.io.Serializable;

/**
 * 购票接口  请求数据
 */
public class BuyTicketOrder implements Serializable{

	private static final long serialVersionUID = -6174389405157746564L;

	private int bcId;
	/**
	 * ckType, istp and moneyType are plain int codes. MyTicket's comments list 0 and 1 for ckType
	 * and moneyType, and nothing here rejects other values.
	 */
	private int ckType;
	private int istp;
	private int moneyType;
	private int sczdId;
	private int xczdId;
	private int xlId;
	private int zwbh;
	public int getBcId() {
		return bcId;
	}
	public void setBcId(int bcId) {
		this.bcId = bcId;
	}
	public int getCkType() {
		return ckType;
	}
	public void setCkType(int ckType) {
		this.ckType = ckType;
	}
	
	public int getIstp() {
		return istp;
	}
	public void setIstp(int istp) {
		this.istp = istp;
	}
	public int getMoneyType() {
		return moneyType;
	}
	public void setMoneyType(int moneyType) {
		this.moneyType = moneyType;
	}
	public int getSczdId() {
		return sczdId;
	}
	public void setSczdId(int sczdId) {
		this.sczdId = sczdId;
	}
	public int getXczdId() {
		return xczdId;
	}
	public void setXczdId(int xczdId) {
		this.xczdId = xczdId;
	}
	public int getXlId() {
		return xlId;
	}
	public void setXlId(int xlId) {
		this.xlId = xlId;
	}
	public int getZwbh() {
		return zwbh;
	}
	public void setZwbh(int zwbh) {
		this.zwbh = zwbh;
	}
	
	@Override
	public String toString() {
		return "ButTicketOrder [bcId=" + bcId + ", ckType=" + ckType
				+ ", istp=" + istp + ", moneyType=" + moneyType
				+ ", price=" + ", sczdId="
				+ sczdId + ", xczdId=" + xczdId + ", xlId=" + xlId + ", zwbh="
				+ zwbh + "]";
	}
}
