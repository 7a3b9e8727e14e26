/*
 * Plain data bean with no logic; until it is set, version reads 0 and data reads null rather than
 * an empty list of schedule entries.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.BanciData;

import java.util.List;

/**
 * 班次数据包：{"version": 版本号, "data": [BanciData, ...]}（键 bcs）
 */
public class BanciVersion {

	private int version;
	private List<BanciData> data;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public List<BanciData> getData() {
		return data;
	}
	public void setData(List<BanciData> data) {
		this.data = data;
	}
}
