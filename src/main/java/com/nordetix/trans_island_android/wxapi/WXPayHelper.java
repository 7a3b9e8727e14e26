/*
 * Fills a PayReq from the prepay values the server returned and sends it through a WeChat API
 * handle registered for the same appId. The result comes back by a separate path through
 * WXPayEntryActivity, not through this call.
 */
package com.nordetix.trans_island_android.wxapi;

import android.app.Dialog;
import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：用下单接口返回的值组成 PayReq 发给微信，结果由 WXPayEntryActivity 经 EventBus 交回 PayActivity。
 */
public class WXPayHelper {

	/**
	 * 发起支付。签名用服务端返回的 sign，apiKey 不在客户端使用；请求发不出去时关掉等待框。
	 */
	public static void wxpay(Context context, String prepayId, String appId,
			String mchId, String nonceStr, String sign, String apiKey, Dialog dialog) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = mchId;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonceStr;
		// WeChat expects the timestamp in whole seconds, so milliseconds are divided by 1000:
		// 1234567 ms gives "1234".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.sign = sign;
		// The dialog is dismissed only when sendReq returns false and a dialog was passed. A null
		// dialog is allowed.
		if (!api.sendReq(req) && dialog != null) {
			dialog.dismiss();
		}
	}
}
