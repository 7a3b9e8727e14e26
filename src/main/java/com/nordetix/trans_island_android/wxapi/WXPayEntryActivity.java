/*
 * The WeChat API reads the intent this activity was started with and calls onResp with the payment
 * response. onResp posts that response on the default EventBus and closes the screen.
 */
package com.nordetix.trans_island_android.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果的回调界面：把回应经 EventBus 交给 PayActivity.onEventMainThread(BaseResp)，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, Constants.APP_ID).handleIntent(getIntent(), this);
	}

	/**
	 * The response is posted before finish, so a subscriber on the main thread gets it after this
	 * screen is already closing.
	 */
	@Override
	public void onResp(BaseResp resp) {
		EventBus.getDefault().post(resp);
		finish();
	}
}
