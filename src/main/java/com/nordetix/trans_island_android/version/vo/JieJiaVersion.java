/*
 * Plain data bean with no logic; until it is set, version reads 0 and data reads null rather than
 * an empty list of holiday entries.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.JiejiaData;

import java.util.List;

/**
 * 节假日数据包：{"version": 版本号, "data": [JiejiaData, ...]}（键 jjrs）
 */
public class JieJiaVersion {

	private int version;
	private List<JiejiaData> data;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public List<JiejiaData> getData() {
		return data;
	}
	public void setData(List<JiejiaData> data) {
		this.data = data;
	}
}
