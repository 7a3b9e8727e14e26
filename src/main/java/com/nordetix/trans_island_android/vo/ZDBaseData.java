package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 站点基础数据（数据包 zdbases）
 * The table is named "zdbase" because RoadDetail joins it by that name in raw SQL; the column
 * names there are these field names.
 */
@Table(name="zdbase")
public class ZDBaseData implements Serializable {

	private static final long serialVersionUID = -229226310010797203L;

	@Id(column="zdbaseid")
	@NoAutoIncrement
	private int zdbaseid;		//站点id
	private String zdmc;		//站点名称
	private String zdmcjc;		//站点简称
	private String dz;		//站点地址
	private String position;		//经纬度 "lng,lat"
	private int x;		//地图图片上的横坐标
	private int y;		//地图图片上的纵坐标

	public int getZdbaseid() {
		return zdbaseid;
	}
	public void setZdbaseid(int zdbaseid) {
		this.zdbaseid = zdbaseid;
	}
	public String getZdmc() {
		return zdmc;
	}
	public void setZdmc(String zdmc) {
		this.zdmc = zdmc;
	}
	public String getZdmcjc() {
		return zdmcjc;
	}
	public void setZdmcjc(String zdmcjc) {
		this.zdmcjc = zdmcjc;
	}
	public String getDz() {
		return dz;
	}
	public void setDz(String dz) {
		this.dz = dz;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
}
