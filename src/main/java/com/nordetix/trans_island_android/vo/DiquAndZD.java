package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 地区与站点的关系（数据包 area_station_relations）
 * The server sends no key, so rows get an auto-increment id. The columns are queried as
 * "siteid" and "areaId".
 */
@Table(name="area_station_relations")
public class DiquAndZD implements Serializable {

	private static final long serialVersionUID = 3064666250694787784L;

	@Id(column="id")
	private int id;
	private int siteid;		//站点id，即 ZDBaseData.zdbaseid
	private int areaId;		//地区id，即 DiquData.dqid

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSiteID() {
		return siteid;
	}
	public void setSiteID(int siteid) {
		this.siteid = siteid;
	}
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
}
