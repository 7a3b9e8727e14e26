/*
 * Holds the choices of a ticket order being built: start and end stations, start and end regions,
 * schedule id, date and time, boarding and alighting points, seat and base fare. A back_-prefixed
 * set of the same choices covers the return trip. The xUtils ORM maps the class to the table named
 * in @Table, so a saved row can be read back into an object later. Every method is a plain getter
 * or setter with no checks, and toString prints all fields.
 */
package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 存储订单临时数据，当界面技术刷新后，继续从数据表取出上次数据给页面展示
 *
 */
@Table(name="store_ticket1")
public class BuyTickSelect implements Serializable{
	
	/**
	 * Java checks this value when deserializing. Changing it makes instances serialized before the
	 * change fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -8595010163357636444L;

	@Id(column="id")
	@NoAutoIncrement
	private int id;			//订单表ID
	
	private int qszd;			//起始站点
	private int zdzd;			//终点站点
	
	private int qsdqid;			//起始地区id
	private int zddqid;			//终点地区id
	private int bcid;			//班次id
	
	private String bcdate;		//班次日期
	private String qsdiqu;		//起始地区
	private String zddiqu;		//终点地区
	private int baseTicket;		//基本票价
	private String bctime;		//班次时间
	private String upAdd;		//上车点
	private String downAdd;		//下车点
	private String seat;		//座号
	/**
	 * A new object's int fields default to 0, so until this is set the order reads as a round
	 * trip, not one-way.
	 */
	private int isBuyGoBack;	//是否往返，0：往返	1：单程
	
	/**
	 * Defaults to false. Nothing in this class links it to isBuyGoBack, so a caller that changes
	 * one must set the other too.
	 */
	private boolean one_way;	//是否单程
	
	//返程班次信息
	private String back_bcdate;
	/**
	 * The back_ fields repeat the outbound date, boarding point, alighting point, time, seat,
	 * stations and schedule id for the return leg. They stay null or 0 until set.
	 */
	private String back_upAdd;
	private String back_downAdd;
	private String back_bctime;
	private String back_seat;
	private int back_qszd;
	private int back_zdzd;
	private int back_bcid;
	private int back_id;
	
	public int getIsBuyGoBack() {
		return isBuyGoBack;
	}
	public void setIsBuyGoBack(int isBuyGoBack) {
		this.isBuyGoBack = isBuyGoBack;
	}
	public int getQsdqid() {
		return qsdqid;
	}
	public void setQsdqid(int qsdqid) {
		this.qsdqid = qsdqid;
	}
	public int getZddqid() {
		return zddqid;
	}
	public void setZddqid(int zddqid) {
		this.zddqid = zddqid;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getQsdiqu() {
		return qsdiqu;
	}
	public void setQsdiqu(String qsdiqu) {
		this.qsdiqu = qsdiqu;
	}
	public String getZddiqu() {
		return zddiqu;
	}
	public void setZddiqu(String zddiqu) {
		this.zddiqu = zddiqu;
	}
	public int getBaseTicket() {
		return baseTicket;
	}
	public void setBaseTicket(int baseTicket) {
		this.baseTicket = baseTicket;
	}
	public String getBcdate() {
		return bcdate;
	}
	public void setBcdate(String bcdate) {
		this.bcdate = bcdate;
	}
	public String getBctime() {
		return bctime;
	}
	public void setBctime(String bctime) {
		this.bctime = bctime;
	}
	public String getUpAdd() {
		return upAdd;
	}
	public void setUpAdd(String upAdd) {
		this.upAdd = upAdd;
	}
	public String getDownAdd() {
		return downAdd;
	}
	public void setDownAdd(String downAdd) {
		this.downAdd = downAdd;
	}
	public String getSeat() {
		return seat;
	}
	public void setSeat(String seat) {
		this.seat = seat;
	}
	public boolean isOne_way() {
		return one_way;
	}
	public void setOne_way(boolean one_way) {
		this.one_way = one_way;
	}
	public int getQszd() {
		return qszd;
	}
	public void setQszd(int qszd) {
		this.qszd = qszd;
	}
	public int getZdzd() {
		return zdzd;
	}
	public void setZdzd(int zdzd) {
		this.zdzd = zdzd;
	}
	public int getBcid() {
		return bcid;
	}
	public void setBcid(int bcid) {
		this.bcid = bcid;
	}
	public String getBack_bcdate() {
		return back_bcdate;
	}
	public void setBack_bcdate(String back_bcdate) {
		this.back_bcdate = back_bcdate;
	}
	public String getBack_upAdd() {
		return back_upAdd;
	}
	public void setBack_upAdd(String back_upAdd) {
		this.back_upAdd = back_upAdd;
	}
	public String getBack_downAdd() {
		return back_downAdd;
	}
	public void setBack_downAdd(String back_downAdd) {
		this.back_downAdd = back_downAdd;
	}
	public String getBack_bctime() {
		return back_bctime;
	}
	public void setBack_bctime(String back_bctime) {
		this.back_bctime = back_bctime;
	}
	public String getBack_seat() {
		return back_seat;
	}
	public void setBack_seat(String back_seat) {
		this.back_seat = back_seat;
	}
	public int getBack_qszd() {
		return back_qszd;
	}
	public void setBack_qszd(int back_qszd) {
		this.back_qszd = back_qszd;
	}
	public int getBack_zdzd() {
		return back_zdzd;
	}
	public void setBack_zdzd(int back_zdzd) {
		this.back_zdzd = back_zdzd;
	}
	public int getBack_bcid() {
		return back_bcid;
	}
	public void setBack_bcid(int back_bcid) {
		this.back_bcid = back_bcid;
	}
	public int getBack_id() {
		return back_id;
	}
	public void setBack_id(int back_id) {
		this.back_id = back_id;
	}
	@Override
	public String toString() {
		// Concatenation prints an unset String field as the text null instead of throwing, so this
		// works on a partly filled object.
		return "BuyTickSelect [id=" + id + ", qszd=" + qszd + ", zdzd=" + zdzd
				+ ", qsdqid=" + qsdqid + ", zddqid=" + zddqid + ", bcid="
				+ bcid + ", qsdiqu=" + qsdiqu + ", zddiqu=" + zddiqu
				+ ", baseTicket=" + baseTicket + ", bcdate=" + bcdate
				+ ", bctime=" + bctime + ", upAdd=" + upAdd + ", downAdd="
				+ downAdd + ", seat=" + seat + ", isBuyGoBack=" + isBuyGoBack
				+ ", one_way=" + one_way + ", back_bcdate=" + back_bcdate
				+ ", back_upAdd=" + back_upAdd + ", back_downAdd="
				+ back_downAdd + ", back_bctime=" + back_bctime
				+ ", back_seat=" + back_seat + ", back_qszd=" + back_qszd
				+ ", back_zdzd=" + back_zdzd + ", back_bcid=" + back_bcid
				+ ", back_id=" + back_id + "]";
	}
	
}
