/*
 * Plain data bean with no logic; until it is set, version reads 0 and data reads null rather than
 * an empty list of area entries.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.DiquData;

import java.util.List;

/**
 * 地区数据包：{"version": 版本号, "data": [DiquData, ...]}（键 dqs）
 */
public class DiquVersion {

	private int version;
	private List<DiquData> data;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public List<DiquData> getData() {
		return data;
	}
	public void setData(List<DiquData> data) {
		this.data = data;
	}
}
