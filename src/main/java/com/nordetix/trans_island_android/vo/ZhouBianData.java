/*
 * Nearby-place record stored by xUtils in table zbs and keyed by zbssid. The name, address and
 * description each come as a Simplified text (S suffix) and a Traditional text (T suffix), and the
 * caller picks the member of each pair for the script it shows. The place links to a stop by zdid
 * and zdmc, to an area by dqid, and to a category by zbsstypeid, which is the key of ZhouBianType.
 * Every field is a plain value with a getter and setter, and nothing is checked or derived.
 */
package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "zbs")
public class ZhouBianData implements Serializable {

	/**
	 * 周边对象
	 */
	private static final long serialVersionUID = -5376403554470357612L;
	/****************************
	 *绑定数据库 字段 取别名column 
	 ****************************/
	private String zbssdh;//电话
	private String zbssdzS;//简体地址
	private String zbssdzT;//繁体地址
	/**
	 * Primary key with no auto-increment, so every place must arrive with its own id, and a second
	 * record with the same id uses the same key.
	 */
	@Id(column="zbssid")@NoAutoIncrement
	private int zbssid;//周边id
	private String zbsslogo;//周边logo
	private String zbssmcS;//周边 简体名称
	private String zbssmcT;//周边 繁体名称
	private String zbssmsS;//简体描述
	private String zbssmsT;//繁体描述
	private int zdid;//站点Id
	private String zdmc;//站点名称
	private int dqid;//地区Id
	/**
	 * Stored as one string; nothing here splits it into coordinates, so its format is whatever the
	 * data supplies.
	 */
	private String position;//坐标
	/**
	 * Holds the key of a ZhouBianType row but no reference to that object, so loading the category
	 * takes a separate lookup by this id.
	 */
	private int zbsstypeid;//周边分类ID
	
	public String getZbssdh() {
		return zbssdh;
	}
	public void setZbssdh(String zbssdh) {
		this.zbssdh = zbssdh;
	}
	public int getZbssid() {
		return zbssid;
	}
	public void setZbssid(int zbssid) {
		this.zbssid = zbssid;
	}
	public String getZbsslogo() {
		return zbsslogo;
	}
	public void setZbsslogo(String zbsslogo) {
		this.zbsslogo = zbsslogo;
	}
	
	public int getZdid() {
		return zdid;
	}
	public void setZdid(int zdid) {
		this.zdid = zdid;
	}
	public String getZdmc() {
		return zdmc;
	}
	public void setZdmc(String zdmc) {
		this.zdmc = zdmc;
	}
	
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public int getZbsstypeid() {
		return zbsstypeid;
	}
	public void setZbsstypeid(int zbsstypeid) {
		this.zbsstypeid = zbsstypeid;
	}
	public int getDqid() {
		return dqid;
	}
	public void setDqid(int dqid) {
		this.dqid = dqid;
	}
	public String getZbssdzS() {
		return zbssdzS;
	}
	public void setZbssdzS(String zbssdzS) {
		this.zbssdzS = zbssdzS;
	}
	public String getZbssdzT() {
		return zbssdzT;
	}
	public void setZbssdzT(String zbssdzT) {
		this.zbssdzT = zbssdzT;
	}
	public String getZbssmcS() {
		return zbssmcS;
	}
	public void setZbssmcS(String zbssmcS) {
		this.zbssmcS = zbssmcS;
	}
	public String getZbssmcT() {
		return zbssmcT;
	}
	public void setZbssmcT(String zbssmcT) {
		this.zbssmcT = zbssmcT;
	}
	public String getZbssmsS() {
		return zbssmsS;
	}
	public void setZbssmsS(String zbssmsS) {
		this.zbssmsS = zbssmsS;
	}
	public String getZbssmsT() {
		return zbssmsT;
	}
	public void setZbssmsT(String zbssmsT) {
		this.zbssmsT = zbssmsT;
	}
	@Override
	public String toString() {
		return "ZhouBianData [zbssdh=" + zbssdh + ", zbssdzS=" + zbssdzS
				+ ", zbssdzT=" + zbssdzT + ", zbssid=" + zbssid + ", zbsslogo="
				+ zbsslogo + ", zbssmcS=" + zbssmcS + ", zbssmcT=" + zbssmcT
				+ ", zbssmsS=" + zbssmsS + ", zbssmsT=" + zbssmsT + ", zdid="
				+ zdid + ", zdmc=" + zdmc + ", dqid=" + dqid + ", position="
				+ position + ", zbsstypeid=" + zbsstypeid + "]";
	}
	
}
