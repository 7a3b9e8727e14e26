// Stand-in for the Baidu map SDK's SDKInitializer, written from this app's calls; not the original library.
package com.baidu.mapapi;

import android.content.Context;

/** 替身没有要初始化的东西 */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
