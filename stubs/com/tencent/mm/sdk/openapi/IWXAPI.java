// Stand-in for the WeChat SDK's IWXAPI (a class here), written from this app's calls; not the original library.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * 不付款的替身：支付请求一律回答“用户取消”。回应像真流程那样放进 Intent，
 * 打开应用的 &lt;包名&gt;.wxapi.WXPayEntryActivity，由它调 handleIntent 取出。不生成密钥，不做校验。
 */
public class IWXAPI {
	private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
	private final Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	public void registerApp(String appId) {
	}

	public boolean sendReq(PayReq req) {
		Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
				.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
		handler.onResp(resp);
	}
}
