/*
 * Shows one place on a Baidu map. With intent extra flag 1, the place comes from a position
 * string; otherwise it comes from a ZDBaseData stored under tag in the bundle extra. When the
 * chosen source has a non-empty position, a marker is added and the map centres on it at zoom 14.
 * The user's location layer is always enabled and fed the application's locData. The MapView is
 * paused, resumed and destroyed along with the activity.
 */
package com.nordetix.trans_island_android.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.vo.TopText;
import com.nordetix.trans_island_android.vo.ZDBaseData;

@ContentView(R.layout.baidu_map)
public class MapViewCheck extends BaseActivity {
	@ViewInject(R.id.bmapView)
	private MapView bmapView;
	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;
	private String position;
	private ZDBaseData zhandian;
	private BaiduMap bMap;
	private TopText topText;
	@ViewInject(R.id.left_text)
	private ImageView left_text;
	@ViewInject(R.id.center_text)
	private TextView center_text;
	@ViewInject(R.id.right_text)
	private ImageView right_text;
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		initTopData();
		AppInitTop.initTop(topText);
		// With a null marker the location layer uses the SDK's own icon.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = null;
		// Must run before the checks below, which read position and zhandian.
		initData();
		bMap = bmapView.getMap();
		bMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode,
				true, mCurrentMarker));
		bMap.setMyLocationEnabled(true);

		// A missing flag reads as 0 and takes the ZDBaseData path.
		if (getIntent().getIntExtra("flag", 0) == 1) {
			if (position != null && position.length() > 0) {
				locationMap();
			}
		} else {
			if (zhandian != null && zhandian.toString().length() > 0
					&& !(zhandian.getPosition() == null || zhandian.getPosition()
							.length() <= 0)) {
				locationMap();
			}
		}
		// Runs whether or not a marker was placed.
		bMap.setMyLocationData(MyApplication.getMyApplication().locData);
	}

	private void initData() {
		if (getIntent().getIntExtra("flag", 0) == 1) {
			position = getIntent().getStringExtra("position");
		} else {
			zhandian = (ZDBaseData) getIntent().getBundleExtra("bundle")
					.getSerializable("tag");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwarded so the MapView follows the activity lifecycle; onResume and onPause do the
		// same.
		bmapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bmapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bmapView.onPause();
	}

	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.check_road_top);
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));
		topText.setCenter_text(center_text);
		topText.setCenter_string(getResources().getString(R.string.map_name));
		topText.setRight_text(right_text);
		topText.setUi_type(Constant.MAPVIEWCHECK);
	}

	/**
	 * Needs a position with at least two comma-separated numbers; fewer parts or non-numeric text
	 * makes the parse throw. For example, "12.5,40.1" gives lat 12.5 and lng 40.1, and the point
	 * is built as LatLng(40.1, 12.5).
	 */
	public void locationMap() {
		double lat;
		double lng;
		if (getIntent().getIntExtra("flag", 0) == 1) {
			lat = Double.valueOf(position.split(",")[0]);
			lng = Double.valueOf(position.split(",")[1]);
		} else {
			lat = Double.valueOf(zhandian.getPosition().split(",")[0]);
			lng = Double.valueOf(zhandian.getPosition().split(",")[1]);
		}
		LatLng point = new LatLng(lng, lat);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka);
		// Each call adds another marker; earlier ones stay on the map.
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		bMap.addOverlay(option);
		// Centres on the same point at zoom level 14.
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(14)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		bMap.setMapStatus(mMapStatusUpdate);
	}
}
