/*
 * Line record stored by xUtils in table xls3 and keyed by the line id xlid, which must be supplied
 * because it is not auto-incremented. Each row also holds start, end and current area ids, a
 * direction flag and a display flag.
 */
package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "xls3")
public class XianluData implements Serializable{

	/**
	 * 线路信息
	 */
	private static final long serialVersionUID = -4307453033377875748L;

	/*************************************
	 *绑定数据库 字段 取别名column 
	 *************************************/
	@Id(column="xlid")@NoAutoIncrement
	private int xlid;//线路ID
	private int qsdqid;//起始地区ID
	private int zddqid;//终点地区ID
	private int dqid;//当前地区ID
	private int xlfx;//线路方向 1反之0
	/**
	 * A new object starts at 0, shown, because Java sets int fields to 0, so a line is hidden only
	 * when 1 is set explicitly.
	 */
	private int display;//是否显示 0 默认 1 不显示  在线购票专用
	public int getDisplay() {
		return display;
	}
	public void setDisplay(int display) {
		this.display = display;
	}
	public int getXlfx() {
		return xlfx;
	}
	public void setXlfx(int xlfx) {
		this.xlfx = xlfx;
	}
	public int getDqid() {
		return dqid;
	}
	public void setDqid(int dqid) {
		this.dqid = dqid;
	}
	public int getQsdqid() {
		return qsdqid;
	}
	public void setQsdqid(int qsdqid) {
		this.qsdqid = qsdqid;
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
	@Override
	public String toString() {
		return "XianluData [dqid=" + dqid + ", qsdqid=" + qsdqid + ", xlid="
				+ xlid + ", zddqid=" + zddqid + ", xlfx=" + xlfx + ", display="
				+ display + "]";
	}

	
	
}
