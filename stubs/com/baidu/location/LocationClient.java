// Stand-in for the Baidu location SDK's LocationClient, written from this app's calls; not the original library.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端：start() 时在主线程把一个位置交给已登记的监听者，只交一次。
 * 位置取系统属性 baidu.location（"纬度,经度"），没有时为 22.2,113.55。
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Options are ignored in this stub, unlike the Baidu SDK, which applies them; so the scan span
	 * never causes repeated fixes.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		// A fixed location from the system property or the default, delivered once per start(),
		// unlike the SDK, which reports the device's real position.
		String[] latLng = System.getProperty("baidu.location", "22.2,113.55").split(",");
		final BDLocation location = new BDLocation(Double.parseDouble(latLng[0].trim()),
				Double.parseDouble(latLng[1].trim()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
