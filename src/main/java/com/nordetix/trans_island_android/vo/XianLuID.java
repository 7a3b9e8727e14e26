/*
 * Maps table use_road for xUtils as pairs of a caller-supplied cyxlid key and an xlid line number.
 */
package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/** 
 * 查航线 线路编号  
 */
@Table(name = "use_road")
public class XianLuID implements Serializable {

	private static final long serialVersionUID = -7909463289486215644L;
	
	/*************************************
	 *绑定数据库 字段 取别名column 
	 *************************************/
	@Id(column="cyxlid")@NoAutoIncrement
	private int cyxlid;
	/**
	 * Not a key, so many rows may hold the same xlid, while each cyxlid maps to exactly one xlid.
	 */
	private int xlid;
	public int getCyxlid() {
		return cyxlid;
	}
	public void setCyxlid(int cyxlid) {
		this.cyxlid = cyxlid;
	}
	public int getXlid() {
		return xlid;
	}
	public void setXlid(int xlid) {
		this.xlid = xlid;
	}
	@Override
	public String toString() {
		return "XianLuID [cyxlid=" + cyxlid + ", xlid=" + xlid + "]";
	}
	
	
	
	
	
}
