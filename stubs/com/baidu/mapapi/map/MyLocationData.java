// Stand-in for the Baidu map SDK's MyLocationData, written from this app's calls; not the original library.
package com.baidu.mapapi.map;

/** 定位数据 */
public class MyLocationData {

	public static class Builder {
		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public Builder latitude(double latitude) {
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData();
		}
	}
}
