// Stand-in for the Baidu location SDK's LocationClientOption, written from this app's calls; not the original library.
package com.baidu.location;

/** 定位选项：替身只有一个固定位置，选项收下不用 */
public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
