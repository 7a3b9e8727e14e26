/*
 * Category of nearby places, stored by xUtils in table zbsstype with a caller-supplied zbsstypeid
 * key that ZhouBianData rows point to. The name and the description are each kept in both
 * Simplified and Traditional text.
 */
package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "zbsstype")
public class ZhouBianType implements Serializable{

	/**
	 * 周边分类表
	 */
	private static final long serialVersionUID = 8820733078871312831L;
	
	/****************************
	 *绑定数据库 字段 取别名column 
	 ****************************/
	private String mcS;//简体 名称
	private String msS;//简体 描述
	private String mcT;//繁体 名称
	private String msT;//繁体 描述
	
	/**
	 * Not auto-incremented, so the key must be set before saving; an unset key stays at Java's
	 * default of 0.
	 */
	@Id(column="zbsstypeid")@NoAutoIncrement
	private int zbsstypeid;//周边类型ID
	
	
	public String getMcS() {
		return mcS;
	}
	public void setMcS(String mcS) {
		this.mcS = mcS;
	}
	public String getMsS() {
		return msS;
	}
	public void setMsS(String msS) {
		this.msS = msS;
	}
	public String getMcT() {
		return mcT;
	}
	public void setMcT(String mcT) {
		this.mcT = mcT;
	}
	public String getMsT() {
		return msT;
	}
	public void setMsT(String msT) {
		this.msT = msT;
	}
	public int getZbsstypeid() {
		return zbsstypeid;
	}
	public void setZbsstypeid(int zbsstypeid) {
		this.zbsstypeid = zbsstypeid;
	}
	@Override
	public String toString() {
		return "ZhouBianType [mcS=" + mcS + ", msS=" + msS + ", mcT=" + mcT
				+ ", msT=" + msT + ", zbsstypeid=" + zbsstypeid + "]";
	}
}
