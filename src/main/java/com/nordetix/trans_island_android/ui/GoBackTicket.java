/*
 * Runs the round-trip ticket screen. It shows a go tab and a back tab, each a fragment, above a
 * pay button whose label carries the back-leg seat price. Setup reads the first BuyTickSelect row
 * from the xUtils database, marks it as not one-way, saves it back and shows its two place names.
 * Seat results come back through onActivityResult, which forwards them to the back fragment, keeps
 * any returned price in this activity's own intent and redraws the button from the stored row. A
 * pay tap re-reads that row and calls CountTicket only when all back-leg fields are set.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.fragment.BackFragment;
import com.nordetix.trans_island_android.fragment.GoFragment;
import com.nordetix.trans_island_android.fragment.adapter.FragmentTabAdapter;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.utils.CountTicket;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.TopText;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.go_back_ticket)
public class GoBackTicket extends BaseActivity implements
		FragmentTabAdapter.OnRgsExtraCheckedChangedListener, View.OnClickListener {
	@ViewInject(R.id.top)
	private RelativeLayout re_top;
	@ViewInject(R.id.top_layout)
	private RadioGroup radioGroup;
	private RadioButton up_bas;
	private RadioButton down_bas;
	/**
	 * Tab fragments in tab order: index 0 is the go fragment and index 1 the back fragment;
	 * initView fills it.
	 */
	private List<Fragment> fragments;
	/**
	 * One instance serves both as the back tab and as the receiver of forwarded activity results.
	 */
	private Fragment backFragment;
	private FragmentTabAdapter adapter;
	private TopText topText;
	@ViewInject(R.id.left_text)
	private ImageView left_text;
	@ViewInject(R.id.center_text)
	private TextView center_text;
	@ViewInject(R.id.right_text)
	private ImageView right_text;
	@ViewInject(R.id.pay_)
	private Button pay_;
	@ViewInject(R.id.qsdqmc)
	private TextView qsdqmc;
	@ViewInject(R.id.zddqmc)
	private TextView zddqmc;
	private DbUtils db;
	/**
	 * Working copy of the stored row; initDQ and onClick overwrite it from the database.
	 */
	private BuyTickSelect storeTicket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		// Must run first, because it builds the TopText that AppInitTop.initTop reads.
		initTopData();
		AppInitTop.initTop(topText);

		// Created before initView adds it to the tab list.
		backFragment = new BackFragment(this);

		pay_.setOnClickListener(this);

		initDQ();

		// The list must exist before initView appends both tabs to it.
		fragments = new ArrayList<Fragment>();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The back fragment sees every result first, whatever the request or result code.
		backFragment.onActivityResult(requestCode, resultCode, data);
		// 选座返回（5）带回回程座位的金额
		if (resultCode == 5 && data != null) {
			// Writing into this activity's own intent keeps the price for later getIntent() reads.
			// A missing extra stores 0.
			getIntent().putExtra("seat_price", data.getFloatExtra("seat_price", 0));
		}
		try {
			// This local shadows the field; if the table is empty findFirst gives null and the
			// button shows the zero price, as with no back seat.
			BuyTickSelect storeTicket = db.findFirst(BuyTickSelect.class);
			if (storeTicket != null && storeTicket.getBack_seat() != null) {
				// Only a back_seat longer than three characters counts as chosen. For example,
				// length 4 shows the price, while length 3 falls through to the zero label.
				if (storeTicket.getBack_seat().length() > 3) {
					// The rmbFlag preference only selects the currency sign; the amount is the
					// intent's seat_price (as launched, or as the seat screen last returned it).
					if (MyApplication.getMyApplication().sp4.getBoolean(
							"rmbFlag", false)) {
						pay_.setText("$"
								+ getIntent().getFloatExtra("seat_price", 0)
								+ " 支付");
					} else {
						pay_.setText("￥"
								+ getIntent().getFloatExtra("seat_price", 0)
								+ " 支付");
					}
					pay_.setBackgroundResource(R.drawable.bg_continue_buy_ticket);
				} else {
					if (MyApplication.getMyApplication().sp4.getBoolean(
							"rmbFlag", false)) {
						pay_.setText("$0 支付");
					} else {
						pay_.setText("￥0 支付");
					}
					pay_.setBackgroundResource(R.drawable.btn_double_ticket_pay);
				}
			} else {
				if (MyApplication.getMyApplication().sp4.getBoolean("rmbFlag",
						false)) {
					pay_.setText("$0 支付");
				} else {
					pay_.setText("￥0 支付");
				}
				pay_.setBackgroundResource(R.drawable.btn_double_ticket_pay);
			}
		} catch (DbException e) {
			// On a database failure the button keeps its previous label and background.
			e.printStackTrace();
		}
	}

	/**
	 * If a row exists, it is switched to round-trip and written back at once, so later readers of
	 * the table see one_way false.
	 */
	private void initDQ() {
		db = MyApplication.getDataase();
		storeTicket = new BuyTickSelect();
		try {
			// With an empty table the field stays a new, empty BuyTickSelect and the place names
			// keep their layout text.
			if (db.findFirst(BuyTickSelect.class) != null) {
				storeTicket = db.findFirst(BuyTickSelect.class);
				storeTicket.setOne_way(false);
				db.saveOrUpdate(storeTicket);
				qsdqmc.setText(storeTicket.getQsdiqu());
				zddqmc.setText(storeTicket.getZddiqu());
				// Unlike onActivityResult, a null or short back_seat leaves the button untouched
				// here.
				if (storeTicket.getBack_seat() != null) {
					if (storeTicket.getBack_seat().length() > 3) {
						if (MyApplication.getMyApplication().sp4.getBoolean(
								"rmbFlag", false)) {
							pay_.setText("$"
									+ getIntent().getFloatExtra("seat_price", 0)
									+ " 支付");
						} else {
							pay_.setText("￥"
									+ getIntent().getFloatExtra("seat_price", 0)
									+ " 支付");
						}
						pay_.setBackgroundResource(R.drawable.bg_continue_buy_ticket);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		up_bas = (RadioButton) radioGroup.findViewById(R.id.up_bas);
		down_bas = (RadioButton) radioGroup.findViewById(R.id.down_bas);
		up_bas.setText(getResources().getString(R.string.ticket_go));
		down_bas.setText(getResources().getString(R.string.ticket_back));
		// The go fragment becomes tab 0 and the back fragment tab 1.
		fragments.add(new GoFragment());
		fragments.add(backFragment);

		adapter = new FragmentTabAdapter(getSupportFragmentManager(),
				fragments, R.id.fragment_container, radioGroup);
		adapter.setOnRgsExtraCheckedChangedListener(this);

		// Checking the back tab once the adapter and this listener hold the radio group makes the
		// back leg the starting selection.
		down_bas.setChecked(true);
	}

	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.orange_top);
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));
		topText.setCenter_text(center_text);
		topText.setCenter_string(getResources().getString(R.string.buy_ticket));
		topText.setRight_text(right_text);
		topText.setUi_type(Constant.GOBACKTICKET);
	}

	@Override
	public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
			int index) {
		// Each branch marks the checked tab as pressed and resets the other; any other id changes
		// nothing.
		switch (checkedId) {
		case R.id.up_bas:
			up_bas.setBackgroundResource(R.drawable.go_ticket_double_press);
			down_bas.setBackgroundResource(R.drawable.back_ticket_double);
			break;
		case R.id.down_bas:
			down_bas.setBackgroundResource(R.drawable.back_ticket_double_press);
			up_bas.setBackgroundResource(R.drawable.go_ticket_double);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_:
			try {
				// Re-read so the check uses the row as it was last saved.
				storeTicket = db.findFirst(BuyTickSelect.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			// With no stored row, or a missing back-leg field (date, both stops, time, seat), the
			// tap does nothing; counting starts only when every one is non-null.
			if (storeTicket == null) {
				break;
			}
			boolean back_buy = storeTicket.getBack_bcdate() != null ? true : false;

			boolean back_yzzz = storeTicket.getBack_upAdd() != null ? true : false;

			boolean back_cfzz = storeTicket.getBack_downAdd() != null ? true : false;

			boolean back_sj = storeTicket.getBack_bctime() != null ? true : false;

			boolean back_que = storeTicket.getBack_seat() != null ? true : false;

			// All operands are plain booleans, so & gives the same result as && here.
			if (back_buy & back_yzzz & back_cfzz & back_sj & back_que) {
				CountTicket.StartCount(db, GoBackTicket.this);
			}
			break;
		}
	}
}
