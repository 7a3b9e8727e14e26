package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 地区数据（数据包 dqs）
 * Rows come from the "dqs" data pack and are looked up by dqid; the whole object is passed
 * between screens as an intent extra.
 */
@Table(name="dqs")
public class DiquData implements Serializable {

	private static final long serialVersionUID = 609702302345496270L;

	@Id(column="dqid")
	@NoAutoIncrement
	private int dqid;		//地区id
	private String dqmc;		//地区名称
	private int x;		//地图图片上的横坐标，0 表示不标记
	private int y;		//地图图片上的纵坐标
	private String position;		//经纬度 "lng,lat"

	public int getDqid() {
		return dqid;
	}
	public void setDqid(int dqid) {
		this.dqid = dqid;
	}
	public String getDqmc() {
		return dqmc;
	}
	public void setDqmc(String dqmc) {
		this.dqmc = dqmc;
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
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
}
