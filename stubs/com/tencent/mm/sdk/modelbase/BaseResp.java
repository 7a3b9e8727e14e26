// Stand-in for the WeChat SDK's BaseResp, written from this app's calls; not the original library.
package com.tencent.mm.sdk.modelbase;

/** 微信回给应用的回应；errCode 为 0 表示成功 */
public abstract class BaseResp {
	public int errCode;

	public abstract int getType();

	public interface ErrCode {
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}
}
