/*
 * Formats the Wi-Fi connection's IPv4 address, which WifiManager reports as an int, as dotted
 * text.
 */
package com.nordetix.trans_island_android.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 常用工具
 */
public class MyTools {

	/**
	 * 获取 wifi 的 IP 地址（点分十进制），wifi 未连接时为 0.0.0.0
	 */
	public static String getWifiIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		// The first octet sits in the low byte, so 0x0101A8C0 becomes 192.168.1.1.
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "."
				+ ((ip >> 24) & 0xff);
	}
}
