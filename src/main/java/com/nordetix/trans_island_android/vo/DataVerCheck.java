/*
 * Maps to the xUtils table dataVersionCheck, one row per appversion, with seven further int
 * values. Each value has only a getter and setter. The class compares nothing itself; any check
 * between a stored copy and a newer one happens outside it.
 */
package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 数据版本校验
 *
 */
@Table(name="dataVersionCheck")
public class DataVerCheck implements Serializable {

	private static final long serialVersionUID = 4483296899667997114L;

	@Id(column="appversion")
	@NoAutoIncrement
	private int appversion;
	private int bcs;
	private int dqs;
	private int jjrs;
	private int sytk;
	private int xls;
	private int zds;
	private int zbsss;
	
	public int getAppversion() {
		return appversion;
	}
	public void setAppversion(int appversion) {
		this.appversion = appversion;
	}
	public int getBcs() {
		return bcs;
	}
	public void setBcs(int bcs) {
		this.bcs = bcs;
	}
	public int getDqs() {
		return dqs;
	}
	public void setDqs(int dqs) {
		this.dqs = dqs;
	}
	public int getJjrs() {
		return jjrs;
	}
	public void setJjrs(int jjrs) {
		this.jjrs = jjrs;
	}
	public int getSytk() {
		return sytk;
	}
	public void setSytk(int sytk) {
		this.sytk = sytk;
	}	
	public int getXls() {
		return xls;
	}
	public void setXls(int xls) {
		this.xls = xls;
	}
	public int getZds() {
		return zds;
	}
	public void setZds(int zds) {
		this.zds = zds;
	}
	public int getZbsss() {
		return zbsss;
	}
	public void setZbsss(int zbsss) {
		this.zbsss = zbsss;
	}
	/**
	 * Prints zbsss between jjrs and sytk, out of declaration order, but every field is included.
	 */
	@Override
	public String toString() {
		return "DataVerCheck [appversion=" + appversion + ", bcs=" + bcs
				+ ", dqs=" + dqs + ", jjrs=" + jjrs + ", zbsss="+zbsss+", sytk=" + sytk + ", xls="
				+ xls + ", zds=" + zds + "]";
	}
	
}
