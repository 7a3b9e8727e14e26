/*
 * Plain data bean with no logic, read and written only through its accessors; until it is set,
 * version reads 0 and text reads null.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.AppInfo;

/**
 * 应用版本数据包：{"version": 版本号, "text": AppInfo}（键 appversion）
 */
public class AppInfoVerison {

	private int version;
	private AppInfo text;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public AppInfo getText() {
		return text;
	}
	public void setText(AppInfo text) {
		this.text = text;
	}
}
