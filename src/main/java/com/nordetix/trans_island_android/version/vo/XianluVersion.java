/*
 * Plain data bean with no logic; until it is set, version reads 0 and data reads null rather than
 * an empty list of route entries.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.XianluData;

import java.util.List;

/**
 * 线路数据包：{"version": 版本号, "data": [XianluData, ...]}（键 xls）
 */
public class XianluVersion {

	private int version;
	private List<XianluData> data;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public List<XianluData> getData() {
		return data;
	}
	public void setData(List<XianluData> data) {
		this.data = data;
	}
}
