/*
 * Shows a list of calendar months for picking a travel date on a route passed in through the
 * intent. initUI builds the top bar, reads the route and three flags, and takes today's date. It
 * then builds a list of month numbers starting with the current month and hands it, with the route
 * and flag, to ClanderListViewAdapter. A second month is added only when the DaysCount value in
 * the local database exceeds the days left this month. The back arrow and the back key both leave
 * through BuyDetailReturn.
 */
package com.nordetix.trans_island_android.ui;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.adapter.ClanderListViewAdapter;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.utils.AppManager;
import com.nordetix.trans_island_android.utils.BuyDetailReturn;
import com.nordetix.trans_island_android.vo.DaysCount;
import com.nordetix.trans_island_android.vo.TopText;
import com.nordetix.trans_island_android.vo.XianluData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能：日历
 * */
@ContentView(R.layout.clander)
public class ClanderActivity extends BaseActivity{
	@ViewInject(R.id.clander_listView)
	private ListView clander_listView;

	/**
	 * Month numbers as strings, the current month first and then any following months; the adapter
	 * gets one entry per month.
	 */
	private List<String> list;
	
	private ClanderListViewAdapter adapter;

	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;

	@ViewInject(R.id.left_text)
	private ImageView left_text;

	@ViewInject(R.id.center_text)
	private TextView center_text;
	
	@ViewInject(R.id.right_text)
	private ImageView right_text;
	
	/**
	 * Today's year, month and day, set by initDate. addList later advances month_c, so after
	 * initUI it holds the last listed month rather than the current one.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	private TopText topText;

	private DbUtils db;
	private XianluData xianlu;
	/**
	 * flag is only passed on to the adapter; go_flag and back_flag only choose which return path
	 * the back actions take.
	 */
	private boolean flag,go_flag,back_flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		initTopData();
		AppInitTop.initTop(topText);
		db = MyApplication.getDataase();
		// Asks AppManager to finish any open RoadDetail and CheckRoad screens before the calendar
		// is shown.
		AppManager.getAppManager().finishActivity(RoadDetail.class);
		AppManager.getAppManager().finishActivity(CheckRoad.class);

		Bundle b = getIntent().getBundleExtra("xl_details");
		xianlu = (XianluData) b.getSerializable("xls");
		
		flag = getIntent().getBooleanExtra("flag", false);
		go_flag = getIntent().getBooleanExtra("go_flag", false);
		back_flag = getIntent().getBooleanExtra("back_flag", false);
		
		// Must run before the month list is built, because backNewMonth and addList read year_c,
		// month_c and day_c.
		initDate();

