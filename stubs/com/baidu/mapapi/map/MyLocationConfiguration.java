// Stand-in for the Baidu map SDK's MyLocationConfiguration, written from this app's calls; not the original library.
package com.baidu.mapapi.map;

/** 定位图层的显示方式 */
public class MyLocationConfiguration {
	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}

	public static enum LocationMode {
		NORMAL
	}
}
