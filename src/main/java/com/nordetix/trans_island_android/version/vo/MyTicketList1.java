/*
 * Bean holding only the reply's list of MyTicket1 items; data reads null, not an empty list, until
 * it is set.
 */
package com.nordetix.trans_island_android.version.vo;

import com.nordetix.trans_island_android.vo.MyTicket1;

import java.util.List;

/**
 * 已使用车票查询的回复：{"code": ..., "data": [MyTicket1, ...]}，只读取 data
 */
public class MyTicketList1 {

	private List<MyTicket1> data;

	public List<MyTicket1> getData() {
		return data;
	}
	public void setData(List<MyTicket1> data) {
		this.data = data;
	}
}
