/*
 * Plain data bean with no logic; until it is set, version reads 0 and data reads null rather than
 * an empty list of facility type entries.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.ZhouBianType;

import java.util.List;

/**
 * 周边设施类型数据包：{"version": 版本号, "data": [ZhouBianType, ...]}（键 zbsstype）
 */
public class ZhouBianTypeVersion {

	private int version;
	private List<ZhouBianType> data;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public List<ZhouBianType> getData() {
		return data;
	}
	public void setData(List<ZhouBianType> data) {
		this.data = data;
	}
}
