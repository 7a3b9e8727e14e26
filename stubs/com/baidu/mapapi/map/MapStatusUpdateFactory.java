// Stand-in for the Baidu map SDK's MapStatusUpdateFactory, written from this app's calls; not the original library.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate();
	}
}
