/*
 * Bean holding only the reply's list; data reads null, not an empty list, until it is set.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.MomentBanci;

import java.util.List;

/**
 * 班次查询的回复：{"code": ..., "data": [MomentBanci, ...]}，只读取 data
 */
public class MomentBanciList {

	private List<MomentBanci> data;

	public List<MomentBanci> getData() {
		return data;
	}
	public void setData(List<MomentBanci> data) {
		this.data = data;
	}
}