		left_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(go_flag|back_flag){
					BuyDetailReturn.returnDoubleDetails(ClanderActivity.this, 103);
				}else{
					BuyDetailReturn.returnDetails(ClanderActivity.this, 103);
				}
			}
		});


		list = new ArrayList<String>();
		list.add(month_c + "");
		// Example: on day 25 of a 31-day month, 31 - 25 + 1 = 7 days remain. If the stored count
		// is 10, 7 < 10, so one extra month is added and the list holds this month and the next.
		addList(backNewMonth());
		adapter = new ClanderListViewAdapter(ClanderActivity.this,list,xianlu,flag);
		clander_listView.setAdapter(adapter);
	}

	@SuppressLint("SimpleDateFormat")
	private void initDate() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	/**
	 * Appends many month numbers after month_c and wraps from 12 to 1, so starting at 12 with many
	 * = 1 the list gains "1". It changes month_c as it goes.
	 */
	public void addList(int many) {
		for (int i = 0; i < many; i++) {
			month_c++;
			if (month_c > 12) {
				month_c = 1;
			}
			list.add(month_c + "");
		}
	}

	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.orange_top);
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));
		topText.setCenter_text(center_text);
		topText.setCenter_string(getResources().getString(R.string.select_time));
		topText.setRight_text(right_text);
		topText.setUi_type(Constant.CLANDERACTIVITY);
	}
	
	/**
	 * Returns 1 when the days left in the current month, counting today, are fewer than the value
	 * in the first DaysCount row, otherwise 0. A database error is printed and gives 0.
	 */
	private int backNewMonth(){
		int cursor_month = 0;
		try {
			if(db.tableIsExist(DaysCount.class)){
				DaysCount days = db.findFirst(DaysCount.class);
				int count_day = Integer.valueOf(days.getValue());
				int count = getDaysOfMonth(isLeapYear(year_c),month_c);
				if((count-day_c)+1<count_day){
					cursor_month++;
				}
			}
			else{
				Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cursor_month;
	}
	
	/**
	 * Counts the distinct months, from the current one onward, that have a departure date bcrq for
	 * this route. Dates are split on '-' into year and month, and earlier dates and empty strings
	 * are skipped. record_month tracks months of the current year and record_month1 tracks later
	 * years. record_month1 is indexed by month only, so a month number counts once across all
	 * later years.
	 */
	private int backMonthCount() {
		Cursor cursor = db.getDatabase().rawQuery(
				"SELECT distinct bcrq from bcs where xlid = ? order by bcrq asc",
				new String[] { xianlu.getXlid() + "" });
		int cursor_month = 0;
		int[] record_month = new int[12];
		int[] record_month1 = new int[12];
		while (cursor.moveToNext()) {
			String start_data = cursor.getString(0);
			if (!start_data.equals("")) {
				if (year_c > Integer.valueOf(start_data.split("-")[0].trim())) {
					continue;
				} else {
					if (year_c == Integer.valueOf(start_data.split("-")[0]
							.trim())) {
						if (month_c > Integer.valueOf(start_data.split("-")[1]
								.trim())) {
							continue;
						} else {
							if (month_c == Integer.valueOf(start_data.split("-")[1]
									.trim())) {
								if (record_month[Integer.valueOf(start_data
										.split("-")[1].trim()) - 1] == 0) {
									cursor_month++;
									record_month[Integer.valueOf(start_data
											.split("-")[1].trim()) - 1] = Integer
											.valueOf(start_data.split("-")[1]
													.trim());
								}
							} else {
								if (month_c < Integer.valueOf(start_data
										.split("-")[1].trim())&&record_month[Integer.valueOf(start_data
												.split("-")[1].trim()) - 1] == 0) {
									cursor_month++;
									record_month[Integer.valueOf(start_data
											.split("-")[1].trim()) - 1] = Integer
											.valueOf(start_data.split("-")[1]
													.trim());
								}
							}
						}
					} else {
						if(year_c < Integer.valueOf(start_data.split("-")[0].trim())&&record_month1[Integer.valueOf(start_data
								.split("-")[1].trim()) - 1] == 0){
							cursor_month++;
							record_month1[Integer.valueOf(start_data
									.split("-")[1].trim()) - 1] = Integer
									.valueOf(start_data.split("-")[1]
											.trim());
						}
					}
				}
			}

		}
		// The current month is always counted, adding one when no date fell in it.
		if (record_month[month_c - 1] == 0) {
			cursor_month++;
		}
		return cursor_month;
	}
	
	/**
	 * 点击手机返回键的处理
	 */
	@Override
	public void onBackPressed() {
		// With either go_flag or back_flag set this returns through the double-trip path,
		// otherwise through the single one. The back arrow does the same; 103 matches the ui_type
		// given to the top bar.
		if (go_flag | back_flag) {
			BuyDetailReturn.returnDoubleDetails(ClanderActivity.this,
					103);
		} else {
			BuyDetailReturn
					.returnDetails(ClanderActivity.this, 103);
		}

	}

	/**
	 * Month numbers outside 1 to 12 match no case and return 0.
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		int daysOfMonth = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysOfMonth = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysOfMonth = 30;
			break;
		case 2:
			if (isLeapyear) {
				daysOfMonth = 29;
			} else {
				daysOfMonth = 28;
			}

		}
		return daysOfMonth;
	}

	/**
	 * A year divisible by 400 is leap, one divisible by 100 but not 400 is not, and any other year
	 * divisible by 4 is.
	 */
	public boolean isLeapYear(int year) {
		return (year % 100 == 0 && year % 400 == 0)
				|| (year % 100 != 0 && year % 4 == 0);
	}
	
}
