/*
 * Returns the stored connectivity flag, or false when nothing has been stored.
 */
package com.nordetix.trans_island_android.net_state;

import android.content.Context;
import android.content.SharedPreferences;

public class AppCheckNet {
	public static boolean isConnectNet(Context context){
		SharedPreferences preferences = context.getSharedPreferences("isConnectNet", Context.MODE_PRIVATE);
		return preferences.getBoolean("isNet",false);
	}
}
