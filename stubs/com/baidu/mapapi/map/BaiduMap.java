// Stand-in for the Baidu map SDK's BaiduMap, written from this app's calls; not the original library.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** 只记下应用加到地图上的覆盖物 */
public class BaiduMap {
	public final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

	/** 拼写同旧版 SDK */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void setMapStatus(MapStatusUpdate update) {
	}
}
