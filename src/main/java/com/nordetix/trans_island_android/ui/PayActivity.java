/*
 * Runs the payment screen for one ticket order, which the intent names by its "order" and
 * "pay_type" extras. On creation it asks the server for the order state through checkState. The
 * answer is kept in result (1 paid, 2 unpaid, 3 cancelled) and posted to a Handler, which switches
 * the layout between the channel picker and the buttons shown after payment. Tapping a channel row
 * sets payMethod and calls checkState again; while the order is unpaid this builds a payment url
 * and opens BankPayActivity. In RMB mode the WeChat row instead requests a prepay id and hands it
 * to WXPayHelper. Outcomes return through onActivityResult or an EventBus BaseResp, and both set
 * result and post the same Handler messages.
 */
package com.nordetix.trans_island_android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.utils.AppManager;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.MyTools;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.view.ImageMap;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.TopText;
import com.nordetix.trans_island_android.wxapi.Constants;
import com.nordetix.trans_island_android.wxapi.WXPayHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ticket支付界面
 */
@ContentView(R.layout.pay)
public class PayActivity extends BaseActivity implements View.OnClickListener {

private @ViewInject(R.id.left_text) ImageView left_text;
private @ViewInject(R.id.center_text) TextView center_text;
private @ViewInject(R.id.right_text) ImageView right_text;
private @ViewInject(R.id.re_top) RelativeLayout re_top;
private @ViewInject(R.id.qsdqmc) TextView qsdqmc;

private @ViewInject(R.id.zddqmc) TextView zddqmc;

private @ViewInject(R.id.li_is) LinearLayout li_is;
private @ViewInject(R.id.pay_zfb) Button pay_zfb;
private @ViewInject(R.id.pay_wx) Button pay_wx;

private @ViewInject(R.id.pay_price) TextView pay_price;

/**
 * Icons of the five channel rows. Their images, and the channel each row selects in onClick,
 * depend on the rmbFlag preference.
 */
private @ViewInject(R.id.pay_1) ImageView pay_1;
private @ViewInject(R.id.pay_2) ImageView pay_2;
private @ViewInject(R.id.pay_3) ImageView pay_3;
private @ViewInject(R.id.pay_4) ImageView pay_4;
private @ViewInject(R.id.pay_5) ImageView pay_5;
/**
 * Clickable channel rows. Each of re1 to re5 has its own branch in onClick and maps to a different
 * channel in RMB and non-RMB mode.
 */
private @ViewInject(R.id.re1) RelativeLayout re1;
private @ViewInject(R.id.re2) RelativeLayout re2;
private @ViewInject(R.id.re3) RelativeLayout re3;
private @ViewInject(R.id.re4) RelativeLayout re4;
private @ViewInject(R.id.re5) RelativeLayout re5;
private @ViewInject(R.id.tip) TextView tip;

private @ViewInject(R.id.map_info) ImageMap map_info;

private HttpUtils httpUtils;
private DbUtils db;
private BuyTickSelect ticket;
private TopText topText;
/**
 * Payment page address built by checkState from getPayUrl. It is non-empty only between that call
 * and commitPay, which clears it; both failure paths and the paid and cancelled answers reset it
 * too.
 */
private String url = "";
private Handler handler;
	//是否支付成功的状态
	private int result = 0;
	/**
	 * Set to 1 by Handler message 1 and never reset here. It picks which branch of the pay_zfb and
	 * re1 handlers runs.
	 */
	private int ticket_flag = 0;	
	/**
	 * Is 1 for a normal purchase and 2 when the intent's "tag_change" extra is 1. It is sent to
	 * both the WeChat order request and the payment url.
	 */
	private int appPayType = 1;
	private int change_tag = 0;//是否是改签ticket
	/**
	 * An empty value makes checkState read the order state only, without building a payment url.
	 */
	private String payMethod = "";//选中的支付渠道
	/**
	 * Chosen once in onCreate from the rmbFlag preference: "156" when the flag is false, "344"
	 * when it is true.
	 */
	private String currCode = "";//币种代码 156|344
	private String payMethodName = "";//支付方式名字

