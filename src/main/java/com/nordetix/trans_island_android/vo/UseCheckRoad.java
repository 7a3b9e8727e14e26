/*
 * Serializable holder for the ids of one route query: schedule, carrier permit, start and end
 * areas, boarding and alighting stops, and line. Unlike most classes beside it, it has no xUtils
 * table or id annotations, so nothing here names a table or key for it.
 */
package com.nordetix.trans_island_android.vo;

import java.io.Serializable;

public class UseCheckRoad implements Serializable {

	/**
	 * 线路查询
	 */
	private static final long serialVersionUID = 5644704664302430884L;
	private int bcid;//班次ID
	private int cyxkid;//载运许可Id
	private int qsdqid;//起始地区Id
	private int sczdid;//上车站点Id
	private int xczdid;//下车站点Id
	private int xlid;//线路Id
	private int zddqid;//终点地区Id
	public int getBcid() {
		return bcid;
	}
	public void setBcid(int bcid) {
		this.bcid = bcid;
	}
	public int getCyxkid() {
		return cyxkid;
	}
	public void setCyxkid(int cyxkid) {
		this.cyxkid = cyxkid;
	}
	public int getQsdqid() {
		return qsdqid;
	}
	public void setQsdqid(int qsdqid) {
		this.qsdqid = qsdqid;
	}
	public int getSczdid() {
		return sczdid;
	}
	public void setSczdid(int sczdid) {
		this.sczdid = sczdid;
	}
	public int getXczdid() {
		return xczdid;
	}
	public void setXczdid(int xczdid) {
		this.xczdid = xczdid;
	}
	public int getXlid() {
		return xlid;
	}
	public void setXlid(int xlid) {
		this.xlid = xlid;
	}
	public int getZddqid() {
		return zddqid;
	}
	public void setZddqid(int zddqid) {
		this.zddqid = zddqid;
	}
	/**
	 * Lists all seven ids in declaration order; because they are ints they never print as null, so
	 * an unset id shows as 0.
	 */
	@Override
	public String toString() {
		return "UseCheckRoad [bcid=" + bcid + ", cyxkid=" + cyxkid
				+ ", qsdqid=" + qsdqid + ", sczdid=" + sczdid + ", xczdid="
				+ xczdid + ", xlid=" + xlid + ", zddqid=" + zddqid + "]";
	}

	
}
