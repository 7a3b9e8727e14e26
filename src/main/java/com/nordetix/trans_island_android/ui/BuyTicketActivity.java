/*
 * Confirms a one-way order from the single stored BuyTickSelect record, showing its five fields as
 * expandable rows. Tapping a row opens the calendar, schedule or seat screen for a result, and
 * every return rereads the record and refreshes the pay button. When all fields are set, the pay
 * button either hands ordering to CountTicket, or in change mode sends a ticket-change request and
 * opens PayActivity with the returned order. The round-trip button finds the reverse route, stores
 * its id in the record, opens GoBackTicket and closes this screen.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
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
import com.nordetix.trans_island_android.adapter.TicketDetailAdapter;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.utils.AppManager;
import com.nordetix.trans_island_android.utils.CountTicket;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.view.ExpandableListViewHight;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.MomentBanci;
import com.nordetix.trans_island_android.vo.TopText;
import com.nordetix.trans_island_android.vo.XianluData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：单程订单确认（tag_change=1 时为改签）
 * 列出购票记录的日期、上车点、下车点、时间、座位，点击各行回到对应步骤修改；各步骤返回时重新读取购票记录。
 */
@ContentView(R.layout.buy_ticket)
public class BuyTicketActivity extends BaseActivity implements View.OnClickListener,
		ExpandableListView.OnGroupClickListener {

	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;
	@ViewInject(R.id.left_text)
	private ImageView left_text;
	@ViewInject(R.id.center_text)
	private TextView center_text;
	@ViewInject(R.id.right_text)
	private ImageView right_text;
	@ViewInject(R.id.qsdqmc)
	private TextView qsdqmc;
	@ViewInject(R.id.zddqmc)
	private TextView zddqmc;
	@ViewInject(R.id.listView1)
	private ExpandableListViewHight listView1;
	@ViewInject(R.id.buy_go)
	private Button buy_go;
	@ViewInject(R.id.buy_go_back)
	private Button buy_go_back;

	private TopText topText;
	private DbUtils db;
	private BuyTickSelect buy_select;
	private List<String> list;
	private TicketDetailAdapter adapter;
	/**
	 * Set from the tag_change extra; it changes the title, the pay button text and action, and
	 * hides the round-trip button.
	 */
	private boolean change;// 改签
	/**
	 * Starts from the launching intent and is replaced by the extra of the seat screen's result
	 * code 5; shown only once isReady is true.
	 */
	private float seat_price;// 座位总价
	private float taopiao;// 套票价

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		// Read before initTopData, because the title chosen there depends on change.
		change = getIntent().getIntExtra("tag_change", 0) == 1;
		seat_price = getIntent().getFloatExtra("seat_price", 0);
		taopiao = getIntent().getFloatExtra("taopiao", 0);
		initTopData();
		AppInitTop.initTop(topText);

		db = MyApplication.getDataase();
		list = new ArrayList<String>();
		// Created before loadTicket, which calls notifyDataSetChanged on it and fills the same
		// list instance.
		adapter = new TicketDetailAdapter(this, list);
		listView1.setGroupIndicator(null);
		listView1.setOnGroupClickListener(this);
		buy_go.setOnClickListener(this);
		buy_go_back.setOnClickListener(this);
		// A ticket change cannot turn into a round trip, so that entry point is removed.
		if (change) {
			buy_go_back.setVisibility(View.GONE);
		}
		loadTicket();
		listView1.setAdapter(adapter);
	}

	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.orange_top);
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));
		topText.setCenter_text(center_text);
		topText.setCenter_string(getResources().getString(
				change ? R.string.change_ticket : R.string.buy_ticket));
		topText.setRight_text(right_text);
		topText.setRe_top(re_top);
		topText.setUi_type(Constant.BUYTICKETACTIVITY);
	}

	/**
	 * 读取购票记录，按 日期、上车点、下车点、时间、座位 填入列表
	 */
	private void loadTicket() {
		try {
			// Only the first record is used; CheckRoad deletes all records before saving a new
			// one, so coming from there at most one exists.
			buy_select = db.findFirst(BuyTickSelect.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A missing record, or a failed read, becomes an empty one whose getters return null, so
		// rows show nothing and isReady is false.
		if (buy_select == null) {
			buy_select = new BuyTickSelect();
		}
		// Row order is fixed: 0 date, 1 boarding point, 2 drop-off point, 3 time, 4 seat.
		// onGroupClick and onClick index the list by these positions.
		list.clear();
		list.add(buy_select.getBcdate());
		list.add(buy_select.getUpAdd());
		list.add(buy_select.getDownAdd());
		list.add(buy_select.getBctime());
		list.add(buy_select.getSeat());
		adapter.notifyDataSetChanged();
		qsdqmc.setText(buy_select.getQsdiqu());
		zddqmc.setText(buy_select.getZddiqu());

		// The same rmbFlag preference also picks money type "2" in changeTicket and hides the
		// minimum price in CheckRoad.
		String sign = MyApplication.getMyApplication().sp4.getBoolean("rmbFlag", false) ? "$" : "\uffe5";
		if (change) {
			buy_go.setText(getResources().getString(R.string.change_buy));
		} else {
			// Shows 0 until every step is chosen; when ready with seat_price 120, the text is the
			// sign followed by "120.0", a space and pay_text.
			buy_go.setText(sign + (isReady() ? seat_price : 0) + " "
					+ getResources().getString(R.string.pay_text));
		}
		// The background alone signals whether payment can proceed; the click is also re-checked
		// in onClick.
		buy_go.setBackgroundResource(isReady() ? R.drawable.bg_continue_buy_ticket
				: R.drawable.btn_double_ticket_pay);
		// With no package price, the button keeps whatever text the layout gave it.
		if (taopiao > 0) {
			buy_go_back.setText(getResources().getString(R.string.goumaitaopiao) + " " + sign + taopiao);
		}
	}

	/**
	 * 日期、上下车点、时间、座位都已选
	 */
	private boolean isReady() {
		// Seat text of up to three characters counts as unchosen; changeTicket expects a bracketed
		// list, so something like "[]" is rejected here.
		return buy_select.getBcdate() != null && buy_select.getUpAdd() != null
				&& buy_select.getDownAdd() != null && buy_select.getBctime() != null
				&& buy_select.getSeat() != null && buy_select.getSeat().length() > 3;
	}

	/**
	 * 各步骤经 BuyDetailReturn 返回（103、111、112、212、114），选座返回 5 并带 seat_price、taopiao
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the seat screen's code 5 carries prices; if an extra is missing, the current value
		// is kept as the default.
		if (resultCode == 5 && data != null) {
			seat_price = data.getFloatExtra("seat_price", seat_price);
			taopiao = data.getFloatExtra("taopiao", taopiao);
		}
		// Runs for every result, cancellation included, because each step writes its choice into
		// the stored record rather than returning it.
		loadTicket();
	}

	/**
	 * 0 日历（请求码3），3 班次（2），4 座位（5）；1、2 展开后由 TicketDetailAdapter 修改站点（1、4）
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false lets ExpandableListView expand rows 1 and 2, where TicketDetailAdapter
		// offers the station choices.
		if (groupPosition == 1 || groupPosition == 2) {
			return false;
		}
		XianluData xianlu = null;
		MomentBanci banci = null;
		try {
			// Both lookups use ids from the record; a DbException leaves both as null.
			xianlu = db.findFirst(Selector.from(XianluData.class).where("xlid", "==", buy_select.getId()));
			banci = db.findFirst(Selector.from(MomentBanci.class).where("bcid", "=", buy_select.getBcid()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Without a route, no step can be opened; returning true consumes the tap so the row does
		// not expand either.
		if (xianlu == null) {
			return true;
		}
		Intent intent;
		switch (groupPosition) {
		case 0:
			intent = new Intent(this, ClanderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("xls", xianlu);
			intent.putExtra("xl_details", bundle);
			intent.putExtra("flag", true);
			startActivityForResult(intent, 3);
			break;
		case 3:
			// The date row must hold a comma: the part before it goes as "date" and the part after
			// as "day".
			if (list.get(0) != null && list.get(1) != null && list.get(2) != null) {
				intent = new Intent(this, SelectBanciActivity.class);
				intent.putExtra("date", list.get(0).split(",")[0]);
				intent.putExtra("day", list.get(0).split(",")[1]);
				intent.putExtra("banciflag", true);
				intent.putExtra("xianlu", xianlu);
				intent.putExtra("scid", buy_select.getQszd());
				intent.putExtra("xcid", buy_select.getZdzd());
				startActivityForResult(intent, 2);
			}
			break;
		case 4:
			// 班次须在本地班次表中（选时间时写入）
			if (list.get(3) != null && banci != null) {
				// A schedule with xzzw 1 opens the seat map; any other value opens the no-seat
				// screen.
				intent = new Intent(this, banci.getXzzw() == 1 ? SeatActivity.class
						: NotSeatActivity.class);
				intent.putExtra("xianlu", xianlu);
				intent.putExtra("banci", banci);
				intent.putExtra("tag_change", change ? 1 : 0);
				// An already chosen seat is passed back with the total so the seat screen can
				// start from it; buy_flag is true for any non-empty seat text.
				if (list.get(4) != null) {
					intent.putExtra("buy_flag", list.get(4).length() > 0);
					intent.putExtra("sum_price", seat_price);
					intent.putExtra("seat", list.get(4));
				}
				startActivityForResult(intent, 5);
			}
			break;
		default:
			break;
		}
		// Consumed, so rows 0, 3 and 4 never expand.
		return true;
	}

	@Override
	public void onClick(View v) {
		// The record is reread first, so a click always acts on the latest choices; if anything is
		// missing, the click does nothing.
		loadTicket();
		if (!isReady()) {
			return;
		}
		switch (v.getId()) {
		case R.id.buy_go:
			if (change) {
				changeTicket();
			} else {
				// For a normal purchase, order creation is left entirely to CountTicket.
				CountTicket.StartCount(db, this);
			}
			break;
		case R.id.buy_go_back:
			// 往返：返程线路为到达地区到出发地区的线路
			XianluData back = null;
			try {
				List<XianluData> xls = db.findAll(Selector.from(XianluData.class)
						.where("qsdqid", "=", buy_select.getZddqid())
						.and("zddqid", "=", buy_select.getQsdqid()));
				if (xls != null) {
					for (XianluData xl : xls) {
						if (xl.getDisplay() != 1) {
							back = xl;
							break;
						}
					}
				}
				if (back != null) {
					buy_select.setBack_id(back.getXlid());
					// Saved before GoBackTicket opens, so that screen can read the return route
					// from the record.
					db.update(buy_select);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			// Reached both when no reverse route exists and when the query failed; the user stays
			// on this screen.
			if (back == null) {
				Toast.makeText(this, getResources().getString(R.string.no_back_road),
						Toast.LENGTH_SHORT).show();
				break;
			}
			startActivity(new Intent(this, GoBackTicket.class));
			// Closed through AppManager so it also leaves the activity stack that BaseActivity
			// maintains.
			AppManager.getAppManager().finishActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交改签，成功后进入支付界面（改签）
	 */
	private void changeTicket() {
		// Seat "[3-12-7, 3-12-8]" loses its brackets, the first item "3-12-7" is taken, and its
		// third dash part "7" becomes zwh; only the first seat is sent.
		String zwh = buy_select.getSeat().substring(1, buy_select.getSeat().length() - 1)
				.split(",")[0].trim().split("-")[2];
		// A seat number containing ".a" is sent as "-1".
		if (zwh.contains(".a")) {
			zwh = "-1";
		}
		// Money type "2" goes with the rmbFlag preference, and "1" otherwise.
		String moneyType = MyApplication.getMyApplication().sp4.getBoolean("rmbFlag", false) ? "2" : "1";
		// The dialog is dismissed first thing in both callbacks.
		PopupCommon.loadingDialog(this);
		RequestParams params = new RequestParams();
		// cpid comes from the launching intent and is 0 when absent.
		params.addQueryStringParameter("par", RequestParamsUtils.getTicketChange(
				getIntent().getIntExtra("cpid", 0) + "", buy_select.getBcid() + "", zwh,
				buy_select.getQszd() + "", buy_select.getZdzd() + "", moneyType));
		HttpHelper.http().send(HttpRequest.HttpMethod.GET, Constant.CHANGE_TICKET_IN, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						PopupCommon.desteryDialog(BuyTicketActivity.this);
						if (Constant.IS_DEBUG) {
							Log.e("ISLAND", "RequestParamsUtils.getTicketChange():" + error + "-" + msg);
						}
						Toast.makeText(BuyTicketActivity.this, getString(R.string.request_fail),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PopupCommon.desteryDialog(BuyTicketActivity.this);
						if (Constant.IS_DEBUG) {
							Log.v("ISLAND", "RequestParamsUtils.getTicketChange():" + responseInfo.result);
						}
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// Code 1 means accepted; any other code shows the server's msg, and a
							// malformed body is only printed.
							if (json.getInt("code") == 1) {
								// 差价为 0 时同样进入支付界面，由其查询订单状态显示改签成功
								JSONObject data = json.getJSONObject("data");
								Intent intent = new Intent(BuyTicketActivity.this, PayActivity.class);
								intent.putExtra("order", data.getString("order_number"));
								intent.putExtra("price", Float.parseFloat(data.getString("order_price")));
								// Fixed extras pay_type 2, tag_change 1 and change_ticket 1 go to
								// PayActivity; this screen stays open beneath it.
								intent.putExtra("pay_type", 2);
								intent.putExtra("tag_change", 1);
								intent.putExtra("change_ticket", 1);
								startActivity(intent);
							} else {
								PopupCommon.alterDialog(BuyTicketActivity.this, json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
