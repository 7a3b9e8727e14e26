// Stand-in for the SwipeMenuListView library's SwipeMenu, written from this app's calls; not the original library.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** 一行的侧滑菜单：菜单项按加入顺序排在行的右边 */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
