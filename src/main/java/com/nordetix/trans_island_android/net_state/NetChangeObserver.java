/*
 * Both connection callbacks do nothing unless overridden.
 */
package com.nordetix.trans_island_android.net_state;

public class NetChangeObserver{

	public void onConnect(NetWorkUtil.NetType type) {
		
	}
	
	public void onDisConnect() {
		
	}

}
