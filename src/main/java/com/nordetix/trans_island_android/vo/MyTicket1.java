/*
 * Holds one bought bus ticket, stored by xUtils in table cp_had with cpid as a primary key that
 * the caller must supply, plus fields for trip, route, stops, seat, payment and owner. Instances
 * are Serializable and also act as their own Comparator, ordering tickets by the bcrqfull text so
 * a list can be sorted by trip date. Every field has a plain getter and setter, and no value is
 * checked or derived.
 */
package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Comparator;

@Table(name = "cp_had")
public class MyTicket1 implements Serializable,Comparator<MyTicket1>{
	@Id(column = "cpid")@NoAutoIncrement
	private int cpId;//车票编号
	private int bcId;//班次编号
	private String bch;//班车号
	private String bcrq;//班车日期
	/**
	 * This is the only field that compare reads, and it must be non-null on both tickets, since
	 * String.compareTo throws NullPointerException when either side is null.
	 */
	private String bcrqfull;//班车日期
	private String bcsj;//班车时间
	private String buyDate;//购买日期
	private int ckType;//乘客类型 0儿童 1成人
	private String code;//客运站名字
	private int istp;//是否为台票
	private int moneyType;//支付方式 0在线支付 1网点支付
	private String number;//编号获取二维码使用
    /**
     * Kept as a whole number, so a fractional amount cannot be stored here.
     */
    private int price;//单价
	private int qsdqId;//起始地区
	private String qsdqMc;//起始地区名称
	private int sczdId;//上车站点编号
	private String sczdMc;//上车站点名称
	private String sczdsj;//上车站点时间
	private int status;//状态：0未支付1已支付
	private int userId;//所属用户编号
	private int xczdId;//下车站点编号
	private String xczdMc;//下车站点名称
	private int xlId;//线路编号
	private int xlfx;//线路方向：0由起始地区到终点地区   1反之
	private int zddqId;//终点地区
	private String zddqMc;//终点地区名称
	private int zwbh;//座位编号

	/**
	 * Fixed stream version; changing it makes MyTicket1 objects serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1487380610319119078L;

	public int getBcId() {
		return bcId;
	}
	public void setBcId(int bcId) {
		this.bcId = bcId;
	}
	public String getBch() {
		return bch;
	}
	public void setBch(String bch) {
		this.bch = bch;
	}
	public String getBcrq() {
		return bcrq;
	}
	public void setBcrq(String bcrq) {
		this.bcrq = bcrq;
	}
	public String getBcrqfull() {
		return bcrqfull;
	}
	public void setBcrqfull(String bcrqfull) {
		this.bcrqfull = bcrqfull;
	}
	public String getBcsj() {
		return bcsj;
	}
	public void setBcsj(String bcsj) {
		this.bcsj = bcsj;
	}
	public String getBuyDate() {
		return buyDate;
	}
	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}
	public int getCkType() {
		return ckType;
	}
	public void setCkType(int ckType) {
		this.ckType = ckType;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getCpId() {
		return cpId;
	}
	public void setCpId(int cpId) {
		this.cpId = cpId;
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
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getQsdqId() {
		return qsdqId;
	}
	public void setQsdqId(int qsdqId) {
		this.qsdqId = qsdqId;
	}
	public String getQsdqMc() {
		return qsdqMc;
	}
	public void setQsdqMc(String qsdqMc) {
		this.qsdqMc = qsdqMc;
	}
	public int getSczdId() {
		return sczdId;
	}
	public void setSczdId(int sczdId) {
		this.sczdId = sczdId;
	}
	public String getSczdMc() {
		return sczdMc;
	}
	public void setSczdMc(String sczdMc) {
		this.sczdMc = sczdMc;
	}
	public String getSczdsj() {
		return sczdsj;
	}
	public void setSczdsj(String sczdsj) {
		this.sczdsj = sczdsj;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getXczdId() {
		return xczdId;
	}
	public void setXczdId(int xczdId) {
		this.xczdId = xczdId;
	}
	public String getXczdMc() {
		return xczdMc;
	}
	public void setXczdMc(String xczdMc) {
		this.xczdMc = xczdMc;
	}
	public int getXlId() {
		return xlId;
	}
	public void setXlId(int xlId) {
		this.xlId = xlId;
	}
	public int getXlfx() {
		return xlfx;
	}
	public void setXlfx(int xlfx) {
		this.xlfx = xlfx;
	}
	public int getZddqId() {
		return zddqId;
	}
	public void setZddqId(int zddqId) {
		this.zddqId = zddqId;
	}
	public String getZddqMc() {
		return zddqMc;
	}
	public void setZddqMc(String zddqMc) {
		this.zddqMc = zddqMc;
	}
	public int getZwbh() {
		return zwbh;
	}
	public void setZwbh(int zwbh) {
		this.zwbh = zwbh;
	}
	
	
	@Override
	public String toString() {
		// Builds debug text that lists every field, printing unset String fields as null and unset
		// int fields as 0.
		return "MyTicket [bcId=" + bcId + ", bch=" + bch + ", bcrq=" + bcrq
				+ ", bcrqfull=" + bcrqfull + ", bcsj=" + bcsj + ", buyDate="
				+ buyDate + ", ckType=" + ckType + ", code=" + code + ", cpId="
				+ cpId + ", istp=" + istp + ", moneyType=" + moneyType
				+ ", number=" + number + ", price=" + price + ", qsdqId="
				+ qsdqId + ", qsdqMc=" + qsdqMc + ", sczdId=" + sczdId
				+ ", sczdMc=" + sczdMc + ", sczdsj=" + sczdsj + ", status="
				+ status + ", userId=" + userId + ", xczdId=" + xczdId
				+ ", xczdMc=" + xczdMc + ", xlId=" + xlId + ", xlfx=" + xlfx
				+ ", zddqId=" + zddqId + ", zddqMc=" + zddqMc + ", zwbh="
				+ zwbh + "]";
	}
	/**
	 * Uses neither this nor any field but bcrqfull, compared as text, so the order matches time
	 * order only when both strings share one fixed-width format; for example "9" against "10"
	 * gives '9' minus '1' = 8, so 1 is returned and "9" sorts after "10".
	 */
	@Override
	public int compare(MyTicket1 lhs, MyTicket1 rhs) {
		// 按日期排序
		int r = lhs.bcrqfull.compareTo(rhs.bcrqfull);
	    // Folds the raw compareTo difference to -1, 0 or 1; equal strings give 0, so a stable sort
	    // such as Collections.sort keeps those tickets in their input order.
	    if(r <= 0) {
	      return r < 0 ? -1 : 0;
	    } else {
	      return 1;
	    }
	}
}
