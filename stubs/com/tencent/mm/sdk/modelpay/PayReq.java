// Stand-in for the WeChat SDK's PayReq, written from this app's calls; not the original library.
package com.tencent.mm.sdk.modelpay;

/** 支付请求 */
public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
