// Stand-in for the Baidu location SDK's BDLocation, written from this app's calls; not the original library.
package com.baidu.location;

/** 一次定位结果：只有经纬度，地址各项为 null，精度和方向为 0 */
public class BDLocation {
	private final double latitude;
	private final double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getDistrict() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}

	public float getRadius() {
		return 0;
	}

	public float getDirection() {
		return 0;
	}
}
