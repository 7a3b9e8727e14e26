/*
 * Bean holding only a list with no version field; data reads null, not an empty list, until it is
 * set.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.DiquAndZD;

import java.util.List;

/**
 * 地区站点关系数据包：{"data": [DiquAndZD, ...]}（键 area_station_relations）
 */
public class DiquAndZDVersion {

	private List<DiquAndZD> data;

	public List<DiquAndZD> getData() {
		return data;
	}
	public void setData(List<DiquAndZD> data) {
		this.data = data;
	}
}
