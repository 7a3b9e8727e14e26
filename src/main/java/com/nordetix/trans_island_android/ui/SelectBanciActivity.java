/*
 * Shows the trip times of one route on one travel date and lets the user step that date back or
 * forward inside a bookable window. onCreate takes a snapshot of the current date and time. initUI
 * then reads the route, date and weekday from the intent, fills the lowest fare from the local
 * database and, when a date was passed, the area names and the server's trip list. date_store
 * holds the shown date as "yyyy-MM-dd"; the day buttons parse it, change it and send it to the
 * server through updateBanci. The window edges are start_data (today) and end_data from getMinMax,
 * and isOutData reads the year, month and day fields, so onClick must parse date_store into them
 * before asking it.
 */
package com.nordetix.trans_island_android.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.adapter.BanCiTimeAdapter1;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.utils.BuyDetailReturn;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.version.vo.MomentBanciList;
import com.nordetix.trans_island_android.view.TimerGridView;
import com.nordetix.trans_island_android.vo.BanciData;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.DaysCount;
import com.nordetix.trans_island_android.vo.DiquData;
import com.nordetix.trans_island_android.vo.MomentBanci;
import com.nordetix.trans_island_android.vo.TopText;
import com.nordetix.trans_island_android.vo.XianluData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//选择到达时间Activity
@ContentView(R.layout.select_banci)
public class SelectBanciActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.no_msg)    //没有班次信息时
	private TextView no_msg;
	@ViewInject(R.id.right_text)
	private ImageView right_text;
	@ViewInject(R.id.left_text)
	private ImageView left_text;
	@ViewInject(R.id.center_text)
	private TextView center_text;
	@ViewInject(R.id.qsdqmc)
	private TextView qsdqmc;
	@ViewInject(R.id.zddqmc)
	private TextView zddqmc;
	@ViewInject(R.id.price)
	private TextView price;
	@ViewInject(R.id.take_date)      //出行日期
	private TextView take_date;
	@ViewInject(R.id.week)
	private TextView week;
	@ViewInject(R.id.bc_time)
	private TimerGridView bc_time;
	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;

	private BuyTickSelect ticket;
	private TopText topText;
	private DiquData qs_diqu, zd_diqu; // 起始地区,终点地区
	private XianluData xianlu;
	private Calendar cal;
	/**
	 * Scratch date for the day buttons: onClick parses date_store into these, isOutData compares
	 * them with the window, and onClick then steps them by one day.
	 */
	int year, month, day;
	/**
	 * Clock time taken once in onCreate; updateBanci hides trips at or before this hour and minute
	 * when the shown date is today.
	 */
	private int hour;
	private int minute;

	/**
	 * Only used in onCreate to build local_data.
	 */
	private int year_, month_, day_;
	private String month1_, day1_;
	private BanCiTimeAdapter1 adapter;
	private List<MomentBanci> list_banci;
	private int price_rbm;
	private int price_hk;
	/**
	 * Today's date, zero padded like date_store, so updateBanci can spot "today" with a plain
	 * string equality.
	 */
	private String local_data = "";
	/**
	 * Window edges set by getMinMax; isOutData skips its check and returns false while the
	 * matching edge is still an empty string.
	 */
	String start_data = "";//开始时间
	String end_data = "";//结束时间
	private boolean banciflag;
	/**
	 * The shown date, kept in a static field so its value lives at class level rather than per
	 * instance; every day step rewrites it and updateBanci sends it as the query date.
	 */
	public static String date_store="";
	private String date;
	@ViewInject(R.id.go_yestoday)
	private TextView go_yestoday;
	@ViewInject(R.id.go_tomorrow)
	private TextView go_tomorrow;
	private DbUtils db;
	/**
	 * Weekday text for the shown date, static like date_store; set from the intent and then by
	 * each day step.
	 */
	public static String week_day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Padding month and day below 10 keeps local_data in the same form as date_store, for
		// example 2024-3-5 becomes "2024-03-05".
		cal = Calendar.getInstance();
		year_ = cal.get(Calendar.YEAR);
		month_ = cal.get(Calendar.MONTH) + 1;
		day_ = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		if (month_ < 10) {
			month1_ = "0" + month_;
		} else {
			month1_ = month_ + "";
		}
		if (day_ < 10) {
			day1_ = "0" + day_;
		} else {
			day1_ = day_ + "";
		}
		local_data = year_ + "-" + month1_ + "-" + day1_;
		initUI();
	}

	/**
	 * 初始化页面
	 */
	private void initUI() {
		initTopData();
		AppInitTop.initTop(topText);
		// The loading dialog opened here is closed again by the updateBanci callbacks.
		PopupCommon.loadingDialog(this);
		left_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// back_flag picks one of two return paths, both with request code 111, the same
				// choice onBackPressed makes.
				if (getIntent().getBooleanExtra("back_flag", false)) {
					BuyDetailReturn.returnDoubleDetails(SelectBanciActivity.this, 111);
				} else {
					BuyDetailReturn.returnDetails(SelectBanciActivity.this, 111);
				}

			}
		});

		banciflag = getIntent().getBooleanExtra("banciflag", false);

		date=getIntent().getStringExtra("date");
		date_store=date;
		week_day=getIntent().getStringExtra("day");
		list_banci = new ArrayList<MomentBanci>();
		// The route must be read before the adapter, minPrice and updateBanci, which all use its
		// ids.
		xianlu = (XianluData) getIntent().getSerializableExtra("xianlu");

		adapter = new BanCiTimeAdapter1(this, list_banci, true, xianlu, banciflag);
		bc_time.setAdapter(adapter);

		// db has to be set before minPrice, the area lookup and getMinMax, which all query it.
		db = MyApplication.getDataase();

		minPrice();

		// The date extra is expected to be "yyyy-MM-dd". The take_date text below splits it on "-"
		// and reads three parts whether or not this branch runs.
		if (date != null & date.length() > 0) { // 如果之前的选择的出行日期不为空

			try {
				// updateBanci only sends the request; the trip list is filled later in its
				// callback while the area lookup below runs at once.
				updateBanci();
				if (db.tableIsExist(DiquData.class)) {

					qs_diqu = db.findFirst(Selector.from(DiquData.class).where("dqid", "==", xianlu.getQsdqid()));
					zd_diqu = db.findFirst(Selector.from(DiquData.class).where("dqid", "==", xianlu.getZddqid()));
					// The names are written only when both areas are found, so a missing area
					// leaves both labels unchanged.
					if (qs_diqu != null & zd_diqu != null) {
						qsdqmc.setText(qs_diqu.getDqmc());
						zddqmc.setText(zd_diqu.getDqmc());
					}

				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		// Runs after the initial date is shown so the day buttons have start_data and end_data to
		// check against.
		getMinMax();


		// Splits the date on "-" into year, month and day, so "2024-03-15" shows as 2024年03月15日.
		take_date.setText(date.split("-")[0]+"年"+date.split("-")[1]+"月"+date.split("-")[2]+"日");

		week.setText(week_day);
	}

	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.orange_top);
		topText = new TopText();
		topText.setLeft_text(left_text); // 左上返回按钮
		topText.setLeft_string(getResources().getString(R.string.back));
		topText.setCenter_text(center_text); // 中间文本框
		topText.setCenter_string(getResources().getString(R.string.select_up_down_time)); // Title内容
		topText.setRight_text(right_text); // 右上控件

		topText.setUi_type(Constant.SELECTBANCIACTIVITY);


		go_yestoday.setOnClickListener(this);
		go_tomorrow.setOnClickListener(this);
	}
	/**
	 * 物理按钮事件监听
	 *
	 */
	@Override
	public void onBackPressed() {

		if (getIntent().getBooleanExtra("back_flag", false)) {
			BuyDetailReturn.returnDoubleDetails(this, 111);
		} else {
			BuyDetailReturn.returnDetails(this, 111);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.go_yestoday:
				year=Integer.valueOf(date_store.split("-")[0]);
				month=Integer.valueOf(date_store.split("-")[1]);
				day=Integer.valueOf(date_store.split("-")[2]);
				// isOutData(1) passes only when the parsed date is later than start_data, so
				// stepping back never reaches a day before today.
				if (isOutData(1)) {
					// On the first of a month the day becomes the last day of the previous month,
					// for example 2024-03-01 becomes 2024-02-29 and 2024-01-01 becomes 2023-12-31.
					if (day == 1) {
						if (month == 1) {
							month = 12;
							year--;
						} else {
							month--;
						}
						switch (month) {
							case 1:
							case 3:
							case 5:
							case 7:
							case 8:
							case 10:
							case 12:
								day = 31;
								break;
							case 2:
								// Gregorian leap rule: divisible by 4 but not by 100, or divisible
								// by 400.
								if ((((year % 4) == 0) && ((year % 100) != 0)) || ((year % 400) == 0)) {
									day = 29;
								} else {
									day = 28;
								}
								break;
							case 4:
							case 6:
							case 9:
							case 11:
								day = 30;
								break;
						}
					} else {
						day--;
					}

					String month_string;
					String day_string;
					// Zero padding keeps date_store as "yyyy-MM-dd", so it splits the same way and
					// can equal local_data.
					if (month <= 9) {
						month_string = "0" + month;
					} else {
						month_string = "" + month;
					}
					if (day <= 9) {
						day_string = "0" + day;
					} else {
						day_string = "" + day;
					}
					date_store = year + "-" + month_string + "-" + day_string;
					take_date.setText(date_store.split("-")[0]+"年"+date_store.split("-")[1]+"月"+date_store.split("-")[2]+"日");

					// WeekDay takes the century and the year within it as separate arguments, so
					// 2024 is passed as 20 and 24.
					int week_ = WeekDay(year / 100, year % 100, month, day);
					switch (week_) {
						case 0:
							week_day = "星期日";
							break;
						case 1:
							week_day = "星期一";
							break;
						case 2:
							week_day = "星期二";
							break;
						case 3:
							week_day = "星期三";
							break;
						case 4:
							week_day = "星期四";
							break;
						case 5:
							week_day = "星期五";
							break;
						case 6:
							week_day = "星期六";
							break;
					}

					week.setText(week_day);
					PopupCommon.loadingDialog(this);
					// 更新搜索的xianlu条件
					updateBanci();
				}

				break;
			case R.id.go_tomorrow:
				year=Integer.valueOf(date_store.split("-")[0]);
				month=Integer.valueOf(date_store.split("-")[1]);
				day=Integer.valueOf(date_store.split("-")[2]);
				// isOutData(2) passes only when the parsed date is earlier than end_data, so
				// stepping forward stops at the last bookable day.
				if (isOutData(2)) {
					// The day wraps to 1 after the month's last day, for example 2023-02-28
					// becomes 2023-03-01 and 2023-12-31 becomes 2024-01-01.
					switch (month) {
						case 1:
						case 3:
						case 5:
						case 7:
						case 8:
						case 10:
						case 12:
							if (day == 31) {
								day = 1;
								if (month == 12) {
									month = 1;
									year++;
								} else {
									month++;
								}
							} else {
								day++;
							}
							break;
						case 4:
						case 6:
						case 9:
						case 11:
							if (day == 30) {
								day = 1;
								if (month == 12) {
									month = 1;
									year++;
								} else {
									month++;
								}
							} else {
								day++;
							}
							break;
						case 2:
							if ((((year % 4) == 0) && ((year % 100) != 0)) || ((year % 400) == 0)) {
								if (day == 29) {
									day = 1;
									if (month == 12) {
										month = 1;
										year++;
									} else {
										month++;
									}
								} else {
									day++;
								}
							} else {
								if (day == 28) {
									day = 1;
									if (month == 12) {
										month = 1;
										year++;
									} else {
										month++;
									}
								} else {
									day++;
								}
							}
							break;
					}
					String month_string;
					String day_string;
					if (month <= 9) {
						month_string = "0" + month;
					} else {
						month_string = "" + month;
					}
					if (day <= 9) {
						day_string = "0" + day;
					} else {
						day_string = "" + day;
					}
					date_store = year + "-" + month_string + "-" + day_string;
					take_date.setText(date_store.split("-")[0]+"年"+date_store.split("-")[1]+"月"+date_store.split("-")[2]+"日");

					int week_ = WeekDay(year / 100, year % 100, month, day);
					switch (week_) {
						case 0:
							week_day = "星期日";
							break;
						case 1:
							week_day = "星期一";
							break;
						case 2:
							week_day = "星期二";
							break;
						case 3:
							week_day = "星期三";
							break;
						case 4:
							week_day = "星期四";
							break;
						case 5:
							week_day = "星期五";
							break;
						case 6:
							week_day = "星期六";
							break;
					}

					week.setText(week_day);
					PopupCommon.loadingDialog(this);
					// 更新搜索的xianlu条件
					updateBanci();
				}
				break;
		}
	}

	/**
	 * 得到指定年月日的星期(0为星期日)
	 */
	public int WeekDay(int c, int y, int m, int d) {
		// The formula counts January and February as months 13 and 14 of the previous year.
		if (m == 1 || m == 2) {
			m += 12;
			y--;
		}
		// Worked example for 2024-03-15 with c=20, y=24, m=3, d=15: 5 - 40 + 24 + 6 + 10 + 15 - 1
		// = 19, and 19 % 7 = 5, which is Friday.
		int week = c / 4 - 2 * c + y + y / 4 + (m + 1) * 26 / 10 + d - 1;
		// The -2*c term can make the sum negative; adding 7 until it is non-negative keeps the
		// result in the range 0 to 6.
		while (week < 0) {
			week += 7;
		}
		return week % 7;
	}

	/**
	 * Asks the server for the trips of the route on date_store, and in the callback refills
	 * list_banci, caches it in the database and switches between the trip grid and the no-trip
	 * message.
	 */
	public void updateBanci() {

		HttpUtils httpUtils = HttpHelper.http();
		RequestParams params = new RequestParams();
		// The scid and xcid extras default to 0 when absent.
		params.addQueryStringParameter("par", RequestParamsUtils.getCheckBanci(xianlu.getXlid() + "", date_store,
				getIntent().getIntExtra("scid", 0) + "", getIntent().getIntExtra("xcid", 0) + ""));
		httpUtils.send(HttpRequest.HttpMethod.GET, Constant.CHECK_BANCI, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				PopupCommon.desteryDialog(SelectBanciActivity.this);
				if (Constant.IS_DEBUG) {
					Log.e("ISLAND", "RequestParamsUtils.getCheckBanci():" + arg0 + "-" + arg1);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (Constant.IS_DEBUG) {
					Log.v("ISLAND", "RequestParamsUtils.getCheckBanci():" + arg0.result);
				}
				try {
					JSONObject json = new JSONObject(arg0.result);

					if (json.getInt("code") == 1) {
						if (!json.isNull("data")) {
							list_banci.clear();
							// The same body is parsed a second time with fastjson into typed trip
							// objects.
							MomentBanciList moment = com.alibaba.fastjson.JSONObject
									.parseObject(arg0.result, MomentBanciList.class);

							if (moment != null) {
								// Today's trips are kept only if strictly later than the snapshot
								// time; with 14:30, "14:45" and "15:00" stay while "14:30" and
								// "13:59" are dropped.
								if (local_data.equals(date_store)){//当天，过滤时间
									List<MomentBanci> list_momen = moment.getData();
									for (MomentBanci bc : list_momen){
										String sj = bc.getBcsj();
										// bcsj is split on ":" and both its hour and minute parts
										// are read as integers.
										int h= Integer.valueOf(sj.split(":")[0]);
										int m=Integer.valueOf(sj.split(":")[1]);
										if (hour <= h){
											if (hour == h){
												if (minute < m){
													list_banci.add(bc);
												}
											}else{
												list_banci.add(bc);
											}
										}
									}
								}else{
									list_banci.addAll(moment.getData());
								}
								try {
									// Dropping the table before saveAll leaves only this date's
									// shown trips stored; because the sort runs afterwards, they
									// are stored in response order.
									if (db.tableIsExist(MomentBanci.class)) {
										db.dropTable(MomentBanci.class);
									}

									db.saveAll(list_banci);
								} catch (DbException e) {
									e.printStackTrace();
								}
								no_msg.setVisibility(View.GONE);
								bc_time.setVisibility(View.VISIBLE);
								// Sorting uses MomentBanci's own ordering and must come before
								// notifying the adapter, which shares this list.
								Collections.sort(list_banci);
								adapter.notifyDataSetChanged();
								PopupCommon.desteryDialog(SelectBanciActivity.this);
							}
						}else{ //没有班次,做出提示处理
							// A success code with null data counts as "no trips today".
							no_msg.setText(getResources().getString(R.string.today_no_banci));
							no_msg.setVisibility(View.VISIBLE);
							bc_time.setVisibility(View.GONE);
							PopupCommon.desteryDialog(SelectBanciActivity.this);
						}

					} else {
						// Any code other than 1 closes the dialog, shows the server's msg text and
						// shows the no-trip message.
						PopupCommon.desteryDialog(SelectBanciActivity.this);
						PopupCommon.alterDialog(SelectBanciActivity.this, json.getString("msg"));
						no_msg.setText(getResources().getString(R.string.today_no_banci));
						no_msg.setVisibility(View.VISIBLE);
						bc_time.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Shows the route's lowest base fare in the currency chosen by the rmbFlag preference; the
	 * fare fields stay 0 when nothing is found, which hides the label.
	 */
	public void minPrice() {

		try {
			if (db.tableIsExist(BanciData.class)) {
				BanciData banci = db.findFirst(Selector.from(BanciData.class).where("xlid", "=", xianlu.getXlid()));

				if (banci != null) {
					Cursor price_cursor;
					// rmbFlag false, also the default, selects CNY; true selects HKD.
					if (!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag", false)) {
						// The MIN query runs as raw SQL on the bcs table, with the route id bound
						// as a string argument.
						price_cursor = db.getDatabase().rawQuery("SELECT MIN(jbpjCNY) FROM bcs Where xlid=?",
								new String[] { xianlu.getXlid() + "" });
						if (price_cursor.moveToNext()) {

							price_rbm = price_cursor.getInt(0);
						}
						price_cursor.close();
					} else {
						price_cursor = db.getDatabase().rawQuery("SELECT MIN(jbpjHKD) FROM bcs Where xlid=?",
								new String[] { xianlu.getXlid() + "" });
						if (price_cursor.moveToNext()) {

							price_hk = price_cursor.getInt(0);
						}
						price_cursor.close();
					}

				}
			} else {
				price.setVisibility(View.GONE);
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		// The label reads the one-way text, then the currency sign, the amount and 起; a zero
		// amount hides it instead.
		if (!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag", false)) {
			if (price_rbm != 0){
				price.setText(getResources().getString(R.string.one_way_road) + " ￥" + (price_rbm)+" 起");
			}else {
				price.setVisibility(View.GONE);
			}
		}else {
			if(price_hk != 0){
				price.setText(getResources().getString(R.string.one_way_road) +" $"+(price_hk)+" 起");
			}else{
				price.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets start_data to today and end_data to the last bookable day, which is today plus the
	 * stored DaysCount value minus one.
	 */
	public void getMinMax() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		start_data = sdf.format(date);
		int min_day = Integer.valueOf(start_data.split("-")[2]);
		int min_year = Integer.valueOf(start_data.split("-")[0]);
		int min_month = Integer.valueOf(start_data.split("-")[1]);
		try {
			if (db.tableIsExist(DaysCount.class)) {
				if (db.findFirst(DaysCount.class) != null) {
					DaysCount daysCount = db.findFirst(DaysCount.class);
					// The stored value is taken as the number of bookable days counting today.
					int count = Integer.valueOf(daysCount.getValue());
					switch (min_month) {
						case 1:
						case 3:
						case 5:
						case 7:
						case 8:
						case 10:
						case 12:
							// Passes the length of the current month so countHadDays can tell
							// whether the window spills into later months.
							countHadDays(count, min_day, min_month, min_year, 31);
							break;
						case 4:
						case 6:
						case 9:
						case 11:
							countHadDays(count, min_day, min_month, min_year, 30);
							break;
						case 2:
							if ((((min_year % 4) == 0) && ((min_year % 100) != 0)) || ((min_year % 400) == 0)) {
								countHadDays(count, min_day, min_month, min_year, 29);
							} else {
								countHadDays(count, min_day, min_month, min_year, 28);
							}
							break;
					}
				} else {
					// With no stored day count, end_data equals start_data and only today can be
					// shown.
					end_data = start_data;
				}
			} else {
				end_data = start_data;
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Type 1 asks whether a step back is allowed and type 2 a step forward; on refusal it shows
	 * the matching min or max dialog and returns false.
	 */
	public boolean isOutData(int type) {
		if (type == 1 & !"".equals(start_data)) {
			// Compares year, then month, then day; for example start 2024-03-15 lets 2024-03-16
			// step back but refuses 2024-03-15.
			if (year >= Integer.valueOf(start_data.split("-")[0])) {
				if (year > Integer.valueOf(start_data.split("-")[0])) {
					return true;
				} else if (month >= Integer.valueOf(start_data.split("-")[1])) {
					if (month > Integer.valueOf(start_data.split("-")[1])) {
						return true;
					} else if (day > Integer.valueOf(start_data.split("-")[2])) {
						return true;
					} else {
						PopupCommon.alterDialog(SelectBanciActivity.this,
								getResources().getString(R.string.banci_dialog_text_min));
					}
				} else {
					PopupCommon.alterDialog(SelectBanciActivity.this,
							getResources().getString(R.string.banci_dialog_text_min));
				}
			} else {
				PopupCommon.alterDialog(SelectBanciActivity.this,
						getResources().getString(R.string.banci_dialog_text_min));
			}
		} else if (type == 2 & !"".equals(end_data)) {

			// Mirror of the check above: for example end 2024-04-13 lets 2024-04-12 step forward
			// but refuses 2024-04-13.
			if (year <= Integer.valueOf(end_data.split("-")[0])) {
				if (year < Integer.valueOf(end_data.split("-")[0])) {
					return true;
				} else if (month <= Integer.valueOf(end_data.split("-")[1])) {
					if (month < Integer.valueOf(end_data.split("-")[1])) {
						return true;
					} else if (day < Integer.valueOf(end_data.split("-")[2])) {
						return true;
					} else {
						PopupCommon.alterDialog(SelectBanciActivity.this,
								getResources().getString(R.string.banci_dialog_text_max));
					}
				} else {
					PopupCommon.alterDialog(SelectBanciActivity.this,
							getResources().getString(R.string.banci_dialog_text_max));
				}
			} else {
				PopupCommon.alterDialog(SelectBanciActivity.this,
						getResources().getString(R.string.banci_dialog_text_max));
			}
		}
		// Also reached when the type is neither 1 nor 2 or the matching window edge is empty, in
		// which case no dialog is shown.
		return false;
	}
	/**
	 * Builds end_data from today's date plus count - 1 days, where days is the current month's
	 * length; the day number and a one-digit month are zero padded.
	 */
	public void countHadDays(int count, int min_day, int min_month, int min_year, int days) {
		// Example with count 30, today 2024-03-15 and days 31: 30 + 15 - 1 = 44 is more than 31
		// and 44 - 31 = 13 is not, so end_data is "2024-04-13".
		if (count + min_day - 1 > days) {
			// Once the window passes the following month as well, the day is the offset minus
			// twice the current month's length, in the month two ahead.
			if (count + min_day - 1 - days > days) {
				if (min_month + 2 < 10) {
					if (count + min_day - 1 - days * 2 < 10) {
						end_data = start_data.split("-")[0] + "-0" + (min_month + 2) + "-0"
								+ (count + min_day - 1 - days * 2);
					} else {
						end_data = start_data.split("-")[0] + "-0" + (min_month + 2) + "-"
								+ (count + min_day - 1 - days * 2);
					}
				} else if (min_month + 2 > 12) {
					// Months past December roll into the next year, for example November plus 2
					// gives January of min_year + 1.
					if (count + min_day - 1 - days * 2 < 10) {
						end_data = (min_year + 1) + "-0" + (min_month + 2 - 12) + "-0"
								+ (count + min_day - 1 - days * 2);
					} else {
						end_data = (min_year + 1) + "-0" + (min_month + 2 - 12) + "-"
								+ (count + min_day - 1 - days * 2);
					}
				} else {
					if (count + min_day - 1 - days * 2 < 10) {
						end_data = start_data.split("-")[0] + "-" + (min_month + 2) + "-0"
								+ (count + min_day - 1 - days * 2);
					} else {
						end_data = start_data.split("-")[0] + "-" + (min_month + 2) + "-"
								+ (count + min_day - 1 - days * 2);
					}
				}
			} else if (min_month + 1 < 10) {
				// One month ahead, the day is the offset minus the current month's length.
				if (count + min_day - 1 - days < 10) {
					end_data = start_data.split("-")[0] + "-0" + (min_month + 1) + "-0"
							+ (count + min_day - 1 - days);
				} else {
					end_data = start_data.split("-")[0] + "-0" + (min_month + 1) + "-"
							+ (count + min_day - 1 - days);
				}
			} else if (min_month + 1 > 12) {
				if (count + min_day - 1 - days < 10) {
					end_data = (min_year + 1) + "-0" + (min_month + 1 - 12) + "-0"
							+ (count + min_day - 1 - days);
				} else {
					end_data = (min_year + 1) + "-0" + (min_month + 1 - 12) + "-"
							+ (count + min_day - 1 - days);
				}
			} else {
				if (count + min_day - 1 - days < 10) {
					end_data = start_data.split("-")[0] + "-" + (min_month + 1) + "-0"
							+ (count + min_day - 1 - days);
				} else {
					end_data = start_data.split("-")[0] + "-" + (min_month + 1) + "-"
							+ (count + min_day - 1 - days);
				}
			}
		} else {
			// The window stays inside this month, for example count 7 on 2024-03-10 gives
			// "2024-03-16".
			if (count + min_day - 1 < 10) {
				end_data = start_data.split("-")[0] + "-" + start_data.split("-")[1] + "-0"
						+ (count + min_day - 1);
			} else {
				end_data = start_data.split("-")[0] + "-" + start_data.split("-")[1] + "-"
						+ (count + min_day - 1);
			}
		}
	}
}
