// Stand-in for the Baidu map SDK's MarkerOptions, written from this app's calls; not the original library.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** 标注：位置和图标 */
public final class MarkerOptions extends OverlayOptions {
	public LatLng position;
	public BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
