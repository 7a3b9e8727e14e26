// Stand-in for the Baidu map SDK's BitmapDescriptor, written from this app's calls; not the original library.
package com.baidu.mapapi.map;

/** 图标：只记资源 id */
public final class BitmapDescriptor {
	public final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
