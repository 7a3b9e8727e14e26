// Stand-in for the WeChat SDK's WXAPIFactory, written from this app's calls; not the original library.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI(context);
	}
}
