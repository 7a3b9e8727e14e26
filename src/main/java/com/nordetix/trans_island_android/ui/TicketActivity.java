/*
 * Shows the user's tickets in two lists: current tickets fetched from Constant.CP_CHECK with
 * states 102, 103, 104, 105 and 111, and used tickets with states 104 and 105, loaded only when
 * had_use is tapped. Successful responses with data replace the matching DbUtils table (MyTicket
 * or MyTicket1) and are saved back. Network failures, and the offline branch for current tickets,
 * show the cached rows instead. Current tickets dated before the day captured in onCreate are
 * dropped by isBeforeDay. Each request opens the PopupCommon loading dialog first and relies on
 * its callbacks to dismiss it, and manual refreshes spin right_text until the answer arrives.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.adapter.MyTicketAdapter;
import com.nordetix.trans_island_android.adapter.MyTicketAdapter1;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.version.vo.MyTicketList;
import com.nordetix.trans_island_android.version.vo.MyTicketList1;
import com.nordetix.trans_island_android.view.ImageMap;
import com.nordetix.trans_island_android.vo.MyTicket;
import com.nordetix.trans_island_android.vo.MyTicket1;
import com.nordetix.trans_island_android.vo.TopText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.my_ticket)
public class TicketActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;
	@ViewInject(R.id.left_text)
	private ImageView left_text;
	@ViewInject(R.id.center_text)
	private TextView center_text;
	@ViewInject(R.id.right_text)
	private ImageView right_text;
	@ViewInject(R.id.map_info)
	private ImageMap map_info;
	@ViewInject(R.id.had_use)
	private TextView had_use;
	@ViewInject(R.id.ticket)
	private ListView ticket;
	@ViewInject(R.id.ticket1)
	private ListView ticket1;

	private TopText topText;

	/**
	 * Current tickets shown in the ticket list; the same list is written to the MyTicket table
	 * after each successful load.
	 */
	private List<MyTicket> list;
	private MyTicketAdapter adapter;
	DbUtils db;

	/**
	 * Used tickets shown in ticket1 and cached in the MyTicket1 table.
	 */
	private List<MyTicket1> had_list;
	private MyTicketAdapter1 adapter1;
	private MyTicketList list_ticket;
	private MyTicketList1 list_ticket1;

	Animation animation;

	private HttpUtils httpUtils = HttpHelper.http();
	private Calendar cal;
	/**
	 * Today's date is captured once in onCreate, so every date comparison in this activity uses
	 * the day the activity was created.
	 */
	int d_year;
	int month;
	int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		cal = Calendar.getInstance();
		d_year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to match the 1–12 month number parsed from
		// ticket dates.
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		initUI();
	}

	private void initUI() {
		db = MyApplication.getDataase();
		initTopData();
		AppInitTop.initTop(topText);
		// The dialog shown here is dismissed by the callbacks of the refreshTicket call at the end
		// of this method.
		PopupCommon.loadingDialog(this);
		list_ticket = new MyTicketList();
		list_ticket1 = new MyTicketList1();
		list = new ArrayList<MyTicket>();
		had_list = new ArrayList<MyTicket1>();

		BitmapUtils bitmapUtils = new BitmapUtils(this);

		adapter = new MyTicketAdapter(this, list, bitmapUtils);
		adapter1 = new MyTicketAdapter1(this, had_list);
		ticket.setAdapter(adapter);
		ticket.setOnItemClickListener(this);
		// Image loading in the ticket list pauses while the list flings but not during an ordinary
		// scroll.
		ticket.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));

		ticket1.setAdapter(adapter1);
		ticket1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A used ticket opens its detail only when its status is 104 and its date is today
				// or later; rows with status 105 or a past date ignore taps.
				boolean flag = had_list.get(position).getStatus() == 104 ? true : false;

				boolean flag1 = isBeforeDay(had_list.get(position).getBcrqfull()) ? false : true;
				if (flag & flag1) {
					Intent intent = new Intent(TicketActivity.this, TicketDetailActivity1.class);
					intent.putExtra("cpid", had_list.get(position).getCpId());
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}

		});
		had_use.setOnClickListener(this);
		// The true flag marks the first load: the used list and the had_use button stay as they
		// are, and no refresh animation is running.
		refreshTicket(true);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The detail activity is started for a result with request code 1, and its return triggers
		// a full reload in onActivityResult.
		Intent intent = new Intent(this, TicketDetailActivity.class);
		intent.putExtra("cpid", list.get(position).getCpId());
		intent.putExtra("position", position);
		startActivityForResult(intent, 1);

	}

	/**
	 * The request code, result code and returned data are not checked, so any return from a
	 * started activity reloads the current tickets and clears the used list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PopupCommon.loadingDialog(this);
		animation = AnimationUtils.loadAnimation(this, R.anim.refresh_rotate);
		right_text.startAnimation(animation);
		refreshTicket(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text:
			PopupCommon.loadingDialog(this);
			animation = AnimationUtils.loadAnimation(this, R.anim.refresh_rotate);
			right_text.startAnimation(animation);
			refreshTicket(false);
			break;
		case R.id.had_use:
			PopupCommon.loadingDialog(this);
			RequestParams params = new RequestParams();
			// Only used tickets (states 104 and 105) are requested here, with the same endpoint as
			// refreshTicket.
			params.addQueryStringParameter("par", RequestParamsUtils.getTicketState("104,105"));
			httpUtils.send(HttpRequest.HttpMethod.GET, Constant.CP_CHECK, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (Constant.IS_DEBUG) {
						Log.e("ISLAND", "RequestParamsUtils.getTicketState():" + arg0 + "-" + arg1);
					}
					PopupCommon.desteryDialog(TicketActivity.this);

					try {
						// On failure the cached MyTicket1 rows replace the used list and had_use
						// is hidden; the no_ticket toast shows only when findAll returns null.
						if (db.findAll(MyTicket1.class) != null) {

							List<MyTicket1> had_list1 = db.findAll(MyTicket1.class);
							had_list.clear();
							had_list.addAll(had_list1);
							adapter1.notifyDataSetChanged();
							had_use.setVisibility(View.GONE);
						}else{
							Toast.makeText(TicketActivity.this, getResources().getString(R.string.no_ticket),Toast.LENGTH_SHORT).show();
						}
					} catch (DbException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					if (Constant.IS_DEBUG) {
						Log.v("ISLAND", "RequestParamsUtils.getTicketState():" + arg0.result);
					}

					try {
						JSONObject json = new JSONObject(result);
						if (json.getInt("code") == 1) {
							String data = json.toString();
							if (data.contains("data")) {
								// Only a non-empty data array is parsed; an empty array just
								// dismisses the dialog and leaves the used list unchanged.
								if(json.getJSONArray("data").length() >0){
									
								list_ticket1 = com.alibaba.fastjson.JSONObject.parseObject(data, MyTicketList1.class);
								boolean flag = list_ticket1.getData() != null ? true:false;
								boolean flag1 = list_ticket1.getData().size() > 0 ? true:false;
								
								// When the response has tickets, the old cache is cleared and the
								// used list is rebuilt from the response without a date filter.
								if (flag&flag1) {  
									try {
										// The cache is cleared only when the server returns data,
										// then rewritten from the new list.
										db.deleteAll(MyTicket1.class);
									} catch (DbException e) {
										e.printStackTrace();
									}
									had_list.clear();
									had_list.addAll(list_ticket1.getData());
								}
								try {
									// The list is saved and had_use is hidden, so the used tickets
									// are not requested again until a manual refresh shows the
									// button again.
									db.saveOrUpdateAll(had_list);
									adapter1.notifyDataSetChanged();
									had_use.setVisibility(View.GONE);
								} catch (DbException e) {
									e.printStackTrace();
								}
								}else{
									PopupCommon.desteryDialog(TicketActivity.this);
								}
								
							}else{
								PopupCommon.desteryDialog(TicketActivity.this);
							}
							// The loading dialog is dismissed again here; a code other than 1 and a
							// JSON parse error dismiss it below.
							PopupCommon.desteryDialog(TicketActivity.this);
						} else {
							// A response code other than 1 shows the no_ticket toast and leaves
							// the used list as it was.
							PopupCommon.desteryDialog(TicketActivity.this);
							Toast.makeText(TicketActivity.this, getResources().getString(R.string.no_ticket),Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						PopupCommon.desteryDialog(TicketActivity.this);
					}
				}
			});
			break;
		}
	}

	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.ticket_top);
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setCenter_text(center_text);
		topText.setCenter_string(getResources().getString(R.string.ticket_history));
		topText.setRight_text(right_text);
		// right_text works as the refresh button, handled by the R.id.right_text case in onClick;
		// the header has no left string.
		right_text.setOnClickListener(this);
		topText.setUi_type(Constant.TICKETACTIVITY);
	}

	/**
	 * refresh_flag is true only for the load in initUI. Manual refreshes and returns from details
	 * pass false, which empties the used list and shows had_use again. The "isNet" flag in spNet
	 * chooses between the request and reading the cache directly.
	 */
	public void refreshTicket(final boolean refresh_flag) {
		if (!refresh_flag) {
			had_list.clear();// 清空全部已使用数据
			had_use.setVisibility(View.VISIBLE);
			adapter1.notifyDataSetChanged();
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("par", RequestParamsUtils.getTicketState("102,103,104,105,111"));
		if (MyApplication.getMyApplication().spNet.getBoolean("isNet", false)) {
			httpUtils.send(HttpRequest.HttpMethod.GET, Constant.CP_CHECK, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (Constant.IS_DEBUG) {
						Log.e("ISLAND", "RequestParamsUtils.getTicketState():" + arg0 + "-" + arg1);
					}
					right_text.clearAnimation();
					PopupCommon.desteryDialog(TicketActivity.this);

					try {
						// On failure the cached tickets are filtered by isBeforeDay, so tickets
						// dated before today are dropped from the view; the cache itself keeps
						// them.
						if (db.findAll(MyTicket.class) != null) {
							List<MyTicket> list1 = db.findAll(MyTicket.class);
							list.clear();
							
							for (MyTicket my : list1) {
								boolean flag = isBeforeDay(my.getBcrqfull());
								if (!flag) {
									list.add(my);
								}
							}
							adapter.notifyDataSetChanged();
						}
					} catch (DbException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					if (Constant.IS_DEBUG) {
						Log.v("ISLAND", "RequestParamsUtils.getTicketState():" + arg0.result);
					}
					try {
						JSONObject json = new JSONObject(result);
						if (json.getInt("code") == 1) {
							String data = json.toString();
							// The check looks for the text "data" anywhere in the serialized
							// response, not only for a key with that name.
							if (data.contains("data")) {
								list_ticket = com.alibaba.fastjson.JSONObject.parseObject(data, MyTicketList.class);

								boolean flag = list_ticket.getData() != null ? true:false;
								// flag1 includes flag, so a null data field skips the size check;
								// null or empty data leaves the current list in place.
								boolean flag1 = flag && list_ticket.getData().size() > 0 ? true:false;
								
								if (flag&flag1) {
									try {
										db.deleteAll(MyTicket.class);
									} catch (DbException e) {
										e.printStackTrace();
									}
									list.clear();
									for (MyTicket my : list_ticket.getData()) {
										boolean flag2 = isBeforeDay(my.getBcrqfull());
										if (!flag2) {
											// Only tickets dated today or later are kept, and only
											// those are saved to the cache below.
											list.add(my);
										}
									}
								}
								try {
									// The save runs even when no new rows arrived, writing the
									// current list back to the table.
									db.saveOrUpdateAll(list);
									adapter.notifyDataSetChanged();
								} catch (DbException e) {
									e.printStackTrace();
								}
							} else {
								// A successful code with no "data" text empties the list on screen
								// and shows no_data, but leaves the cached table untouched.
								list.clear();
								adapter.notifyDataSetChanged();
								Toast.makeText(TicketActivity.this, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
							}
						}
						// The refresh animation started by a manual refresh stops on every answer.
						if (!refresh_flag) {
							// The first load started no animation, so only manual refreshes clear
							// it here.
							right_text.clearAnimation();
						}
						PopupCommon.desteryDialog(TicketActivity.this);
					} catch (JSONException e) {
						e.printStackTrace();
						right_text.clearAnimation();
						PopupCommon.desteryDialog(TicketActivity.this);
					}
				}
			});
		} else {
			try {
				// Offline, the cached tickets are shown without the isBeforeDay filter applied on
				// the failure path, so past-dated rows can appear.
				if (db.findAll(MyTicket.class) != null) {
					List<MyTicket> list1 = db.findAll(MyTicket.class);
					list.clear();
					list.addAll(list1);
					adapter.notifyDataSetChanged();
				}
				right_text.clearAnimation();
				PopupCommon.desteryDialog(this);
			} catch (DbException e1) {
				e1.printStackTrace();
			}
		}
	}


	/**
	 * 判断日期（如"X年X月X日"）是否早于当天（早于当天的不显示）
	 * @param date 乘车日期
	 * @return 早于当天返回true
	 */
	private boolean isBeforeDay(String date) {		
		// A null date, or a date without "年", counts as not earlier and is kept. The year is
		// compared first, then the month, then the day. An equal date returns false, so today's
		// tickets stay visible. If a marker is missing when the earlier parts are equal, the
		// result is also false.
		if (null != date && date.contains("年")) {
			// The year is the text before "年"; non-numeric text there makes Integer.valueOf throw
			// NumberFormatException.
			int y = Integer.valueOf(date.substring(0, date.indexOf("年")));
			if (d_year > y) {
				return true;
			} else if (d_year == y) {
				if (date.contains("月")) {
					// The month is the text between "年" and "月", and the day on the next branch is
					// the text between "月" and "日".
					int m = Integer.valueOf(date.substring(date.indexOf("年") + 1, date.indexOf("月")));
					if (month > m) {
						return true;
					}else if(month == m){
						if (date.contains("日")) {
							int d = Integer.valueOf(date.substring(date.indexOf("月") + 1, date.indexOf("日")));
							if (day > d) {
								return true;
							}
						}
					}
				}

			}

		}
		return false;

	}
	
}
