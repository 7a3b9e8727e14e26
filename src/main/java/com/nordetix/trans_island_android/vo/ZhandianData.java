/*
 * Stop record stored by xUtils in table zds, with zdid as a caller-supplied key. It ties a stop to
 * its schedule (bcid), its base stop entry (zdbaseid) and its departure time, and holds type and
 * xztp as integer flags.
 */
package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "zds")
public class ZhandianData implements Serializable{

	/**
	 * 站点对象 
	 */
	private static final long serialVersionUID = -741811494563802500L;

	/****************************
	 *绑定数据库 字段 取别名column 
	 ****************************/
	@Id(column="zdid")@NoAutoIncrement
	private int zdid;//站点id
	private int type;//站点类型（起始/上车/下车/终点）
	/**
	 * Because zdid alone is the key, a stop row can belong to only one bcid; the same stop under
	 * another schedule needs a different zdid.
	 */
	private int bcid;//班次id
	private int xztp;//是否选中
	private int zdbaseid;//站点基础项id
	/**
	 * Kept as text, so no time parsing or checking happens here.
	 */
	private String ccsj;//发车时间
	
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getZdid() {
		return zdid;
	}
	public void setZdid(int zdid) {
		this.zdid = zdid;
	}
	public int getBcid() {
		return bcid;
	}
	public void setBcid(int bcid) {
		this.bcid = bcid;
	}
	public int getXztp() {
		return xztp;
	}
	public void setXztp(int xztp) {
		this.xztp = xztp;
	}
	
	public int getZdbaseid() {
		return zdbaseid;
	}
	public void setZdbaseid(int zdbaseid) {
		this.zdbaseid = zdbaseid;
	}
	public String getCcsj() {
		return ccsj;
	}
	public void setCcsj(String ccsj) {
		this.ccsj = ccsj;
	}
	@Override
	public String toString() {
		return "ZhandianData [zdid=" + zdid + ", type=" + type + ", bcid="
				+ bcid + ", xztp=" + xztp + ", zdbaseid=" + zdbaseid + ", ccsj="
				+ ccsj + "]";
	}
	
	
}
