/*
 * Shows the tickets stored in the local database (MyTicket rows read through DbUtils) as a
 * swipeable pager with one TicketFragment per ticket. It opens at the "position" intent extra and
 * shows a "current / total" counter in the header. The pager listener keeps `count` on the visible
 * page, and the header's right button uses that index to ask the server at Constant.CHANGE_TICKET
 * whether the ticket may be changed. When the server allows it, the ticket's route, date, stops
 * and seat are copied into a fresh BuyTickSelect row and BuyTicketActivity opens in change mode. A
 * loading dialog covers the check and is closed again when it ends or fails.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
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
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.adapter.ViewPagerAdapter;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.fragment.TicketFragment;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.MyTicket;
import com.nordetix.trans_island_android.vo.TopText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.cp_detail)
public class TicketDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPagerAdapter adapter;
	@ViewInject(R.id.right_text)
	private ImageView right_text;
	@ViewInject(R.id.center_text)
	private TextView center_text;
	@ViewInject(R.id.left_text)
	private ImageView left_text;
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;
	/**
	 * Holds one fragment per entry of list_myTicket, in the same order, so a page index is also an
	 * index into list_myTicket.
	 */
	private List<Fragment> list;
	private Fragment fragment;
	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;
	private TopText topText;
	/**
	 * Stays an empty list when the query returns null or throws, so size checks and the fragment
	 * loop never see null.
	 */
	private List<MyTicket> list_myTicket;
	/**
	 * Index of the page currently shown, updated only by onPageSelected; onClick reads it to pick
	 * the ticket to check.
	 */
	private int count;
	private DbUtils db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initUI, which uses the injected header views and pager.
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		db = MyApplication.getDataase();
		list = new ArrayList<Fragment>();
		list_myTicket = new ArrayList<MyTicket>();
		// The null check keeps the empty list created above when the table has no result, instead
		// of assigning null.
		try {
			if (db.findAll(MyTicket.class) != null)
				list_myTicket = db.findAll(MyTicket.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < list_myTicket.size(); i++) {
			fragment = new TicketFragment(list_myTicket.get(i));
			list.add(fragment);
		}
		// Runs after the fragments are built because the counter text is derived from list.size():
		// three tickets give "1 / 3", none gives "0 / 0".
		initTopData();
		// Passes the header settings assembled in initTopData to AppInitTop.
		AppInitTop.initTop(topText);
		adapter = new ViewPagerAdapter(list, getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// Starts on the page given by the "position" extra, or the first page if the extra is
		// absent.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.ticket_top);
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setCenter_text(center_text);
		if (list.size() == 0)
			topText.setCenter_string(0 + " / " + list.size());
		else
			topText.setCenter_string(1 + " / " + list.size());
		topText.setRight_text(right_text);
		topText.setUi_type(Constant.TICKETDETAIL);
		// Clicks on the right header view are routed to onClick below.
		right_text.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// The label is 1-based while the index is 0-based: page 0 of four tickets reads "1 / 4".
		count = arg0;
		center_text.setText((arg0 + 1) + " / " + list.size());
	}

	// 關閉加載框並提示網絡請求失敗
	private void requestFailed() {
		// Closes the loading dialog before the toast so the failure message is not left under a
		// spinner.
		PopupCommon.desteryDialog(this);
		Toast.makeText(this, "網絡請求失敗", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text:
			// The loading dialog is opened before any check, so every path below closes it with
			// desteryDialog.
			PopupCommon.loadingDialog(this);
			// Reads the "isNet" flag from the spNet preferences; when it is missing it counts as
			// false and the offline branch runs.
			if (MyApplication.getMyApplication().spNet.getBoolean("isNet",
					false)) {
				// With no stored tickets there is nothing to check, so only the dialog is closed
				// at the end of this branch.
				if (list_myTicket.size() > 0) {
					// Status 104, 111 or 105 blocks the change locally, with no request sent.
					if ((list_myTicket.get(count).getStatus() == 104)
							| (list_myTicket.get(count).getStatus() == 111)
							| (list_myTicket.get(count).getStatus() == 105)) {
						PopupCommon.desteryDialog(this);
						Toast.makeText(TicketDetailActivity.this, "已經驗票過(過期)的車票不能再改簽了", Toast.LENGTH_LONG).show();
					} else {
						HttpUtils httpUtils = HttpHelper.http();
						RequestParams params = new RequestParams();
						// The ticket's CpId is turned into a string and encoded by
						// RequestParamsUtils into the single "par" query parameter.
						String value = RequestParamsUtils.getTicketIsChange(""
								+ list_myTicket.get(count).getCpId());
						params.addQueryStringParameter("par", value);
						// The request is asynchronous; the dialog stays open until one of the
						// callbacks below closes it.
						httpUtils.send(HttpRequest.HttpMethod.GET, Constant.CHANGE_TICKET,
								params, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										requestFailed();
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										String result = responseInfo.result;
										try {
											JSONObject json = new JSONObject(
													result);
											// Only code 1 with data.result 1 leads to the change
											// screen; data.result other than 1 shows
											// change_ticket_tip, and any other code or an unreadable
											// answer shows the request-failed message.
											if (json.getInt("code") == 1) {
												if (json
														.getJSONObject("data") != null) {
													if (json
															.getJSONObject(
																	"data")
															.getInt("result") == 1) {
														Intent intent = new Intent(
																TicketDetailActivity.this,
																BuyTicketActivity.class);
														BuyTickSelect ticket = new BuyTickSelect();

														try {
															// Removes any stored BuyTickSelect rows before the
															// new one is saved, so the purchase screen finds
															// only this ticket's selection.
															if (db.findFirst(BuyTickSelect.class) != null) {
																List<BuyTickSelect> ticket1 = db.findAll(BuyTickSelect.class);
																db.deleteAll(ticket1);
															}
														} catch (DbException e1) {
															e1.printStackTrace();
														}
														ticket.setId(list_myTicket
																.get(count)
																.getXlId());
														// 選座日期
														String data = list_myTicket
																.get(count)
																.getBcrq();
														// 選座日期星期
														String data1 = list_myTicket
																.get(count)
																.getBcrqfull();
														// Expects Bcrqfull to contain 星期 and keeps it from
														// there on; with Bcrq "D" and Bcrqfull "D 星期X" the
														// date becomes "D,星期X".
														data1 = data1
																.substring(data1
																		.indexOf("星期"));
														data = data + ","
																+ data1;
														try {
															// The fields copied below carry the ticket's origin
															// and destination areas, shift, boarding and
															// alighting stops, boarding time and seat into the
															// selection.
															ticket.setBcdate(data);
															ticket.setQsdqid(list_myTicket
																	.get(count)
																	.getQsdqId());
															ticket.setQsdiqu(list_myTicket
																	.get(count)
																	.getQsdqMc());
															// 去处id
															ticket.setZddqid(list_myTicket
																	.get(count)
																	.getZddqId());
															// 去处名字
															ticket.setZddiqu(list_myTicket
																	.get(count)
																	.getZddqMc());
															// 班次id
															ticket.setBcid(list_myTicket
																	.get(count)
																	.getBcId());
															// 红色条（起时地）
															ticket.setQszd(list_myTicket
																	.get(count)
																	.getSczdId());
															// 上车站点名字
															ticket.setUpAdd(list_myTicket
																	.get(count)
																	.getSczdMc());
															// 绿色条（去时地）
															ticket.setZdzd(list_myTicket
																	.get(count)
																	.getXczdId());
															// 下车站点名字
															ticket.setDownAdd(list_myTicket
																	.get(count)
																	.getXczdMc());
															// 上车时间
															ticket.setBctime(list_myTicket
																	.get(count)
																	.getSczdsj());
															// 座位座级
															ticket.setSeat("["
																	+ list_myTicket
																			.get(count)
																			.getCkType()
																	+ "-"
																	+ list_myTicket
																			.get(count)
																			.getPrice()
																	+ "-"
																	+ list_myTicket
																			.get(count)
																			.getZwbh()
																	+ "]");
															// Persists the selection, whose seat text has the
															// form "[CkType-Price-Zwbh]"; type A, price 50 and
															// seat 12 give "[A-50-12]".
															db.saveOrUpdate(ticket);
															// The boarding stop id, the ticket id and tag_change
															// 1 travel to BuyTicketActivity together with the
															// saved selection.
															intent.putExtra(
																	"scid",
																	list_myTicket
																			.get(count)
																			.getSczdId());
															intent.putExtra(
																	"cpid",
																	list_myTicket
																			.get(count)
																			.getCpId());
															intent.putExtra(
																	"tag_change",
																	1);
															// Only reached when every database write above
															// succeeded; a DbException skips opening the screen,
															// but the dialog is still closed below.
															startActivity(intent);
														} catch (DbException e) {
															e.printStackTrace();
														}
														PopupCommon
																.desteryDialog(TicketDetailActivity.this);
													} else {
														// The server answered but did not allow the change,
														// so its tip is shown instead of opening the
														// purchase screen.
														Toast.makeText(
																TicketDetailActivity.this,
																getResources()
																		.getString(
																				R.string.change_ticket_tip),
																Toast.LENGTH_SHORT)
																.show();
														PopupCommon
																.desteryDialog(TicketDetailActivity.this);
													}
												}
											} else {
												// Any code other than 1 is treated the same as a
												// network failure.
												requestFailed();
											}
										} catch (JSONException e) {
											e.printStackTrace();
											// A reply that cannot be read as the expected JSON
											// also ends in the failure message.
											requestFailed();
										}
									}
								});
					}

				} else {
					// No tickets: the dialog opened above is closed without a message.
					PopupCommon.desteryDialog(this);
				}

			} else {
				// Offline: no request is sent; the dialog is closed and the no-network message
				// shown.
				PopupCommon.desteryDialog(this);
				Toast.makeText(this, "没有网络", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
