// Stand-in for the Baidu map SDK's MarkerOptions, written from this app's calls; not the original library.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** 标注：记下位置 */
public final class MarkerOptions extends OverlayOptions {
	public LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
