/*
 * Bean holding only the reply's list; data reads null, not an empty list, until it is set.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.MomentZhanDian;

import java.util.List;

/**
 * 上下车站点查询的回复：{"code": ..., "data": [MomentZhanDian, ...]}，只读取 data
 */
public class Moment {

	private List<MomentZhanDian> data;

	public List<MomentZhanDian> getData() {
		return data;
	}
	public void setData(List<MomentZhanDian> data) {
		this.data = data;
	}
}
