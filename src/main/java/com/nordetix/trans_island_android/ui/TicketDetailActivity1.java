/*
 * Shows the stored MyTicket1 rows as a swipeable pager with one TicketFragment1 per ticket. It
 * opens on the "position" intent extra and keeps a "current / total" header counter in step
 * through the page listener. Unlike the pager for MyTicket rows, its right header button never
 * contacts the server and only refuses the change with a message, so `count` is tracked but not
 * read here.
 */
package com.nordetix.trans_island_android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.adapter.ViewPagerAdapter;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.fragment.TicketFragment1;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.vo.MyTicket1;
import com.nordetix.trans_island_android.vo.TopText;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.cp_detail)
public class TicketDetailActivity1 extends BaseActivity implements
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
	private List<Fragment> list;
	private Fragment fragment;
	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;
	private TopText topText;
	/**
	 * Kept as an empty list when the query returns null or throws, so the fragment loop and the
	 * counter work with zero tickets.
	 */
	private List<MyTicket1> list_myTicket;
	private int count;
	private DbUtils db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		db = MyApplication.getDataase();
		list = new ArrayList<Fragment>();
		list_myTicket = new ArrayList<MyTicket1>();
		try {
			// The null check keeps the empty list when the table has no result.
			if (db.findAll(MyTicket1.class) != null)
				list_myTicket = db.findAll(MyTicket1.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < list_myTicket.size(); i++) {
			fragment = new TicketFragment1(list_myTicket.get(i));
			list.add(fragment);
		}
		// Called after the fragments exist because the counter reads list.size(); no tickets gives
		// "0 / 0", five gives "1 / 5".
		initTopData();
		AppInitTop.initTop(topText);
		adapter = new ViewPagerAdapter(list, getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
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
		// Converts the 0-based page to a 1-based label, so page 2 of five reads "3 / 5".
		count = arg0;
		center_text.setText((arg0 + 1) + " / " + list.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text:
			// Every click gives the same refusal whichever ticket is shown; no ticket data is
			// read.
			Toast.makeText(this, "已經打印過的車票不能再改簽了", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
