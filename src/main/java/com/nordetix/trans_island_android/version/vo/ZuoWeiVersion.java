/*
 * Plain data bean with no logic; until it is set, version reads 0 and data reads null rather than
 * an empty list of seat-map entries.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.ZuoWeiData;

import java.util.List;

/**
 * 座位图数据包：{"version": 版本号, "data": [ZuoWeiData, ...]}（键 zwt）
 */
public class ZuoWeiVersion {

	private int version;
	private List<ZuoWeiData> data;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public List<ZuoWeiData> getData() {
		return data;
	}
	public void setData(List<ZuoWeiData> data) {
		this.data = data;
	}
}