	/**
	 * 微信支付专用
	 */
	private Dialog dialog;
	/**
	 * Read from the intent's "price" extra at the end of onCreate, defaulting to 0. It appears
	 * after a resource prefix in the price label and is sent as the amount string; for example,
	 * 88.0f becomes "88.0".
	 */
	private float price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		// The Handler decides its change-ticket wording from the separate "change_ticket" extra,
		// not from this one.
		change_tag = getIntent().getIntExtra("tag_change", 0);
		if(change_tag == 1){//改签ticket
			appPayType = 2;
		}
		// Must run before AppInitTop.initTop, because initTop reads the topText object that
		// initTopData builds.
		initTopData();
		AppInitTop.initTop(topText);
		left_text.setOnClickListener(this);
		
		// A false or absent rmbFlag selects currency "156" and the domestic channel set; true
		// selects "344" and the card channels.
		if(!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag",false)){
			currCode = "156";
			
		}else{
			currCode = "344";
		}
		
		// Message codes match the server's result values: 1 shows the paid layout, 2 shows the
		// channel picker, and 3 changes nothing.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					
					// Paid layout: the picker and all five rows are hidden and the two buttons are
					// reused. For a change-ticket order only pay_wx stays, relabelled to view
					// tickets; otherwise pay_zfb becomes "continue buying" and pay_wx becomes
					// "view tickets".
					case 1:
						li_is.setVisibility(View.GONE);
						ticket_flag = 1;//支付成功
						pay_1.setVisibility(View.GONE);
						pay_2.setVisibility(View.GONE);
						pay_3.setVisibility(View.GONE);
						pay_4.setVisibility(View.GONE);
						pay_5.setVisibility(View.GONE);
						
