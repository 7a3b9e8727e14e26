// Stand-in for the WeChat SDK's IWXAPIEventHandler, written from this app's calls; not the original library.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
