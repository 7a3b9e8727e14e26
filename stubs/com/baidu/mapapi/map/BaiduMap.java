// Stand-in for the Baidu map SDK's BaiduMap, written from this app's calls; not the original library.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** 只记下应用交给地图的东西 */
public class BaiduMap {
	public MyLocationConfiguration myLocationConfiguration;
	public boolean myLocationEnabled;
	public MyLocationData myLocationData;
	public final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	public MapStatus mapStatus;

	/** 拼写同旧版 SDK */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		this.myLocationConfiguration = configuration;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void setMapStatus(MapStatusUpdate update) {
		this.mapStatus = update.status;
	}
}
