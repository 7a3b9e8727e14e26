// Stand-in for the SwipeMenuListView library's SwipeMenuCreator, written from this app's calls; not the original library.
package com.baoyz.swipemenulistview;

/** 为每一行建侧滑菜单 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
