// Stand-in for the WeChat SDK's ConstantsAPI, written from this app's calls; not the original library.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	/** 微信支付的回应类型 */
	int COMMAND_PAY_BY_WX = 5;
}
