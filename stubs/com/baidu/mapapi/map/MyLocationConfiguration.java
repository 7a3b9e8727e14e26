// Stand-in for the Baidu map SDK's MyLocationConfiguration, written from this app's calls; not the original library.
package com.baidu.mapapi.map;

/** 定位图层的显示方式 */
public class MyLocationConfiguration {

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}

	public static enum LocationMode {
		NORMAL
	}
}
