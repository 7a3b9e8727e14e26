/*
 * Static helpers that ask ConnectivityManager about the active network. One reports whether it is
 * connected; the other classifies it as Wi-Fi, one of two mobile kinds, or none.
 */
package com.nordetix.trans_island_android.net_state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtil {

	/**
	 * 网络类型：wifi、cmnet、cmwap，无网络为 noneNet
	 */
	public enum NetType {
		WIFI, CMNET, CMWAP, noneNet
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null result (no default network) and a network that is still connecting both count as
		// unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 当前的网络类型
	 * A mobile connection whose APN is "cmnet" counts as CMNET; any other mobile APN as CMWAP.
	 */
	public static NetType getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network at all.
		if (info == null) {
			return NetType.noneNet;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetType.WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Comparing from the constant side means a null extra info does not throw and falls
			// through to CMWAP.
			if ("cmnet".equalsIgnoreCase(info.getExtraInfo())) {
				return NetType.CMNET;
			}
			return NetType.CMWAP;
		}
		// Any other transport, such as Ethernet, is reported as noneNet even while connected, so
		// this can disagree with isNetworkAvailable.
		return NetType.noneNet;
	}
}
