/*
 * Lets the user pick how many adult, elderly and infant passengers to book on one trip leg, shows
 * the running fare, and saves the pick into the first BuyTickSelect row of the local database. On
 * start it restores any earlier pick from that row. It then sends two GET requests: one for the
 * free seat count, which sets the cap on additions, and one for the per-type prices. The plus and
 * minus buttons keep the counts, the passenger total, the remaining cap, the price total and a
 * list of entry strings in step. Confirm writes the list back and returns to GoBackTicket when the
 * back_flag extra is true, or to BuyTicketActivity otherwise, through setResult when AppManager
 * lists that screen and through a fresh start when it does not.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.utils.AppManager;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.MomentBanci;
import com.nordetix.trans_island_android.vo.TopText;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.not_seat)
public class NotSeatActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.center_text)
	private TextView center_text;
	@ViewInject(R.id.left_text)
	private ImageView left_text;
	@ViewInject(R.id.right_text)
	private ImageView right_text;
	@ViewInject(R.id.adult)
	private TextView adult;// 成人
	@ViewInject(R.id.old)
	private TextView old;// 老人
	@ViewInject(R.id.baby)
	private TextView baby;// 婴儿
	@ViewInject(R.id.adult_price)
	private TextView adult_price;// 成人价格
	@ViewInject(R.id.old_price)
	private TextView old_price;// 老人价格
	@ViewInject(R.id.baby_price)
	private TextView baby_price;// 婴儿价格
	@ViewInject(R.id.count_)
	private TextView count_;// 乘客数量(赋值到界面)
	@ViewInject(R.id.money)
	private TextView money;// 乘客价格(赋值到界面)
	@ViewInject(R.id.adult_edit)
	private TextView adult_edit;// 成人乘客数量(赋值到界面)
	@ViewInject(R.id.old_edit)
	private TextView old_edit;// 老人
	@ViewInject(R.id.baby_edit)
	private TextView baby_edit;// 婴儿
	@ViewInject(R.id.add_adult)
	private TextView add_adult;// 上加号
	@ViewInject(R.id.add_old)
	private TextView add_old;// 上加号
	@ViewInject(R.id.add_baby)
	private TextView add_baby;// 上加号
	@ViewInject(R.id.subtract_adult)
	private TextView subtrack_adult;// 减号
	@ViewInject(R.id.subtract_old)
	private TextView subtract_old;// 减号
	@ViewInject(R.id.subtract_baby)
	private TextView subtract_baby;// 减号
	@ViewInject(R.id.confirm)
	private TextView confirm;
	@ViewInject(R.id.include_content)
	private RelativeLayout re_top;
	/**
	 * Database handle from MyApplication, used to load the selection row in initUI and to update
	 * it in buyTicketDetail.
	 */
	private DbUtils db;
	/**
	 * Total number of passengers picked. hadGoSeat seeds it from the saved entries, each plus adds
	 * one and each minus takes one away. Confirm only acts while it is above 0.
	 */
	private int sum = 0;
	/**
	 * Sum of the entry prices, kept apart from counts times current prices; Confirm sends it back
	 * as seat_price. For example, two adults restored at 120.0 and one elderly passenger added at
	 * 60.0 give 300.0.
	 */
	private Float ticket_sum = 0f;
	/**
	 * Counts per passenger type, indexed 0 adult, 1 elderly, 2 infant, the same as price. The
	 * entry strings use the type codes 1, 3 and 2 for these three types.
	 */
	private int ticket_type[] = new int[3];
	private TopText topText;
	/**
	 * Selection row loaded with findFirst. Its seat field holds the outgoing leg's list and
	 * back_seat holds the return leg's list, both in ArrayList.toString form.
	 */
	private BuyTickSelect ticket;
	/**
	 * Seats that may still be added. It stays 0, so plus does nothing, until the seat check reply
	 * sets it to the free seats minus the restored passengers. Plus lowers it and minus raises it.
	 */
	private int max = 0;
	/**
	 * Trip read from the "banci" extra; only its bcid is used, for the seat check.
	 */
	private MomentBanci banci;
	SpannableStringBuilder style;
	/**
	 * Value of the tppj field in the price reply. Only the outgoing leg passes it back, as the
	 * "taopiao" extra, and it stays 0 when the field is null.
	 */
	private float taopiao;
	/**
	 * One string per picked passenger in the form "code-price-.aN", for example "1-120.0-.a1" for
	 * an adult at 120. Its toString, such as "[1-120.0-.a1, 3-60.0-.a3]", is what gets stored and
	 * is later parsed back by the seat_ methods.
	 */
	private ArrayList<String> buy_ticket = new ArrayList<String>();
	/**
	 * Current unit prices, indexed like ticket_type. They are all 0 until the price reply arrives,
	 * and plus only adds a type whose price is above 0.
	 */
	private float[] price = new float[3];
	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills every @ViewInject field from the not_seat layout; initUI uses those views, so it
		// must run after this call.
		ViewUtils.inject(this);
		try {
			// A DbException thrown from initUI is only printed, and the screen stays as far as
			// setup got.
			initUI();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void initUI() throws DbException {
		// initTopData builds the topText that AppInitTop.initTop reads, so it has to come first.
		initTopData();
		AppInitTop.initTop(topText);
		httpUtils = HttpHelper.http();
		final RequestParams params = new RequestParams();
		final RequestParams params1 = new RequestParams();
		db = MyApplication.getDataase();
		try {
			// Everything below reads fields of this row, so the screen relies on a saved selection
			// row already existing.
			ticket = db.findFirst(BuyTickSelect.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		// This loading dialog is closed by the price reply in every outcome, or by a failed seat
		// check.
		PopupCommon.loadingDialog(this);
		subtrack_adult.setOnClickListener(this);
		subtract_old.setOnClickListener(this);
		subtract_baby.setOnClickListener(this);
		add_adult.setOnClickListener(this);
		add_old.setOnClickListener(this);
		add_baby.setOnClickListener(this);
		confirm.setOnClickListener(this);
		banci = (MomentBanci) getIntent().getSerializableExtra("banci");

		// The restore runs before either request is sent, so sum already holds the restored count
		// when the seat check reply subtracts it from the free seats.
		if (getIntent().getBooleanExtra("back_flag", false)) {
			// 当前乘客可补票数量
			if (ticket.getBack_seat() != null) {

				// Return leg with a saved pick: the counts and the total are rebuilt from
				// back_seat.
				hadGoSeat();
			} else {
				// No saved pick for this leg: the total shows 0.0 and the counts keep their layout
				// text.
				noSeat();
			}
		} else {
			if (ticket.getSeat() != null) {
				// 进行数据处理（已经购票座位）
				hadGoSeat();
			} else {
				noSeat();
			}
		}

		// The seat check asks by the trip's bcid. A reply with code 1 and zws above 0 sets max;
		// any other reply leaves max at 0, so plus stays inert.
		params1.addQueryStringParameter("par", RequestParamsUtils.getCheckZW(banci.getBcid() + ""));
		httpUtils.send(HttpRequest.HttpMethod.GET, Constant.ZW_CHECK, params1,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed seat check closes the loading dialog even if the price request
						// is still running.
						PopupCommon.desteryDialog(NotSeatActivity.this);
						if (Constant.IS_DEBUG) {
							Log.e("ISLAND", "RequestParamsUtils.getCheckZW():"
									+ error + "-" + msg);
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (Constant.IS_DEBUG) {
							Log.v("ISLAND", "RequestParamsUtils.getCheckZW():"
									+ result.result);
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result.result);
							int res = jsonObject.getInt("code");
							if (res == 1) {
								JSONObject json = jsonObject
										.getJSONObject("data");
								if (json.getInt("zws") > 0) {
									max = json.getInt("zws");
									// Seats already restored by hadGoSeat count as taken. For
									// example, 10 seats with 3 restored leaves max = 7.
									max = max - sum;
									// If the restored passengers use up every free seat, max ends
									// at 0 or below and the plus buttons keep their look. Plus
									// also tests max > 0, so it adds nothing.
									if (max > 0) {
										add_adult.setBackgroundResource(R.drawable.btn_add);
										add_baby.setBackgroundResource(R.drawable.btn_add);
										add_old.setBackgroundResource(R.drawable.btn_add);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// Currency code sent with the price request: 1 while rmbFlag is false (shown with ￥), 2
		// when it is true (shown with $).
		int money_type;
		if (!MyApplication.sp4.getBoolean("rmbFlag", false)) {
			// 人民币
			money_type = 1;
		} else {
			money_type = 2;
		}

		// The return leg asks for prices with both legs' bcid, qszd and zdzd values; the outgoing
		// leg sends only its own three.
		if (getIntent().getBooleanExtra("back_flag", false)) {
			params.addQueryStringParameter("par", RequestParamsUtils
					.getPriceDoubleCheck(ticket.getBcid() + "",
							ticket.getBack_bcid() + "", money_type + "",
							ticket.getQszd() + "", ticket.getZdzd() + "",
							ticket.getBack_qszd() + "",
							ticket.getBack_zdzd() + ""));
		} else {
			params.addQueryStringParameter("par", RequestParamsUtils
					.getPriceCheck(ticket.getBcid() + "", money_type + "",
							ticket.getQszd() + "", ticket.getZdzd() + ""));
		}

		httpUtils.send(HttpRequest.HttpMethod.GET, Constant.ZW_PRICE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						PopupCommon.desteryDialog(NotSeatActivity.this);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result.result);
							int res = jsonObject.getInt("code");
							if (res == 1) {
								JSONObject json = jsonObject
										.getJSONObject("data");
								// The prices are read with getDouble, so a fractional part from
								// the server is kept when storing them as float.
								price[0] = (float) json.getDouble("cnpj");
								price[1] = (float) json.getDouble("zzpj");
								price[2] = (float) json.getDouble("yepj");
								// The return leg shows the tao_name labels for the three passenger
								// types instead of the plain names.
								if (getIntent().getBooleanExtra("back_flag", false)) {
									adult.setText(getResources().getString(R.string.adult_tao_name));
									old.setText(getResources().getString(R.string.old_tao_name));
									baby.setText(getResources().getString(R.string.baby_tao_name));
								} else {
									adult.setText(getResources().getString(R.string.adult_name));
									old.setText(getResources().getString(R.string.old_name));
									baby.setText(getResources().getString(R.string.baby_name));
								}
								if (!MyApplication.sp4.getBoolean("rmbFlag", false)) {
									adult_price.setText("￥" + price[0]);
									old_price.setText("￥" + price[1]);
									baby_price.setText("￥" + price[2]);
									// When tppj is null, taopiao keeps its earlier value, which is
									// 0 unless it was set before.
									if (!json.isNull("tppj")) {
										taopiao = Float.valueOf(json
												.getString("tppj"));
									}
								} else {
									adult_price.setText("$" + price[0]);
									old_price.setText("$" + price[1]);
									baby_price.setText("$" + price[2]);
									if (!json.isNull("tppj")) {
										taopiao = Float.valueOf(json
												.getString("tppj"));
									}
								}
								// The counts are re-read from the displayed numbers, which
								// hadGoSeat set for the restored types. Each text must be a plain
								// integer for Integer.valueOf to parse it.
								ticket_type[0] = Integer.valueOf(adult_edit
										.getText().toString());
								ticket_type[1] = Integer.valueOf(old_edit
										.getText().toString());
								ticket_type[2] = Integer.valueOf(baby_edit
										.getText().toString().trim());
								PopupCommon.desteryDialog(NotSeatActivity.this);
							} else {
								// Any other code also closes the dialog; the prices stay 0.
								PopupCommon.desteryDialog(NotSeatActivity.this);
							}
						} catch (JSONException e) {
							PopupCommon.desteryDialog(NotSeatActivity.this);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Builds the header description that AppInitTop.initTop applies: a back button on the left,
	 * the title in the middle, and the right view with the SEATACTIVITY type. Only the left button
	 * gets this activity as its click listener.
	 */
	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.orange_top);
		topText = new TopText();
		topText.setLeft_text(left_text);
		left_text.setOnClickListener(this);
		topText.setLeft_string(getResources().getString(R.string.back));

		topText.setCenter_text(center_text);
		topText.setCenter_string(getResources().getString(R.string.select_people_count));

		topText.setRight_text(right_text);
		topText.setUi_type(Constant.SEATACTIVITY);
	}

	@Override
	public void onClick(View v) {
		// The three plus cases and the three minus cases follow one pattern each; they differ only
		// in the array index, the type code and the views they touch.
		switch (v.getId()) {
		case R.id.add_adult:
			if (getIntent().getBooleanExtra("back_flag", false)) {
				// This local array shadows the field. It holds the outgoing leg's counts from
				// backSeat, while this.ticket_type holds the return leg's counts. When the two are
				// equal for this type, an alert is shown and nothing is added, so the return leg
				// cannot pass the outgoing leg's count.
				int ticket_type[] = backSeat();// 存在订单中（补票）
				if (ticket_type[0] == this.ticket_type[0]) {
					PopupCommon.alterDialog(this, getResources().getString(R.string.seat_dialog_text));
					break;
				}
			}
			// Both sides of & are evaluated; an add needs a free seat and a loaded price above 0.
			if (max > 0 & price[0] > 0) {
				subtrack_adult.setBackgroundResource(R.drawable.btn_substact);
				// With tag_change set to 1, every plus resets the whole pick to one passenger of
				// this type. Counts, list and ticket_sum are cleared, and the other types' minus
				// buttons are greyed. For example, 2 adults and 1 infant followed by plus on adult
				// leaves 1 adult.
				if (getIntent().getIntExtra("tag_change", 0) == 1) {
					buy_ticket.clear();
					ticket_type[0] = 0;
					ticket_type[1] = 0;
					ticket_type[2] = 0;
					ticket_sum = 0f;
					ticket_type[0]++;
					ticket_sum = ticket_sum + price[0];
					adult_edit.setText(ticket_type[0] + "");
					old_edit.setText(ticket_type[1] + "");
					baby_edit.setText(ticket_type[2] + "");
					if (ticket_type[0] == 0) {
						subtrack_adult.setBackgroundResource(R.drawable.btn_substact_no);
					}
					if (ticket_type[1] == 0) {
						subtract_old.setBackgroundResource(R.drawable.btn_substact_no);
					}
					if (ticket_type[2] == 0) {
						subtract_baby.setBackgroundResource(R.drawable.btn_substact_no);
					}
				} else {
					ticket_type[0]++;
					ticket_sum = ticket_sum + price[0];
				}
				// The entry uses the float text of the price, so a price of 120 becomes
				// "1-120.0-.a1". The minus case builds the same text to find the entry again.
				buy_ticket.add("1" + "-" + price[0] + "-" + ".a1");
				// In tag_change mode sum is set to 1 and max is not lowered. Otherwise max loses
				// one seat and sum gains one.
				if (getIntent().getIntExtra("tag_change", 0) == 1) {
					sum = 0;
					sum++;
				} else {
					max--;
					sum++;
				}if (max == 0) {
					add_adult.setBackgroundResource(R.drawable.btn_add_no);
					add_old.setBackgroundResource(R.drawable.btn_add_no);
					add_baby.setBackgroundResource(R.drawable.btn_add_no);
				}
				adult_edit.setText(ticket_type[0] + "");
				if (sum > 0) {
					confirm.setBackgroundResource(R.drawable.btn_confirm_color);
				} else {
					confirm.setBackgroundResource(R.drawable.btn_confirm);
				}
			
				// The shown count is sum, but the total below is counts times current prices, not
				// ticket_sum. For 2 adults at 120.0 and 1 infant at 30.0 it shows 270.0.
				count_.setText(sum + "");
				if (!MyApplication.sp4.getBoolean("rmbFlag", false)) {
					str = getResources().getString(R.string.not_seat_money_text)
							+ "  ￥"
							+ (ticket_type[0] * price[0] + ticket_type[1]
									* price[1] + ticket_type[2] * price[2]);
				} else {
					str = getResources().getString(R.string.not_seat_money_text)
							+ "  $"
							+ (ticket_type[0] * price[0] + ticket_type[1]
									* price[1] + ticket_type[2] * price[2]);
				}

				// The colour span runs from just after the first ':' to the end of the text. If
				// the label holds no ':', indexOf gives -1, the span starts at 0 and the whole
				// text is coloured.
				bstart = str.indexOf(":") + 1;// 记录起始位置（参数内容是要查找字符）
				// Adding and then removing 1 cancels out, so bend is simply the text length.
				bend = str.length() + 1 - 1;

				style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.month_color)),
						bstart, bend, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

				money.setText(style);
			}
			break;
		case R.id.subtract_adult:
			// Minus does nothing at 0; otherwise it undoes one plus of this type.
			if (ticket_type[0] > 0) {
				ticket_type[0]--;
				if (ticket_type[0] == 0) {
					subtrack_adult.setBackgroundResource(R.drawable.btn_substact_no);
				}
				// Only the first entry equal to the adult text at the current price is removed.
				for (int i = 0; i < buy_ticket.size(); i++) {
					if (("1" + "-" + price[0] + "-" + ".a1")
							.equals(buy_ticket.get(i))) {
						buy_ticket.remove(i);
						break;
					}
				}
				// The shortened list goes into the in-memory row at once; the database row only
				// changes on Confirm.
				if (getIntent().getBooleanExtra("back_flag", false)) {
					ticket.setBack_seat(buy_ticket.toString());
				} else {
					ticket.setSeat(buy_ticket.toString());
				}
				ticket_sum = ticket_sum - price[0];
				adult_edit.setText(ticket_type[0] + "");
				sum--;
				if (sum > 0) {
					confirm.setBackgroundResource(R.drawable.btn_confirm_color);
				} else {
					confirm.setBackgroundResource(R.drawable.btn_confirm);
				}
				// The freed seat goes back to max, and all plus buttons get their active look
				// whenever max is then above 0.
				max++;
				if (max > 0) {
					add_adult.setBackgroundResource(R.drawable.btn_add);
					add_old.setBackgroundResource(R.drawable.btn_add);
					add_baby.setBackgroundResource(R.drawable.btn_add);
				}
				count_.setText(sum + "");
				if (!MyApplication.sp4.getBoolean("rmbFlag", false)) {
					str = getResources().getString(R.string.not_seat_money_text)
							+ "  ￥"
							+ (ticket_type[0] * price[0] + ticket_type[1]
									* price[1] + ticket_type[2] * price[2]);
				} else {
					str = getResources().getString(R.string.not_seat_money_text)
							+ "  $"
							+ (ticket_type[0] * price[0] + ticket_type[1]
									* price[1] + ticket_type[2] * price[2]);
				}

				bstart = str.indexOf(":") + 1;// 记录起始位置（参数内容是要查找字符）
				bend = str.length() + 1 - 1;

				style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.month_color)),
						bstart, bend, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

				money.setText(style);
			}
			break;
		case R.id.add_old:
			if (getIntent().getBooleanExtra("back_flag", false)) {
				// 选座但进入乘客界面做出判断
				int ticket_type[] = backSeat();// 存在订单中（补票）
				// Same outgoing-leg cap as for adults, checked on index 1, which backSeat fills
				// from type code 3.
				if (ticket_type[1] == this.ticket_type[1]) {
					PopupCommon.alterDialog(this, getResources().getString(R.string.seat_dialog_text));
					break;
				}
			}
			if (max > 0 & price[1] > 0) {
				subtract_old.setBackgroundResource(R.drawable.btn_substact);
				// Same single-passenger reset as in the adult case, leaving one elderly passenger.
				if (getIntent().getIntExtra("tag_change", 0) == 1) {
					buy_ticket.clear();
					ticket_type[0] = 0;
					ticket_type[1] = 0;
					ticket_type[2] = 0;
					ticket_sum = 0f;
					ticket_type[1]++;
					ticket_sum = ticket_sum + price[1];
					adult_edit.setText(ticket_type[0] + "");
					old_edit.setText(ticket_type[1] + "");
					baby_edit.setText(ticket_type[2] + "");
					if (ticket_type[0] == 0) {
						subtrack_adult
								.setBackgroundResource(R.drawable.btn_substact_no);
					}
					if (ticket_type[1] == 0) {
						subtract_old
								.setBackgroundResource(R.drawable.btn_substact_no);
					}
					if (ticket_type[2] == 0) {
						subtract_baby
								.setBackgroundResource(R.drawable.btn_substact_no);
					}
				} else {
					ticket_type[1]++;
					ticket_sum = ticket_sum + price[1];
				}
				// Elderly entries use type code 3 and the suffix .a3, while their array index is
				// 1.
				buy_ticket.add("3" + "-" + price[1] + "-" + ".a3");
				if (getIntent().getIntExtra("tag_change", 0) == 1) {
					sum = 0;
					sum++;
				} else {
					max--;
					sum++;
				}
				// Once the last free seat is taken, all three plus buttons turn grey together,
				// since they share max.
				if (max == 0) {
					add_adult.setBackgroundResource(R.drawable.btn_add_no);
					add_old.setBackgroundResource(R.drawable.btn_add_no);
					add_baby.setBackgroundResource(R.drawable.btn_add_no);
				}
				old_edit.setText(ticket_type[1] + "");
				if (sum > 0) {
					confirm.setBackgroundResource(R.drawable.btn_confirm_color);
				} else {
					confirm.setBackgroundResource(R.drawable.btn_confirm);
				}
				count_.setText(sum + "");
				if (!MyApplication.sp4.getBoolean("rmbFlag", false)) {
					str = getResources().getString(R.string.not_seat_money_text)
							+ "  ￥"
							+ (ticket_type[0] * price[0] + ticket_type[1]
									* price[1] + ticket_type[2] * price[2]);
				} else {
					str = getResources().getString(R.string.not_seat_money_text)
							+ "  $"
							+ (ticket_type[0] * price[0] + ticket_type[1]
									* price[1] + ticket_type[2] * price[2]);
				}

				bstart = str.indexOf(":") + 1;// 记录起始位置（参数内容是要查找字符）
				bend = str.length() + 1 - 1;

				style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.month_color)),
						bstart, bend, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

				money.setText(style);
			}
			break;
		case R.id.subtract_old:
			if (ticket_type[1] > 0) {
				ticket_type[1]--;
				if (ticket_type[1] == 0) {
					subtract_old.setBackgroundResource(R.drawable.btn_substact_no);
				}
				// The search text must match what the elderly plus built, code 3 with the current
				// price.
				for (int i = 0; i < buy_ticket.size(); i++) {
					if (("3" + "-" + price[1] + "-" + ".a3")
							.equals(buy_ticket.get(i))) {
						buy_ticket.remove(i);
						break;
					}
				}
				if (getIntent().getBooleanExtra("back_flag", false)) {
					ticket.setBack_seat(buy_ticket.toString());
				} else {
					ticket.setSeat(buy_ticket.toString());
				}
				ticket_sum = ticket_sum - price[1];
				old_edit.setText(ticket_type[1] + "");
				sum--;
				if (sum > 0) {
					confirm.setBackgroundResource(R.drawable.btn_confirm_color);
				} else {
					confirm.setBackgroundResource(R.drawable.btn_confirm);
				}
				max++;
				if (max > 0) {
					add_adult.setBackgroundResource(R.drawable.btn_add);
					add_old.setBackgroundResource(R.drawable.btn_add);
					add_baby.setBackgroundResource(R.drawable.btn_add);
				}
				count_.setText(sum + "");
				if (!MyApplication.sp4.getBoolean("rmbFlag", false)) {
					str = getResources().getString(R.string.not_seat_money_text)
							+ "  ￥"
							+ (ticket_type[0] * price[0] + ticket_type[1]
									* price[1] + ticket_type[2] * price[2]);
				} else {
					str = getResources().getString(R.string.not_seat_money_text)
							+ "  $"
							+ (ticket_type[0] * price[0] + ticket_type[1]
									* price[1] + ticket_type[2] * price[2]);
				}

				bstart = str.indexOf(":") + 1;// 记录起始位置（参数内容是要查找字符）
				bend = str.length() + 1 - 1;

				style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.month_color)),
						bstart, bend, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

				money.setText(style);
			}
			break;
		case R.id.add_baby:
			if (getIntent().getBooleanExtra("back_flag", false)) {
				int ticket_type[] = backSeat();// 存在订单中（补票）
				// Infant cap, checked on index 2, which backSeat fills from type code 2.
				if (ticket_type[2] == this.ticket_type[2]) {
					PopupCommon.alterDialog(this, getResources().getString(R.string.seat_dialog_text));
					break;
				}
			}
			if (max > 0 & price[2] > 0) {
				subtract_baby.setBackgroundResource(R.drawable.btn_substact);
				// Same single-passenger reset, leaving one infant.
				if (getIntent().getIntExtra("tag_change", 0) == 1) {
					buy_ticket.clear();
					ticket_type[0] = 0;
					ticket_type[1] = 0;
					ticket_type[2] = 0;
					ticket_sum = 0f;
					ticket_type[2]++;
					ticket_sum = ticket_sum + price[2];
					adult_edit.setText(ticket_type[0] + "");
					old_edit.setText(ticket_type[1] + "");
					baby_edit.setText(ticket_type[2] + "");
					if (ticket_type[0] == 0) {
						subtrack_adult
								.setBackgroundResource(R.drawable.btn_substact_no);
					}
					if (ticket_type[1] == 0) {
						subtract_old
								.setBackgroundResource(R.drawable.btn_substact_no);
					}
					if (ticket_type[2] == 0) {
						subtract_baby
								.setBackgroundResource(R.drawable.btn_substact_no);
					}
				} else {
					ticket_type[2]++;
					ticket_sum = ticket_sum + price[2];
				}
				// Infant entries use type code 2 and the suffix .a2.
				buy_ticket.add("2" + "-" + price[2] + "-" + ".a2");
				if (getIntent().getIntExtra("tag_change", 0) == 1) {
					sum = 0;
					sum++;
				} else {
					max--;
					sum++;
				}
				if (max == 0) {
					add_adult.setBackgroundResource(R.drawable.btn_add_no);
					add_old.setBackgroundResource(R.drawable.btn_add_no);
					add_baby.setBackgroundResource(R.drawable.btn_add_no);
				}
				baby_edit.setText(ticket_type[2] + "");
				if (sum > 0) {
					confirm.setBackgroundResource(R.drawable.btn_confirm_color);
				} else {
					confirm.setBackgroundResource(R.drawable.btn_confirm);
				}
				count_.setText(sum + "");

				if (!MyApplication.sp4.getBoolean("rmbFlag", false)) {
					str = getResources().getString(R.string.not_seat_money_text)
							+ "  ￥"
							+ (ticket_type[0] * price[0] + ticket_type[1]
									* price[1] + ticket_type[2] * price[2]);
				} else {
					str = getResources().getString(R.string.not_seat_money_text)
							+ "  $"
							+ (ticket_type[0] * price[0] + ticket_type[1]
									* price[1] + ticket_type[2] * price[2]);
				}
				bstart = str.indexOf(":") + 1;// 记录起始位置（参数内容是要查找字符）
				// Here bend is set straight to the length, which gives the same span as in the
				// other cases.
				bend = str.length();

				style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.month_color)),
						bstart, bend, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

				money.setText(style);
			}
			break;
		case R.id.subtract_baby:
			if (ticket_type[2] > 0) {
				ticket_type[2]--;
				if (ticket_type[2] == 0) {
					subtract_baby.setBackgroundResource(R.drawable.btn_substact_no);
				}
				for (int i = 0; i < buy_ticket.size(); i++) {
					if (("2" + "-" + price[2] + "-" + ".a2")
							.equals(buy_ticket.get(i))) {
						buy_ticket.remove(i);
						break;
					}
				}
				// As with the other minus cases, the list goes only into the in-memory row for the
				// current leg.
				if (getIntent().getBooleanExtra("back_flag", false)) {
					ticket.setBack_seat(buy_ticket.toString());
				} else {
					ticket.setSeat(buy_ticket.toString());
				}
				ticket_sum = ticket_sum - price[2];
				baby_edit.setText(ticket_type[2] + "");
				sum--;
				if (sum > 0) {
					confirm.setBackgroundResource(R.drawable.btn_confirm_color);
				} else {
					confirm.setBackgroundResource(R.drawable.btn_confirm);
				}
				max++;
				if (max > 0) {
					add_adult.setBackgroundResource(R.drawable.btn_add);
					add_old.setBackgroundResource(R.drawable.btn_add);
					add_baby.setBackgroundResource(R.drawable.btn_add);
				}
				count_.setText(sum + "");
				if (!MyApplication.sp4.getBoolean("rmbFlag", false)) {
					str = getResources().getString(R.string.not_seat_money_text)
							+ "  ￥"
							+ (ticket_type[0] * price[0] + ticket_type[1]
									* price[1] + ticket_type[2] * price[2]);
				} else {
					str = getResources().getString(R.string.not_seat_money_text)
							+ "  $"
							+ (ticket_type[0] * price[0] + ticket_type[1]
									* price[1] + ticket_type[2] * price[2]);
				}

				bstart = str.indexOf(":") + 1;// 记录起始位置（参数内容是要查找字符）
				bend = str.length() + 1 - 1;

				style = new SpannableStringBuilder(str);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.month_color)),
						bstart, bend, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

				money.setText(style);
			}
			break;
		case R.id.confirm:
			// Saving and returning happen in buyTicketDetail, which does nothing while sum is 0.
			buyTicketDetail();
			break;
		case R.id.left_text:
			// Back from the header returns to the calling screen with seat_flag 1 and, as
			// seat_price, the "sum_price" extra this screen was given (0 if absent). The current
			// pick is not saved.
			if (getIntent().getBooleanExtra("back_flag", false)) {
				// When AppManager's isExitActivity reports GoBackTicket, result code 5 is set and
				// this screen finishes. Otherwise GoBackTicket is started with the same extras and
				// this screen still finishes.
				if (AppManager.getAppManager().isExitActivity(
						GoBackTicket.class)) {
					// 保存之前界面数据
					Intent back_intent = new Intent();
					back_intent.putExtra("seat_flag", 1);
					back_intent.putExtra("seat_price", getIntent()
							.getFloatExtra("sum_price", 0));
					setResult(5, back_intent);
					AppManager.getAppManager().finishActivity();
				} else {
					Intent intent_actitrip = new Intent(activity,
							GoBackTicket.class);
					intent_actitrip.putExtra("seat_flag", 1);
					intent_actitrip.putExtra("seat_price", getIntent()
							.getFloatExtra("sum_price", 0));
					startActivity(intent_actitrip);
					AppManager.getAppManager().finishActivity();
				}
			} else {
				// Outgoing leg: the same two paths, aimed at BuyTicketActivity.
				if (AppManager.getAppManager().isExitActivity(
						BuyTicketActivity.class)) {
					// 保存之前界面数据
					Intent back_intent = new Intent();
					back_intent.putExtra("seat_flag", 1);
					back_intent.putExtra("seat_price", getIntent()
							.getFloatExtra("sum_price", 0));
					setResult(5, back_intent);
					AppManager.getAppManager().finishActivity();
				} else {
					Intent intent_actitrip = new Intent(activity,
							BuyTicketActivity.class);
					intent_actitrip.putExtra("seat_flag", 1);
					intent_actitrip.putExtra("seat_price", getIntent()
							.getFloatExtra("sum_price", 0));
					startActivity(intent_actitrip);
					AppManager.getAppManager().finishActivity();
				}
			}
			break;
		default:
			break;
		}
	}

	// 判断选择定制是否已经存在
	public int seat_adult() {
		// Parses the saved list of the current leg. The brackets are cut off, the rest is split on
		// ',', and each entry's text before '-' is trimmed, so " 3-60.0-.a3" still matches. Each
		// adult entry adds its saved price to ticket_sum, one to sum and one to ticket_type[0],
		// and is copied into buy_ticket. For "[1-120.0-.a1, 3-60.0-.a3]" this gives one adult and
		// a ticket_sum of 120.0. The saved string must be non-null, and hadGoSeat is only called
		// after that check.
		String[] couponText = null;
		if (getIntent().getBooleanExtra("back_flag", false)) {
			couponText = ticket.getBack_seat()
					.substring(1, ticket.getBack_seat().length() - 1).trim()
					.split(",");
		} else {
			couponText = ticket.getSeat()
					.substring(1, ticket.getSeat().length() - 1).trim()
					.split(",");
		}
		// For an empty list "[]", the split yields one empty piece, which matches no type code, so
		// nothing is added.
		for (String coupon : couponText) {
			if (coupon.split("-")[0].trim().equals("1")) {
				ticket_sum = ticket_sum + Float.valueOf(coupon.split("-")[1]);
				sum += 1;
				ticket_type[0] += 1;
				buy_ticket.add("1" + "-" + Float.valueOf(coupon.split("-")[1])
						+ "-" + ".a1");
			}
		}
		return ticket_type[0];
	}

	// 判断选择定制是否已经存在
	public int seat_old() {
		// Same parse as seat_adult, for type code 3 into ticket_type[1].
		String[] couponText_old = null;
		if (getIntent().getBooleanExtra("back_flag", false)) {
			couponText_old = ticket.getBack_seat()
					.substring(1, ticket.getBack_seat().length() - 1).trim()
					.split(",");
		} else {
			couponText_old = ticket.getSeat()
					.substring(1, ticket.getSeat().length() - 1).trim()
					.split(",");
		}
		for (String coupon : couponText_old) {
			if (coupon.split("-")[0].trim().equals("3")) {
				ticket_sum = ticket_sum + Float.valueOf(coupon.split("-")[1]);
				sum += 1;
				ticket_type[1] += 1;
				buy_ticket.add("3" + "-" + Float.valueOf(coupon.split("-")[1])
						+ "-" + ".a3");
			}
		}
		return ticket_type[1];
	}

	/**
	 * Same parse as seat_adult, for type code 2 into ticket_type[2]. All three seat_ methods add
	 * onto the same fields, so each must run only once per screen.
	 */
	public int seat_baby() {
		String[] couponText_baby = null;
		if (getIntent().getBooleanExtra("back_flag", false)) {
			couponText_baby = ticket.getBack_seat()
					.substring(1, ticket.getBack_seat().length() - 1).trim()
					.split(",");
		} else {
			couponText_baby = ticket.getSeat()
					.substring(1, ticket.getSeat().length() - 1).trim()
					.split(",");
		}
		for (String coupon : couponText_baby) {
			if (coupon.split("-")[0].trim().equals("2")) {
				ticket_sum = ticket_sum + Float.valueOf(coupon.split("-")[1]);
				sum += 1;
				ticket_type[2] += 1;
				buy_ticket.add("2" + "-" + Float.valueOf(coupon.split("-")[1])
						+ "-" + ".a2");
			}
		}
		return ticket_type[2];
	}

	/**
	 * System back behaves like the header back button: nothing is saved, and seat_price is the
	 * incoming sum_price.
	 */
	@Override
	public void onBackPressed() {
		if (getIntent().getBooleanExtra("back_flag", false)) {
			if (AppManager.getAppManager().isExitActivity(GoBackTicket.class)) {
				// 保存之前界面数据
				Intent back_intent = new Intent();
				back_intent.putExtra("seat_flag", 1);
				back_intent.putExtra("seat_price", getIntent()
						.getFloatExtra("sum_price", 0));
				setResult(5, back_intent);
				AppManager.getAppManager().finishActivity();
			} else {
				Intent intent_actitrip = new Intent(activity,
						GoBackTicket.class);
				intent_actitrip.putExtra("seat_flag", 1);
				intent_actitrip.putExtra("seat_price", getIntent()
						.getFloatExtra("sum_price", 0));
				startActivity(intent_actitrip);
				AppManager.getAppManager().finishActivity();
			}
		} else {
			if (AppManager.getAppManager().isExitActivity(
					BuyTicketActivity.class)) {
				// 保存之前界面数据
				Intent back_intent = new Intent();
				back_intent.putExtra("seat_flag", 1);
				back_intent.putExtra("seat_price", getIntent()
						.getFloatExtra("sum_price", 0));
				setResult(5, back_intent);
				AppManager.getAppManager().finishActivity();
			} else {
				Intent intent_actitrip = new Intent(activity,
						BuyTicketActivity.class);
				intent_actitrip.putExtra("seat_flag", 1);
				intent_actitrip.putExtra("seat_price", getIntent()
						.getFloatExtra("sum_price", 0));
				startActivity(intent_actitrip);
				AppManager.getAppManager().finishActivity();
			}
		}
	}

	/**
	 * Confirm handler, which acts only while sum is above 0. On the return leg, the outgoing list
	 * string is split on ',' and its piece count must equal the size of the return pick; otherwise
	 * a toast is shown and nothing is saved. For example, "[1-120.0-.a1, 3-60.0-.a3]" needs
	 * exactly two return passengers. Then the list is stored in back_seat or seat, the row is
	 * updated, and the screen returns with seat_flag 1 and ticket_sum as seat_price.
	 */
	public void buyTicketDetail() {
		boolean isGoBack = true;
		if (sum > 0) {
			if (getIntent().getBooleanExtra("back_flag", false)) {
				String[] couponText = ticket.getSeat().split(",");
				if (couponText.length != buy_ticket.size()) {
					isGoBack = false;
					Toast.makeText(this, "您选择的套票类型或者数据不一样", Toast.LENGTH_LONG).show();
					return;
				}
			}
			if (isGoBack == true) {
				if (getIntent().getBooleanExtra("back_flag", false)) {
					ticket.setBack_seat(buy_ticket.toString());
				} else {
					ticket.setSeat(buy_ticket.toString());
				}

				try {
					// A failed update is only printed, and the screen still returns with the new
					// total.
					db.update(ticket);
				} catch (DbException e) {
					e.printStackTrace();
				}
				if (getIntent().getBooleanExtra("back_flag", false)) {
					if (AppManager.getAppManager().isExitActivity(
							GoBackTicket.class)) {
						// 保存之前界面数据
						Intent back_intent = new Intent();
						back_intent.putExtra("seat_flag", 1);
						// The return leg sends ticket_sum without taopiao.
						back_intent.putExtra("seat_price", ticket_sum);
						setResult(5, back_intent);
						AppManager.getAppManager().finishActivity();
					} else {
						Intent intent_actitrip = new Intent(activity,
								GoBackTicket.class);
						intent_actitrip.putExtra("seat_flag", 1);
						intent_actitrip.putExtra("seat_price", ticket_sum);
						startActivity(intent_actitrip);
						AppManager.getAppManager().finishActivity();
					}
				} else {
					if (AppManager.getAppManager().isExitActivity(
							BuyTicketActivity.class)) {
						// 保存之前界面数据
						Intent back_intent = new Intent();
						back_intent.putExtra("seat_flag", 1);
						back_intent.putExtra("seat_price", ticket_sum);
						// Only the outgoing leg passes taopiao back, together with the total.
						back_intent.putExtra("taopiao", taopiao);
						setResult(5, back_intent);
						AppManager.getAppManager().finishActivity();
					} else {
						Intent intent_actitrip = new Intent(activity,
								BuyTicketActivity.class);
						intent_actitrip.putExtra("seat_flag", 1);
						intent_actitrip.putExtra("seat_price", ticket_sum);
						intent_actitrip.putExtra("taopiao", taopiao);
						startActivity(intent_actitrip);
						AppManager.getAppManager().finishActivity();
					}
				}
			}
		}
	}

	/**
	 * Scratch fields shared by every total display: str holds the text, and bstart and bend hold
	 * the bounds of the colour span.
	 */
	int bstart = 0;
	int bend = 0;
	String str = "";

	// 已经存在乘客数据
	public void hadGoSeat() {
		// The three parses run in this order and each one appends to sum, ticket_sum and
		// buy_ticket. Each type with a count above 0 gets its number shown and an active minus
		// button.
		int ticketAdult = seat_adult();
		int ticketOld = seat_old();
		int ticketBaby = seat_baby();
		// 保存之前界面数据
		// 成人数量赋值
		if (ticketAdult > 0) {
			subtrack_adult.setBackgroundResource(R.drawable.btn_substact);
			adult_edit.setText(ticketAdult + "");
		}
		// 老人数量赋值
		if (ticketOld > 0) {
			subtract_old.setBackgroundResource(R.drawable.btn_substact);
			old_edit.setText(ticketOld + "");
		}
		// 婴儿数量赋值
		if (ticketBaby > 0) {
			subtract_baby.setBackgroundResource(R.drawable.btn_substact);
			baby_edit.setText(ticketBaby + "");
		}
		// Confirm gets its active look if any type was restored.
		if (ticketAdult > 0 | ticketOld > 0 | ticketBaby > 0) {
			confirm.setBackgroundResource(R.drawable.btn_confirm_color);
		}

		count_.setText(sum + "");

		// 价格钱赋值
		// Here the total is the sum of the saved prices, not counts times the current prices.
		if (!MyApplication.sp4.getBoolean("rmbFlag", false)) {
			str = getResources().getString(R.string.not_seat_money_text)
					+ "  ￥" + ticket_sum;
		} else {
			str = getResources().getString(R.string.not_seat_money_text)
					+ "  $" + ticket_sum;
		}
		bstart = str.indexOf(":") + 1;// 记录起始位置（参数内容是要查找字符）
		bend = str.length() + 1 - 1;

		style = new SpannableStringBuilder(str);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.month_color)),
				bstart, bend, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

		money.setText(style);
	}

	// 不存在选择乘客数据
	public void noSeat() {
		// Shows ticket_sum, which is 0.0 here because nothing was restored, with the same colour
		// span as the other totals.
		if (!MyApplication.sp4.getBoolean("rmbFlag", false)) {
			str = getResources().getString(R.string.not_seat_money_text)
					+ "  ￥" + ticket_sum;
		} else {
			str = getResources().getString(R.string.not_seat_money_text)
					+ "  $" + ticket_sum;
		}

		bstart = str.indexOf(":") + 1;// 记录起始位置（参数内容是要查找字符）
		bend = str.length() + 1 - 1;

		style = new SpannableStringBuilder(str);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.month_color)),
				bstart, bend, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

		money.setText(style);
	}

	// 传递过来的已存在的数据
	public int[] backSeat() {
		// Counts the outgoing leg's saved entries per type, read from seat even on the return leg.
		// Type code 1 goes to index 0, code 3 to index 1 and code 2 to index 2, matching
		// ticket_type. Outside the return leg it returns all zeros. For "[1-120.0-.a1,
		// 1-120.0-.a1, 2-30.0-.a2]" it gives {2, 0, 1}.
		int[] count = new int[3];
		if (getIntent().getBooleanExtra("back_flag", false)) {
			String[] couponText = ticket
					.getSeat()
					.substring(1, ticket.getSeat().length() - 1).split(",");
			int cn_count = 0;
			int ye_count = 0;
			int zz_count = 0;
			for (String coupon : couponText) {
				if (coupon.split("-")[0].trim().equals("1")) {
					cn_count++;
				} else if (coupon.split("-")[0].trim().equals("2")) {
					ye_count++;
				} else if (coupon.split("-")[0].trim().equals("3")) {
					zz_count++;
				}
			}
			// The counts are stored by array index, not in the order they are counted.
			count[0] = cn_count;
			count[2] = ye_count;
			count[1] = zz_count;
		}
		return count;
	}
}
