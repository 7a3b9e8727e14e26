/*
 * Bean holding only the reply's list; data reads null rather than an empty list until it is set.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.MyTicket;

import java.util.List;

/**
 * 车票查询的回复：{"code": ..., "data": [MyTicket, ...]}，只读取 data
 */
public class MyTicketList {

	private List<MyTicket> data;

	public List<MyTicket> getData() {
		return data;
	}
	public void setData(List<MyTicket> data) {
		this.data = data;
	}
}
