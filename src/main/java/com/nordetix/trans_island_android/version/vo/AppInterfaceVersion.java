/*
 * Plain data bean with no logic; until it is set, version reads 0 and data reads null rather than
 * an empty list of server entries.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.AppInterface;

import java.util.List;

/**
 * 服务器地址数据包：{"version": 版本号, "data": [AppInterface, ...]}（键 server_path）
 */
public class AppInterfaceVersion {

	private int version;
	private List<AppInterface> data;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public List<AppInterface> getData() {
		return data;
	}
	public void setData(List<AppInterface> data) {
		this.data = data;
	}
}
