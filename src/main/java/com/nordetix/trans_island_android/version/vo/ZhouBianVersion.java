/*
 * Plain data bean with no logic; until it is set, version reads 0 and data reads null rather than
 * an empty list of facility entries.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.ZhouBianData;

import java.util.List;

/**
 * 周边设施数据包：{"version": 版本号, "data": [ZhouBianData, ...]}（键 zbsss）
 */
public class ZhouBianVersion {

	private int version;
	private List<ZhouBianData> data;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public List<ZhouBianData> getData() {
		return data;
	}
	public void setData(List<ZhouBianData> data) {
		this.data = data;
	}
}
