/*
 * Shows a payment page in a WebView and, when the user leaves by back or the menu item, asks the
 * server for the order's state before handing off to AppManager's finishActivity. finishGoActivity
 * sends the order query. On a confirmed payment it also fires a ticket query whose reply replaces
 * the local MyTicket table, but it does not wait for that reply. The activity result carries the
 * server's data.result, 2 when the reply code is not 1, or 3 when the order request fails.
 */
package com.nordetix.trans_island_android.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppManager;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.version.vo.MyTicketList;
import com.nordetix.trans_island_android.vo.MyTicket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class BankPayActivity extends BaseActivity {
	private WebView webView;
	private String url,order;
	private HttpUtils httpUtils;
	private DbUtils db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtils=HttpHelper.http();
		this.setContentView(R.layout.bank_pay);
		db=MyApplication.getDataase();
		this.url=getIntent().getStringExtra("url");
		this.order=getIntent().getStringExtra("order");
		webView = (WebView) this.findViewById(R.id.webView);
		final ProgressBar bar = (ProgressBar) this.findViewById(R.id.myProgressBar);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		if (Constant.IS_DEBUG) {
			Log.d("ISLAND", "BankPayActivity---url:" + url);
		}
		webView.loadUrl(url);
		webView.requestFocus();
		webView.requestFocusFromTouch();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100, and any lower value shows it again, so a new page load
				// brings it back.
				if (newProgress == 100) {
					bar.setVisibility(android.view.View.GONE);
				} else {
					if (android.view.View.GONE == bar.getVisibility()) {
						bar.setVisibility(android.view.View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finishGoActivity();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action_email item runs the same order check as back.
			case R.id.action_email:
				finishGoActivity();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Every path of the order-state reply reaches finishActivity except a JSONException, which
	 * only prints the trace.
	 */
	public void finishGoActivity(){
		RequestParams params = new RequestParams();
		// The query combines the "order" extra with the "pay_type" extra, which defaults to 0.
		params.addQueryStringParameter("par", RequestParamsUtils.getOrderParams(getIntent().getStringExtra("order"),getIntent().getIntExtra("pay_type", 0)));
		httpUtils.send(HttpRequest.HttpMethod.GET,Constant.ORDERSTATE, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (Constant.IS_DEBUG) {
							Log.e("ISLAND", "RequestParamsUtils.getOrderParams():" + error + "-" + msg);
						}
						Toast.makeText(BankPayActivity.this,"未支付成功",Toast.LENGTH_LONG).show();
						// A failed request yields result 3, the same value a successful reply can
						// carry in data.result.
						BankPayActivity.this.setResult(3);
						AppManager.getAppManager().finishActivity();
						PopupCommon.desteryDialog(BankPayActivity.this);
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (Constant.IS_DEBUG) {
							Log.v("ISLAND",
									"RequestParamsUtils.getOrderParams():" + arg0.result);
						}
						int result =0;
						JSONObject json=null;
						try {
							json = new JSONObject(arg0.result);
							// With code 1, data.result drives the outcome: 1 starts the ticket
							// refresh and shows a toast, 2 and 3 show only their own toast, and
							// any other value finishes without a toast.
							if(json.getInt("code")==1){
								result=json.getJSONObject("data").getInt("result");
								if(result==1){
									RequestParams params = new RequestParams();
									params.addQueryStringParameter("par", RequestParamsUtils.getTicketState("102"));
									httpUtils.send(HttpRequest.HttpMethod.GET,Constant.CP_CHECK,params,
											new RequestCallBack<String>() {
												@Override
												public void onFailure(HttpException arg0, String arg1) {
													if(Constant.IS_DEBUG){
														Log.e("ISLAND","RequestParamsUtils.getTicketState():"+arg0+"-"+arg1);
													}
												}
												@Override
												public void onSuccess(
														ResponseInfo<String> arg0) {
													if(Constant.IS_DEBUG){
														Log.v("ISLAND","RequestParamsUtils.getTicketState():"+arg0.result);
													}
													try {
														// Both branches parse and save in the same way, but
														// an existing MyTicket table is dropped once the reply
														// has code 1, so the saved list replaces the stored
														// tickets instead of adding to them.
														if(db.tableIsExist(MyTicket.class)){
															JSONObject json=null;
															try {
																json = new JSONObject(arg0.result);
																if(json.getInt("code")==1){
																	db.dropTable(MyTicket.class);
																	String tickets = json.toString();
																	// This check matches "data" anywhere in the reply
																	// text, whether it appears as a key or as a value.
																	if(tickets.contains("data")){
																		MyTicketList list_ticket = com.alibaba.fastjson.JSONObject.parseObject(tickets, MyTicketList.class);
																		List<MyTicket> myTicket=new ArrayList<MyTicket>();
																		myTicket.addAll(list_ticket.getData());
																		db.saveAll(myTicket);
																	}
																}

															} catch (JSONException e) {
																e.printStackTrace();
															}
														}else{
															JSONObject json=null;
															try {
																json = new JSONObject(arg0.result);
																if(json.getInt("code")==1){
																	String tickets = json.toString();
																	if(tickets.contains("data")){
																		MyTicketList list_ticket = com.alibaba.fastjson.JSONObject.parseObject(tickets, MyTicketList.class);
																		List<MyTicket> myTicket=new ArrayList<MyTicket>();
																		myTicket.addAll(list_ticket.getData());
																		db.saveAll(myTicket);
																	}
																}

															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													} catch (DbException e) {
														e.printStackTrace();
													}
												}
											});
									// This toast shows as soon as the ticket request is sent, so
									// the ticket save can complete after finishActivity has run.
									Toast.makeText(BankPayActivity.this,"支付成功",Toast.LENGTH_LONG).show();
								}else if(result==2){
									Toast.makeText(BankPayActivity.this,"未支付成功",Toast.LENGTH_LONG).show();
								}else if(result==3){
									Toast.makeText(BankPayActivity.this,"支付過期",Toast.LENGTH_LONG).show();
								}
								// The raw result becomes the activity result, so the caller sees
								// whatever value the server sent.
								setResult(result);
								PopupCommon.desteryDialog(BankPayActivity.this);
								AppManager.getAppManager().finishActivity();
							}else{
								// A reply code other than 1 maps to result 2, the same as an
								// unpaid order.
								setResult(2);
								PopupCommon.desteryDialog(BankPayActivity.this);
								AppManager.getAppManager().finishActivity();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
