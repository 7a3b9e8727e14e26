/*
 * Plain data bean with no logic; until it is set, version reads 0 and data reads null rather than
 * an empty list of base entries.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.ZDBaseData;

import java.util.List;

/**
 * 站点基础数据包：{"version": 版本号, "data": [ZDBaseData, ...]}（键 zdbases）
 */
public class ZDBaseVersion {

	private int version;
	private List<ZDBaseData> data;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public List<ZDBaseData> getData() {
		return data;
	}
	public void setData(List<ZDBaseData> data) {
		this.data = data;
	}
}
