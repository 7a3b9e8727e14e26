/*
 * Plain data bean with no logic; until it is set, version reads 0 and data reads null rather than
 * an empty list of station entries.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.ZhandianData;

import java.util.List;

/**
 * 站点数据包：{"version": 版本号, "data": [ZhandianData, ...]}（键 zds）
 */
public class ZhandianVersion {

	private int version;
	private List<ZhandianData> data;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public List<ZhandianData> getData() {
		return data;
	}
	public void setData(List<ZhandianData> data) {
		this.data = data;
	}
}
