// Stand-in for the Baidu map SDK's MapStatus, written from this app's calls; not the original library.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** 地图状态 */
public final class MapStatus {

	public static final class Builder {
		public Builder target(LatLng target) {
			return this;
		}

		public Builder zoom(float zoom) {
			return this;
		}

		public MapStatus build() {
			return new MapStatus();
		}
	}
}