						re1.setVisibility(View.GONE);
						re2.setVisibility(View.GONE);
						re3.setVisibility(View.GONE);
						re4.setVisibility(View.GONE);
						re5.setVisibility(View.GONE);
						if(getIntent().getIntExtra("change_ticket", 0) == 1){//改签ticket
							pay_price.setText(getResources().getString(R.string.pay_success_change_text));
							tip.setText(getResources().getString(R.string.pay_success_tip));
							tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.nearby_text2));
							pay_wx.setBackgroundResource(R.drawable.bg_check_ticket);
							pay_wx.setText(getResources().getString(R.string.pay_check_ticket));
							
							pay_zfb.setVisibility(View.GONE);
							pay_wx.setVisibility(View.VISIBLE);
						
						}else{
							pay_price.setText("支付成功!");
							pay_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.nearby_text2));
							tip.setText(getResources().getString(R.string.pay_success_tip));
							tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.nearby_text2));
							pay_zfb.setBackgroundResource(R.drawable.bg_continue_buy_ticket);
							pay_zfb.setText(getResources().getString(R.string.pay_yes_buy));
							pay_wx.setBackgroundResource(R.drawable.bg_check_ticket);
							pay_wx.setText(getResources().getString(R.string.pay_check_ticket));
							
							pay_zfb.setVisibility(View.VISIBLE);
							pay_wx.setVisibility(View.VISIBLE);
						}
						
						
						break;	
						
					// Picker layout: both buttons are hidden and all rows shown. The branch below
					// then hides row 5 in RMB mode or reorders the icons otherwise.
					case 2:
						li_is.setVisibility(View.VISIBLE);
						pay_zfb.setVisibility(View.GONE);
						pay_wx.setVisibility(View.GONE);
						pay_1.setVisibility(View.VISIBLE);
						pay_2.setVisibility(View.VISIBLE);
						pay_3.setVisibility(View.VISIBLE);
						pay_4.setVisibility(View.VISIBLE);
						pay_5.setVisibility(View.VISIBLE);
						
						re1.setVisibility(View.VISIBLE);
						re2.setVisibility(View.VISIBLE);
						re3.setVisibility(View.VISIBLE);
						re4.setVisibility(View.VISIBLE);
						re5.setVisibility(View.VISIBLE);
						//国内还是国外ticket
						if(!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag",false)){
							// RMB mode uses four domestic channels on rows 1 to 4 and hides row 5.
							// These rows line up with the payMethod choices in onClick.
							pay_1.setImageResource(R.drawable.ali_pay);
							pay_2.setImageResource(R.drawable.wechart_pay);
							pay_3.setImageResource(R.drawable.china_union_pay);
							pay_4.setImageResource(R.drawable.ten_pay);
							
							pay_5.setVisibility(View.GONE);
							re5.setVisibility(View.GONE);
							
							if(getIntent().getIntExtra("change_ticket", 0) == 1){//改签ticket
								pay_price.setText(getResources().getString(R.string.banlance_pay_rmb) +price);
							}else{
								pay_price.setText(getResources().getString(R.string.pay_money_rmb) +price);
							}
							
						}else{
							// Non-RMB mode fills the icons in reverse, with the card schemes on
							// top and Alipay on row 5. This matches the VISA, Master, Diners,
							// CHINAPAY_HK and ALIPAY_HK choices in onClick.
							pay_5.setImageResource(R.drawable.ali_pay);
							pay_4.setImageResource(R.drawable.china_union_pay);
							pay_3.setImageResource(R.drawable.diners_club);
							pay_2.setImageResource(R.drawable.master_card);
							pay_1.setImageResource(R.drawable.visa);
							
							if(getIntent().getIntExtra("change_ticket", 0) == 1){//改签ticket
								pay_price.setText(getResources().getString(R.string.banlance_pay_hk) +price);
							}else{
								pay_price.setText(getResources().getString(R.string.pay_money_hk) +price);
							}
						}
						
						// The tip text also depends on "change_ticket", so a change-ticket order
						// gets the balance-payment wording.
						if(getIntent().getIntExtra("change_ticket", 0) == 1){
							tip.setText(getResources().getString(R.string.change_pay_tip));
						}else{
							tip.setText(getResources().getString(R.string.pay_tip));
						}
						
						break;
						
					case 3:

						break;
				}
			}
			
		};
		httpUtils = HttpHelper.http(); 
		db = MyApplication.getMyApplication().getDataase();
		// Starts as an empty object so the screen still works when the table has no row. The first
		// stored BuyTickSelect supplies the origin and destination names, which later go into the
		// WeChat description and the payment title.
		ticket = new BuyTickSelect();
		try {
			// findFirst runs twice, once for the null test and once for the value. A DbException
			// only prints and leaves the labels empty.
			if (db.findFirst(BuyTickSelect.class) != null) {
				ticket = db.findFirst(BuyTickSelect.class);
				qsdqmc.setText(ticket.getQsdiqu());
				zddqmc.setText(ticket.getZddiqu());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		// Registration lets onEventMainThread receive WeChat pay responses; onDestroy removes it.
		EventBus.getDefault().register(this);
		// The loading dialog opened here is closed inside the checkState callbacks. The empty
		// payMethod makes this first call a state check only.
		PopupCommon.loadingDialog(this);
		checkState(payMethod);
		
		re1.setOnClickListener(this);
		re2.setOnClickListener(this);
		re3.setOnClickListener(this);
		re4.setOnClickListener(this);
		re5.setOnClickListener(this);
		
		pay_zfb.setOnClickListener(this);	
		pay_wx.setOnClickListener(this);
		
		price = getIntent().getFloatExtra("price", 0);
	}

	@Override
	public void onClick(View v) {
		// Every click opens the loading dialog first. The pay_zfb and pay_wx branches close it
		// directly, and the branches that call checkState close it in its callbacks.
		PopupCommon.loadingDialog(this);
		switch (v.getId()) {
		// Back button: sends the same RETURNPAY request as onBackPressed, ignores its outcome, and
		// finishes the current activity without waiting.
		case R.id.left_text://返回
			RequestParams params1 = new RequestParams();
			params1.addQueryStringParameter("par", RequestParamsUtils.returnPay());
			
			httpUtils.send(HttpRequest.HttpMethod.GET,
					Constant.RETURNPAY, params1,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							
						}
					});
			
			MyApplication.getMyApplication().appManager.finishActivity();
			break;
		// After payment (ticket_flag 1, result 1) this closes the payment and purchase screens and
		// opens CheckRoad with buy_ticket 1 to start a new purchase. With ticket_flag 0 and result
		// 1 it opens CheckRoad without closing anything.
		case R.id.pay_zfb://继续购票
			PopupCommon.desteryDialog(this);
			if(ticket_flag==0){
				if(result==1){
					Intent intent1 = new Intent(this, CheckRoad.class);
					intent1.putExtra("buy_ticket", 1);
					startActivity(intent1);
				}
				
			}else if(ticket_flag==1){//支付成功
				if(result==1){//验证支付status
					//继续购买
					AppManager.getAppManager().finishActivity();
					AppManager.getAppManager().finishActivity(BuyTicketActivity.class);
					AppManager.getAppManager().finishActivity(GoBackTicket.class);//改签
					Intent intent1 = new Intent(this, CheckRoad.class);
					intent1.putExtra("buy_ticket", 1);
					startActivity(intent1);
				}
				
			}
			break;
		// Once the order is paid, closes the purchase, change and ticket screens, then starts a
		// fresh TicketActivity. Nothing happens for any other result.
		case R.id.pay_wx://查看车票
			PopupCommon.desteryDialog(this);
			if(result==1){//验证支付status
				AppManager.getAppManager().finishActivity();
				AppManager.getAppManager().finishActivity(BuyTicketActivity.class);
				AppManager.getAppManager().finishActivity(GoBackTicket.class);//改签	
				AppManager.getAppManager().finishActivity(TicketDetailActivity.class);
				AppManager.getAppManager().finishActivity(TicketActivity.class);
				Intent intent = new Intent(this, TicketActivity.class);
				startActivity(intent);
			}
			break;

		// Row 1 doubles as "continue buying" when paid. When unpaid it needs a logged-in user
		// (Constant.USERID not 0) and picks ALIPAY_RMB or VISA by mode; checkState then opens the
		// payment page if the server still reports the order unpaid.
		case R.id.re1:
			if(ticket_flag==0){
				if(result==1){
					Intent intent1 = new Intent(this, CheckRoad.class);
					intent1.putExtra("buy_ticket", 1);
					startActivity(intent1);
				}else if(result==2){//显示支付宝
					if (Constant.USERID != 0) {
						
						if(!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag",false)){
							payMethod = Constant.ALIPAY_RMB;
						}else{
							payMethod = Constant.VISA;
						}
						checkState(payMethod);
					}else {
						Toast.makeText(this, getResources().getString(R.string.userid), Toast.LENGTH_LONG).show();
					}
					
				}else if(result==3){
					
				}
				
			}else if(ticket_flag==1){
				
				if(result==1){
					AppManager.getAppManager().finishActivity();
					AppManager.getAppManager().finishActivity(BuyTicketActivity.class);
					AppManager.getAppManager().finishActivity(GoBackTicket.class);//改签
					Intent intent1 = new Intent(this, CheckRoad.class);
					intent1.putExtra("buy_ticket", 1);
					startActivity(intent1);
				}else if(result==2){
					if (Constant.USERID != 0) {				
						if(!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag",false)){
							payMethod = Constant.ALIPAY_RMB;
						}else{
							payMethod = Constant.VISA;
						}
						checkState(payMethod);
					}else {
						Toast.makeText(this, getResources().getString(R.string.userid), Toast.LENGTH_LONG).show();
					}
				}
				
				
			}
			
			break;
		// When paid, row 2 acts like "view tickets". When unpaid in RMB mode it clears payMethod,
		// so the checkState call only refreshes state, and starts the WeChat flow; in the other
		// mode it selects Master through the normal url path.
		case R.id.re2:
			if(result==1){//验证支付status
				AppManager.getAppManager().finishActivity();
				AppManager.getAppManager().finishActivity(BuyTicketActivity.class);
				AppManager.getAppManager().finishActivity(GoBackTicket.class);//改签	
				AppManager.getAppManager().finishActivity(TicketDetailActivity.class);
				AppManager.getAppManager().finishActivity(TicketActivity.class);
				Intent intent = new Intent(this, TicketActivity.class);
				startActivity(intent);
				
				
			}else if(result==2){//微信支付
				if(!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag",false)){
					payMethod = "";
					checkState(payMethod);
					payWX();
				}else{
					payMethod = Constant.Master;
					checkState(payMethod);
				}
				
			}
			break;
		// Rows 3 to 5 select a channel without looking at result. The payment page still opens
		// only if checkState gets result 2 back from the server.
		case R.id.re3://银联
			if(Constant.USERID != 0){
				if(!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag",false)){
					payMethod = Constant.CHINAPAY_RMB;
				}else{
					payMethod = Constant.Diners;
				}
				checkState(payMethod);
			}else{
				Toast.makeText(this, getResources().getString(R.string.userid), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.re4:
			if(Constant.USERID != 0){
				if(!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag",false)){
					payMethod = Constant.TENPAY;
				}else{
					payMethod = Constant.CHINAPAY_HK;
				}
				checkState(payMethod);
			}else{
				Toast.makeText(this, getResources().getString(R.string.userid), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.re5:
			if(Constant.USERID != 0){
				if(!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag",false)){
					payMethod = Constant.BILL;
				}else{
					payMethod = Constant.ALIPAY_HK;
				}
				checkState(payMethod);
			}else{
				Toast.makeText(this, getResources().getString(R.string.userid), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			
			break;
		}
	}

	/**
	 * 进入到支付界面
	 */
	private void commitPay() {
		// 跳转到支付界面
		
		if(null != url & !"".equals(url)){
			// Proceeds only with a non-empty url. payMethod and url are cleared before launching,
			// so a later state check cannot reopen the same page. Request code 1 comes back
			// through onActivityResult, with the order and pay_type extras passed along.
			Intent intent = new Intent(PayActivity.this,
					BankPayActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("order", getIntent().getStringExtra("order"));
			intent.putExtra("pay_type", getIntent().getIntExtra("pay_type", 0));
			payMethod = "";
			url = "";
			startActivityForResult(intent, 1);
		}
		
	}

	/**
	 * 微信支付
	 */
	private void payWX() {
		// Non-cancelable progress dialog. It stays until the request fails, the server rejects the
		// order, WeChat answers through onEventMainThread, or onResume dismisses it.
		dialog = new Dialog(this, R.style.dialog);
		RelativeLayout relat = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.loading, null);
		TextView text = (TextView) relat.findViewById(R.id.textView1);
		text.setText(getString(R.string.pre_wx_order));
		ImageView image = (ImageView) relat.findViewById(R.id.imageView1);
		Animation animation = AnimationUtils
				.loadAnimation(this, R.anim.guide_animation3);
		image.startAnimation(animation);
		dialog.addContentView(relat, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(false);

		dialog.show();

		// 获取预支付ID
		RequestParams params = new RequestParams();
		// Description text is the WeChat label plus the origin and destination names. It is sent
		// with the order id, the device's Wi-Fi IP and appPayType as a string.
		String wx_params = RequestParamsUtils.getWeiXinOrder("微信支付-车票购买("+qsdqmc.getText().toString()+"-"+zddqmc.getText().toString()+")",
							getIntent().getStringExtra("order"), MyTools.getWifiIpAddress(PayActivity.this),
							appPayType+"");
	
		params.addQueryStringParameter("par", wx_params);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.WX_ORDER, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						if(dialog!=null && dialog.isShowing()){
							dialog.dismiss();
						}
						if(Constant.IS_DEBUG){
							Log.e("ISLAND","RequestParamsUtils.getWeiXinOrder():"+arg0+"-"+arg1);
						}
						Toast.makeText(PayActivity.this,
								getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						if(Constant.IS_DEBUG){
							// 响应含签名和密钥，不写入日志
							Log.v("ISLAND","RequestParamsUtils.getWeiXinOrder(): response received");
						}
						String nonce_str = "";
						String prepay_id = "";
						String sign = "";
						String api_key = "";
						JSONObject json;
						try {
							if (null != arg0.result) {

								json = new JSONObject(arg0.result);
								if (json.has("code")) {

									// Code 101 means the prepay order was created. Any field
									// missing from data stays "", and mch_id is written into the
									// static Constants.MCH_ID, which the wxpay call then reads.
									if (json.getInt("code") == 101) {
										JSONObject jsonData = json
												.getJSONObject("data");

										if (jsonData.has("mch_id")) {
											Constants.MCH_ID = jsonData
													.getString("mch_id");
										}
										if (jsonData
												.has("nonce_str")) {
											nonce_str = jsonData
													.getString("nonce_str");
										}
										if (jsonData
												.has("prepay_id")) {
											prepay_id = jsonData
													.getString("prepay_id");
										}
										if (jsonData.has("sign")) {
											sign = jsonData
													.getString("sign");
										}
										if (jsonData
												.has("api_key")) {
											api_key = jsonData
													.getString("api_key");
										}

										// The dialog is handed over rather than dismissed here, so
										// it stays visible while the WeChat app is launched.
										WXPayHelper.wxpay(PayActivity.this,
												prepay_id,
												Constants.APP_ID,
												Constants.MCH_ID, nonce_str,
												sign, api_key, dialog);
									} else {

										// Any other code shows the server's "msg", or an empty
										// toast when it has none.
										String msg = "";
										if (json.has("msg")) {
											msg = json.getString("msg");
										}
										if(dialog!=null && dialog.isShowing()){
											dialog.dismiss();
										}
										Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT)
													.show();
									}
								} else {
									// A reply without "code", or a null body, just closes the
									// dialog without any message.
									if(dialog!=null && dialog.isShowing()){
										dialog.dismiss();
									}
								}
							} else {
								if(dialog!=null && dialog.isShowing()){
									dialog.dismiss();
								}
							}

						} catch (JSONException e) {
							if(dialog!=null && dialog.isShowing()){
								dialog.dismiss();
							}
							Toast.makeText(PayActivity.this,
									getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * EventBus calls this on the main thread for each posted BaseResp. Only WeChat pay responses
	 * are handled, and errCode 0 follows the same success path as a bank payment returning result
	 * code 1.
	 */
	public void onEventMainThread(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {// 支付返回

			if (resp.errCode == 0) {

				AppManager.getAppManager().finishActivity(BuyTicketActivity.class);
				AppManager.getAppManager().finishActivity(GoBackTicket.class);
				result = 1;
				handler.sendEmptyMessage(1);
			}else{
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the foreground, for example from the WeChat app, closes any WeChat progress
		// dialog still showing.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/**
	 * 返回修改UI
	 */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// BankPayActivity reports 1 for success and 2 for failure; any other code, such as a plain
		// back press there, changes nothing.
		if (resultCode == 1) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
			// After payment the back icon changes to the home icon.
			left_text.setBackgroundResource(R.drawable.back_home);
			AppManager.getAppManager().finishActivity(BuyTicketActivity.class);
			AppManager.getAppManager().finishActivity(GoBackTicket.class);
			result = 1;
			handler.sendEmptyMessage(1);
			
		} else if (resultCode == 2) {
			
			if(Constant.IS_DEBUG){
				Log.d("ISLAND","get`url`payMethod:"+url+"-"+payMethod);
			}

			Toast.makeText(this,"未支付成功", Toast.LENGTH_LONG).show();
			// Posting message 2 shows the picker again so another channel can be chosen.
			result = 2;
			handler.sendEmptyMessage(2);
		}
	}

	
	/**
	 * 初始化顶部数据
	 */
	private void initTopData() {
		// Fills the TopText holder that AppInitTop.initTop uses to set up the header views.
		re_top.setBackgroundResource(R.drawable.orange_top);
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));
		topText.setCenter_text(center_text);
		topText.setCenter_string("支付");
		topText.setRight_text(right_text);
		topText.setRight_string(getResources().getString(R.string.local));
		topText.setUi_type(Constant.PAYACTIVITY);
	}

	/**
	 * 查询支付信息
	 * @param payMethod 选中的支付渠道，为空时只查询状态
	 */
	public void checkState(final String payMethod) {
		
		RequestParams params = new RequestParams();
		// Sends the order id and pay_type from the intent. Each call reads the current state, and
		// the result value decides whether a payment page is opened.
		params.addQueryStringParameter("par", RequestParamsUtils.getOrderParams(getIntent().getStringExtra("order"), getIntent().getIntExtra("pay_type", 0)));

		httpUtils.send(HttpRequest.HttpMethod.GET, Constant.ORDERSTATE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
						if(Constant.IS_DEBUG){
							Log.e("ISLAND","RequestParamsUtils.getOrderParams():"+arg0+"-"+arg1);
						}
						
						// A network failure clears url so a stale address cannot be opened. It
						// also closes the loading dialog.
						url = "";
						PopupCommon.desteryDialog(PayActivity.this);
						Toast.makeText(PayActivity.this,
								getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						
						if(Constant.IS_DEBUG){
							Log.v("ISLAND","RequestParamsUtils.getOrderParams():"+arg0.result);
						}

						try {
							JSONObject json = new JSONObject(arg0.result);
							// The dialog is closed only after parsing succeeds. If the body is not
							// JSON, the catch block below closes it instead.
							PopupCommon.desteryDialog(PayActivity.this);
							if (json.getInt("code") == 1) {
								JSONObject data = json.getJSONObject("data");
								// Result 1 is paid, 2 is unpaid and 3 is cancelled; any other
								// value leaves the screen unchanged.
								if (data.getInt("result") == 1) {//一直都是判断验证后的结果
									url = "";
									result = 1;
									handler.sendEmptyMessage(1);
								} else if (data.getInt("result") == 2) {
									result = 2;
									handler.sendEmptyMessage(2);
									// The final parameter, not the field, is tested. For example,
									// in RMB mode re3 passes CHINAPAY_RMB, so the url carries that
									// channel, currency "156", "eticket" and the price string.
									if(!payMethod.equals("")){
										url = RequestParamsUtils.getPayUrl(payMethodName+"电子票支付-车票购买("+qsdqmc.getText().toString()+"-"+zddqmc.getText().toString()+")", 
															getIntent().getStringExtra("order"), 
															price+"",
															"eticket", appPayType, payMethod, currCode);
										commitPay();
									}
									
								}else if (data.getInt("result") == 3) {//取消
									result = 3;
									url = "";
									handler.sendEmptyMessage(3);
								}
							} else {
								// A code other than 1 shows a generic failure; the dialog was
								// already closed above.
								Toast.makeText(PayActivity.this,
										getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							PopupCommon.desteryDialog(PayActivity.this);
							Toast.makeText(PayActivity.this,
									getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so EventBus stops delivering pay responses to this
		// finished activity.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onBackPressed() {
		// super finishes the screen first, then the same RETURNPAY request as the back button is
		// sent and its response ignored.
		super.onBackPressed();
		
		RequestParams params1 = new RequestParams();
		params1.addQueryStringParameter("par", RequestParamsUtils.returnPay());
		
		httpUtils.send(HttpRequest.HttpMethod.GET,
				Constant.RETURNPAY, params1,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						
					}
				});
	}

}
