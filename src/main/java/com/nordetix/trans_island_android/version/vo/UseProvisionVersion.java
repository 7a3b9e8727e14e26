/*
 * Plain data bean with no logic, read and written only through its accessors; until it is set,
 * version reads 0 and content reads null.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.UseProvision;

/**
 * 使用条款数据包：{"version": 版本号, "content": UseProvision}（键 sytk）
 */
public class UseProvisionVersion {

	private int version;
	private UseProvision content;

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public UseProvision getContent() {
		return content;
	}
	public void setContent(UseProvision content) {
		this.content = content;
	}
}
