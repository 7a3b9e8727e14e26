/*
 * Relays connectivity broadcasts to a static list of observers. A single receiver instance lives
 * in a static field and is registered and unregistered on the application context. The observer
 * list is kept apart from that registration, so observers added before
 * registerNetworkStateReceiver hear nothing until it is called.
 */
package com.nordetix.trans_island_android.net_state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * 网络状态监听
 * Registered in code (no manifest entry). On every connectivity change it tells each registered
 * observer onConnect(type) or onDisConnect().
 */
public class NetworkStateReceiver extends BroadcastReceiver {

	/**
	 * Non-null exactly while registered through this class, which makes repeated register or
	 * unregister calls do nothing.
	 */
	private static NetworkStateReceiver receiver;
	/**
	 * Duplicates are allowed: an observer added twice is notified twice, and each
	 * removeRegisterObserver call removes one occurrence.
	 */
	private static ArrayList<NetChangeObserver> netChangeObserverArrayList = new ArrayList<NetChangeObserver>();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// Both values are read fresh from ConnectivityManager at delivery time, not from the
			// intent's extras.
			boolean connected = NetWorkUtil.isNetworkAvailable(context);
			NetWorkUtil.NetType type = NetWorkUtil.getAPNType(context);
			// Iterating over a copy lets observers add or remove themselves inside their callbacks
			// without a ConcurrentModificationException.
			for (NetChangeObserver observer : new ArrayList<NetChangeObserver>(netChangeObserverArrayList)) {
				if (connected) {
					observer.onConnect(type);
				} else {
					observer.onDisConnect();
				}
			}
		}
	}

	/**
	 * 注册网络状态广播
	 */
	public static void registerNetworkStateReceiver(Context mContext) {
		if (receiver == null) {
			receiver = new NetworkStateReceiver();
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			// The application context is used for both registering and unregistering, since a
			// receiver must be unregistered on the context it was registered with.
			mContext.getApplicationContext().registerReceiver(receiver, filter);
		}
	}

	/**
	 * 注销网络状态广播
	 */
	public static void unRegisterNetworkStateReceiver(Context mContext) {
		if (receiver != null) {
			mContext.getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 注册网络连接观察者
	 */
	public static void registerObserver(NetChangeObserver observer) {
		netChangeObserverArrayList.add(observer);
	}

	/**
	 * 注销网络连接观察者
	 */
	public static void removeRegisterObserver(NetChangeObserver observer) {
		netChangeObserverArrayList.remove(observer);
	}
}
