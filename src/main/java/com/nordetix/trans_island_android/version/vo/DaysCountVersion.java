/*
 * Bean wrapping a single DaysCount with no version field; data reads null until it is set.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.DaysCount;

/**
 * 可购票天数数据包：{"data": DaysCount}（键 banci_day），data 是单个对象
 */
public class DaysCountVersion {

	private DaysCount data;

	public DaysCount getData() {
		return data;
	}
	public void setData(DaysCount data) {
		this.data = data;
	}
}
