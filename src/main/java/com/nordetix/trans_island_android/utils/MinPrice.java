/*
 * Returns the lowest getJbpjCNY in a list of BanciData, or 0 for a null or empty list; for prices
 * 30, 25 and 40 it returns 25.
 */
package com.nordetix.trans_island_android.utils;

import com.nordetix.trans_island_android.vo.BanciData;

import java.util.List;

public class MinPrice {

	public static int getMinPrice(List<BanciData> banci_list) {
		int price = 0;
		if (banci_list != null && banci_list.size()>0) {
			price = banci_list.get(0).getJbpjCNY();
			for (BanciData ban : banci_list) {
				if (price>ban.getJbpjCNY()) {
					price = ban.getJbpjCNY();
				}
			}
		}
		return price;
	}
}
