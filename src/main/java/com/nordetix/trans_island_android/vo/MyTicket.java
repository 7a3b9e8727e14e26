/*
 * Represents one ticket as listed for a user, mapped by xUtils to table cp1 with cpId as the key
 * that code must assign. It carries schedule, line, station and region ids with their display
 * names, date and time strings, seat, price, currency, status and owner. Besides getters and
 * setters, it implements Comparator<MyTicket>, so any instance can be passed to a sort to order
 * tickets by bcrqfull. compare reads only its two arguments and never the fields of the instance
 * it is called on.
 */
package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 我的车票列表
 *
 */
@Table(name = "cp1")
public class MyTicket implements Serializable,Comparator<MyTicket> {

	/**
	 * Java checks this value when deserializing. Changing it makes instances serialized before the
	 * change fail to load.
	 */
	private static final long serialVersionUID = 1487380610319119078L;

	private int bcId;			// 班次id
	private String bch;			// 班次号
	private String bcrq;		// 班次日期
	/**
	 * This string is the only sort key used by compare, so its text format alone decides the order
	 * of tickets.
	 */
	private String bcrqfull;	// 车票日期
	private String bcsj;		// 班次时间
	private String buyDate;		// 购票日期
	private String code;		// 车票编号
	private String number;		// 车票号
	private String qsdqMc;		// 起点站点地区名称
	private String sczdMc;		// 上车站点名称
	private String sczdsj;		// 上车站点时间
	private String tpbh;
	private String xczdMc;		// 下车站点名称
	private String zddqMc;		// 终点站点地区名称
	
	/**
	 * The key is the ticket id, not bcId. Several tickets on one schedule therefore each keep
	 * their own row, while two tickets with the same cpId share one row.
	 */
	@Id(column="cpid")
	@NoAutoIncrement
	private int cpId;			// 车票id
	private int qsdqId;			// 起点站点地区id
	private int sczdId;			// 上车站点id
	private int xczdId;			// 下车站点id
	private int zddqId;			// 终点站点地区id
	private int zwbh;			// 座位编号
	private int ckType;			// 出入类型，0： 微信；1：盟友
	private int istp;
	private int moneyType;		// 钱type：0，人民币；1，港币
	/**
	 * An int with no unit or scale shown here. It is read together with moneyType, which gives the
	 * currency.
	 */
	private int price;			// 价格
	private int status;			// 车票状态
	private int userId;			// 车票所属用户id，跟登录用户不符，不用判空
	private int xlId;			// 线路id
	private int xlfx;
	
	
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
	public String getTpbh() {
		return tpbh;
	}
	public void setTpbh(String tpbh) {
		this.tpbh = tpbh;
	}
	
	
	
	/**
	 * Prints every field except tpbh. Null Strings appear as the text null instead of throwing.
	 */
	@Override
	public String toString() {
		return "MyTicket [bcId=" + bcId + ", bch="
				+ bch + ", bcrq=" + bcrq + ", bcrqfull=" + bcrqfull
				+ ", bcsj=" + bcsj + ", buyDate=" + buyDate + ", ckType="
				+ ckType + ", code=" + code + ", cpId=" + cpId + ", istp="
				+ istp + ", moneyType=" + moneyType + ", number="
				+ number + ", price=" + price
				+ ", qsdqId=" + qsdqId + ", qsdqMc=" + qsdqMc + ", sczdId="
				+ sczdId + ", sczdMc=" + sczdMc + ", sczdsj=" + sczdsj
				+ ", status=" + status + ", userId=" + userId
				+ ", xczdId=" + xczdId + ", xczdMc=" + xczdMc
				+ ", xlId=" + xlId + ", xlfx=" + xlfx + ", zddqId="
				+ zddqId + ", zddqMc=" + zddqMc + ", zwbh=" + zwbh + "]";
	}
	/**
	 * Reduces String.compareTo on bcrqfull to -1, 0 or 1. For example, "ab" against "ad" gives 'b'
	 * - 'd' = -2, so the outer test (<= 0) is true and the inner test (< 0) is true, giving -1.
	 * Equal strings give 0, and any positive result gives 1. A null bcrqfull in either argument
	 * throws NullPointerException.
	 */
	@Override
	public int compare(MyTicket lhs, MyTicket rhs) {
		return lhs.bcrqfull.compareTo(rhs.bcrqfull)<=0?(lhs.bcrqfull.compareTo(rhs.bcrqfull)<0?-1:0):1;
	}
}
