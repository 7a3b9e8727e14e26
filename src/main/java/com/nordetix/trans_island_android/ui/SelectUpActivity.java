/*
 * Runs the stop-selection screen of a ticket flow, where the user picks a stop first from the up
 * list and then from the down list, either by tapping it on a zoomable map or through
 * UpListActivity. initUI reads the intent extras, fills the two place-name fields from DiquData,
 * and starts initDate. initDate fetches the stop entries, splits them by type into up and down,
 * and hands off to handler1, which draws the active list on map_info. Map taps reach upClick, and
 * list picks reach onActivityResult; both write the choice into the first BuyTickSelect row. From
 * there the code switches to the down list, returns through BuyDetailReturn, or opens
 * SelectBanciActivity, depending on up_down_flag. back_flag chooses whether the Back_* fields or
 * the plain fields of that row are read and written.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.core.Bubble;
import com.nordetix.trans_island_android.core.Shape;
import com.nordetix.trans_island_android.core.ShapeExtension;
import com.nordetix.trans_island_android.utils.AddShape;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.utils.AppManager;
import com.nordetix.trans_island_android.utils.BuyDetailReturn;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.ImageAnimation;
import com.nordetix.trans_island_android.utils.LocationCompare;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.utils.ScaleBitmap;
import com.nordetix.trans_island_android.version.vo.Moment;
import com.nordetix.trans_island_android.view.HighlightImageView;
import com.nordetix.trans_island_android.view.ImageMap;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.DiquData;
import com.nordetix.trans_island_android.vo.MomentZhanDian;
import com.nordetix.trans_island_android.vo.TopText;
import com.nordetix.trans_island_android.vo.XianluData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one selection session: the up and down stop lists filled once from the
 * server, the map positions of the list currently drawn, and a BuyTickSelect record that is read
 * again from the database before each change.
 */
@ContentView(R.layout.select_up)
public class SelectUpActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;
	@ViewInject(R.id.up_dq)
	private AutoCompleteTextView up_dq;
	@ViewInject(R.id.down_dq)
	private AutoCompleteTextView down_dq;
	// 地图信息
	@ViewInject(R.id.map_info)
	private ImageMap map_info;
	/**
	 * Taken from map_info only after the map bitmap is installed in initUI; onClick reads its
	 * scale on every tap, including taps on non-zoom buttons, so it must be set before any
	 * listener fires.
	 */
	private HighlightImageView highlight;
	/**
	 * Animation handler from ImageAnimation, bound to image2 and set; locationDiQu2 queues
	 * messages 1 to 5 on it.
	 */
	Handler handler;
	@ViewInject(R.id.right_text)
	private ImageView right_text;
	@ViewInject(R.id.left_text)
	private ImageView left_text;
	@ViewInject(R.id.center_text)
	private TextView center_text;
	@ViewInject(R.id.add_scale)
	private Button add_scale;
	@ViewInject(R.id.sub_scale)
	private Button sub_scale;
	private boolean flag = true;
	/* true while the boarding stop is being chosen, false for the alighting stop */
	private boolean flag_up_down = true;
	/**
	 * Main-thread handler that waits for message 1, which initDate posts once the stop lists are
	 * filled.
	 */
	Handler handler1;
	/**
	 * Receives every response entry whose type is 1, in response order.
	 */
	private List<MomentZhanDian> up;
	/**
	 * Receives every response entry whose type is not 1, in response order.
	 */
	private List<MomentZhanDian> down;
	/**
	 * Gets up and then down appended, in that order, when message 1 arrives.
	 */
	private List<List<MomentZhanDian>> up_down;
	/**
	 * Positions of the stops currently drawn, kept in the same order as the active list (up or
	 * down). The index returned by LocationCompare.getMinDistanceIndex can therefore be used
	 * directly on that list; each place that redraws the map clears or refills this list to match.
	 */
	private List<String> long_lat;

	/**
	 * From the intent: 0 and 1 start with up_dq active and 2 starts with down_dq active; the value
	 * also decides whether a finished pick returns through BuyDetailReturn or opens
	 * SelectBanciActivity.
	 */
	private int up_down_flag;

	private XianluData xianlu;

	private String date;
	private BuyTickSelect ticket_detail;
	/**
	 * Starts from the intent and is overwritten by each activity result code; backReturn uses 0
	 * and 1 to return with 112 and 2 to return with 212, and does nothing for any other value.
	 */
	private int up_down_state;
	private TopText topText;
	private DbUtils db;
	/**
	 * Looked up by the line's dqid and passed to UpListActivity; it stays null when the DiquData
	 * table or the row is missing.
	 */
	private DiquData qs_diqu;
	private DiquData zd_diqu;
	@ViewInject(R.id.qsdq)
	private AutoCompleteTextView qsdq;
	@ViewInject(R.id.zddq)
	private AutoCompleteTextView zddq;

	/**
	 * Stop name that the record held before upClick overwrote it; backReturn and photoPress
	 * compare it with the stored name to decide whether dependent fields must be cleared.
	 */
	private String up_tag;
	private String down_tag;
	/**
	 * Scaled map bitmap owned by this screen; it is recycled in onDestroy.
	 */
	private Bitmap free;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		// Must run before AppInitTop.initTop, because topText is created inside it.
		initTopData();
		AppInitTop.initTop(topText);
		add_scale.setOnClickListener(this);
		sub_scale.setOnClickListener(this);
		up = new ArrayList<MomentZhanDian>();
		down = new ArrayList<MomentZhanDian>();
		up_down = new ArrayList<List<MomentZhanDian>>();
		left_text.setOnClickListener(this);
		long_lat = new ArrayList<String>();
		// image2 and set are field initializers, so both arrays already exist here even though
		// they are declared further down.
		handler = ImageAnimation.getHandler(image2, set);
		up_down_flag = getIntent().getIntExtra("up_down_flag", 0);
		xianlu = (XianluData) getIntent().getSerializableExtra("xianlu");
		date = getIntent().getStringExtra("date");
		// up_down_state starts from this extra, and a later activity result replaces it.
		up_down_state = getIntent().getIntExtra("up_down_state", 0);

		// TYPE_NULL keeps the soft keyboard from appearing, so these fields act only as
		// tappable selectors.
		up_dq.setInputType(InputType.TYPE_NULL);
		down_dq.setInputType(InputType.TYPE_NULL);
		// Modes 0 and 1 make up_dq the active field and disable down_dq. Mode 2 shows the passed
		// "dq" text in up_dq, makes down_dq active, and clears flag_up_down so that map taps fill
		// the down stop.
		if (up_down_flag == 0 | up_down_flag == 1) {
			up_dq.setFocusable(true);
			up_dq.setFocusableInTouchMode(true);
			up_dq.requestFocus();
			up_dq.setBackgroundResource(R.drawable.btn_select_light);
			down_dq.setBackgroundResource(R.drawable.select_up_down);
			down_dq.setEnabled(false);
		} else if (up_down_flag == 2) {
			flag_up_down = false;
			up_dq.setText(getIntent().getStringExtra("dq"));
			down_dq.setHintTextColor(getResources()
					.getColor(R.color.text_color1));
			up_dq.setTextColor(getResources().getColor(R.color.view));
			down_dq.setFocusable(true);
			down_dq.setFocusableInTouchMode(true);
			down_dq.requestFocus();
			up_dq.setEnabled(false);
			up_dq.setBackgroundResource(R.drawable.select_up_down);
			down_dq.setBackgroundResource(R.drawable.btn_select_light);
		}
		up_dq.setOnClickListener(this);
		down_dq.setOnClickListener(this);

		db = MyApplication.getDataase();
		// initDate sits inside the try, so if tableIsExist or findFirst throws, the stop request
		// is never started and the loading dialog never opens.
		try {
			if (db.tableIsExist(DiquData.class)) {
				qs_diqu = db.findFirst(Selector.from(DiquData.class).where(
						"dqid", "==", xianlu.getQsdqid()));
				zd_diqu = db.findFirst(Selector.from(DiquData.class).where(
						"dqid", "==", xianlu.getZddqid()));
				// The two names are shown only when both rows are found.
				if (qs_diqu != null & zd_diqu != null) {
					qsdq.setText(qs_diqu.getDqmc());
					zddq.setText(zd_diqu.getDqmc());
				}
			}
			initDate();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Small recycles free2, so only the scaled copy may be used after this call.
		Bitmap free2 = ScaleBitmap.readBitMap(SelectUpActivity.this,
				R.drawable.map_image);
		free = Small(free2, free2.getWidth(), free2.getHeight());
		map_info.setMapBitmap(free);
		highlight = map_info.getHighlightImageView();
		highlight.setFlag(true);
		// Every map tap goes to upClick, which uses flag_up_down to decide whether the tapped stop
		// fills up_dq or down_dq.
		highlight.setOnShapeClickListener(new ShapeExtension.OnShapeActionListener() {

			@Override
			public void onShapeClick(Shape shape, float x, float y) {
				upClick(shape);
			}
		});
		// Message 1 draws the stops of the list the mode starts with: up for modes 0 and 1, down
		// for any other mode. Each drawn stop's position is appended to long_lat in the same
		// order, and the loading dialog opened by initDate is then closed.
		handler1 = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					up_down.add(up);
					up_down.add(down);
					if (up_down_flag == 0 | up_down_flag == 1) {
						if (up != null && up.size() > 0) {
							for (int i = 0; i < up.size(); i++) {
								long_lat.add(up.get(i).getPosition());
								AddShape.showPosition(map_info, up.get(i)
										.getZdid() + "", up.get(i)
										.getZdbaseName(), up.get(i).getX(), up
										.get(i).getY(), 1);
							}
						}
					} else {
						if (down != null && down.size() > 0) {
							for (int i = 0; i < down.size(); i++) {
								long_lat.add(down.get(i).getPosition());
								AddShape.showPosition(map_info, down.get(i)
										.getZdid() + "", down.get(i)
										.getZdbaseName(), down.get(i).getX(),
										down.get(i).getY(), 1);
							}
						}
					}
					PopupCommon.desteryDialog(SelectUpActivity.this);
				}
			}

		};

	}

	/**
	 * Opens a loading dialog and sends a GET to CHECK_UP_DOWN, with "par" built from the line id
	 * and the "date" extra. The failure callback, the error branches, the JSON error catch and the
	 * handler1 message each close the dialog again.
	 */
	private void initDate() {
		PopupCommon.loadingDialog(SelectUpActivity.this);
		HttpUtils http = HttpHelper.http();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("par", RequestParamsUtils
				.getUpDownParams(xianlu.getXlid() + "", getIntent()
						.getStringExtra("date")));
		http.send(HttpRequest.HttpMethod.GET, Constant.CHECK_UP_DOWN, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String result) {
						PopupCommon.desteryDialog(SelectUpActivity.this);
						if (Constant.IS_DEBUG)
							Log.e("ISLAND",
									"RequestParamsUtils.getUpDownParams():"
											+ arg0 + "-" + result);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (Constant.IS_DEBUG)
							Log.v("ISLAND",
									"RequestParamsUtils.getUpDownParams():"
											+ arg0.result);
						try {
							// org.json is used only to read code and to check data for null; the
							// whole body is then parsed a second time with fastjson into Moment.
							JSONObject obj = new JSONObject(arg0.result);
							int code = obj.getInt("code");
							// When code is 1 but data is null, or the code is any other value,
							// the loading dialog closes and the screen reports that there is
							// no service on that date.
							if (code == 1) {
								if (!obj.isNull("data")) {

									Moment moment = com.alibaba.fastjson.JSONObject.parseObject(
											arg0.result, Moment.class);

									// Entries of type 1 go to up and every other type goes to
									// down. For example, types [1, 2, 1] put entries 0 and 2 into
									// up and entry 1 into down.
									for (int i = 0; i < moment.getData().size(); i++) {
										if (moment.getData().get(i).getType() == 1) {
											up.add(moment.getData().get(i));
										} else {
											down.add(moment.getData().get(i));
										}

									}
									// Map drawing is left to handler1 rather than done inside this
									// callback.
									handler1.sendEmptyMessage(1);
								} else {
									PopupCommon.desteryDialog(SelectUpActivity.this);
									PopupCommon.alterDialog(SelectUpActivity.this, "該日期沒有班次！");
								}
							} else {
								PopupCommon.desteryDialog(SelectUpActivity.this);
								PopupCommon
										.alterDialog(SelectUpActivity.this,
												"該日期沒有班次！");
							}
						} catch (JSONException e) {
							PopupCommon.desteryDialog(SelectUpActivity.this);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Builds the orange header; the right_text listener is set here, while left_text gets its
	 * listener in initUI.
	 */
	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.orange_top);
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));
		topText.setCenter_text(center_text);
		topText.setCenter_string(getResources().getString(
				R.string.select_up_down));
		topText.setRight_text(right_text);
		right_text.setOnClickListener(this);
		topText.setRight_string(getResources().getString(R.string.local));
		topText.setUi_type(Constant.SELECTUPACTIVITY);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch, so highlight must already be set for any click, not only for
		// zoom clicks.
		float scale = highlight.getScale();
		switch (v.getId()) {
		case R.id.add_scale:
			// Zooming in is allowed only while the scale is below 1.0, one 1.05 step per tap; at
			// 1.0 or above the add button shows its no-press image instead.
			if (scale < 1.0f) {
				sub_scale.setBackgroundResource(R.drawable.btn_sub_selector);
				add_scale.setBackgroundResource(R.drawable.btn_add_selector);
				highlight.postScaleToImage(1.05f, 250, 350);
				highlight.moveBy(0, 0);
			} else {
				add_scale.setBackgroundResource(R.drawable.add_no_press);
			}
			break;
		case R.id.sub_scale:
			// Zooming out in 0.95 steps is allowed while the scale is above the view's minimum; at
			// the minimum the sub button is shown as disabled and the add button as enabled again.
			if (highlight.getScale() > highlight.getMinScale()) {
				highlight.moveBy(0, 0);
				sub_scale.setBackgroundResource(R.drawable.btn_sub_selector);
				highlight.postScaleToImage(0.95f, 250, 350);
			} else {
				add_scale.setBackgroundResource(R.drawable.btn_add_selector);
				sub_scale.setBackgroundResource(R.drawable.sub_no_press);
			}
			break;
		case R.id.up_dq:
			Intent up_list = new Intent(SelectUpActivity.this, UpListActivity.class);
			up_list.putExtra("qs_diqu", qs_diqu);
			up_list.putExtra("flag", true);
			up_list.putExtra("up_down_flag", up_down_flag);
			up_list.putExtra("size", up.size());
			up_list.putExtra("back_flag", getIntent().getBooleanExtra("back_flag", false));
			// Each stop goes in as its own extra, with "size" giving the count: three stops become
			// "up0", "up1", "up2" with size 3. The list screen answers under request code 1.
			for (int i = 0; i < up.size(); i++) {
				up_list.putExtra("up" + i, up.get(i));
			}
			startActivityForResult(up_list, 1);
			break;
		case R.id.down_dq:
			Intent down_list = new Intent(SelectUpActivity.this, UpListActivity.class);
			down_list.putExtra("zd_diqu", zd_diqu);
			down_list.putExtra("up_down_flag", up_down_flag);
			down_list.putExtra("size", down.size());
			// Same packing for the down list, using the keys "down0", "down1" and so on, with
			// request code 2.
			for (int i = 0; i < down.size(); i++) {
				down_list.putExtra("down" + i, down.get(i));
			}
			down_list.putExtra("back_flag", getIntent().getBooleanExtra("back_flag", false));
			down_list.putExtra("flag", false);
			startActivityForResult(down_list, 2);
			break;
		case R.id.left_text:
			backReturn();
			break;
		case R.id.right_text:
			// Picks the stop nearest according to LocationCompare over long_lat, indexes into
			// whichever list is active, and keeps it in selectedStop so that onResume can show its
			// bubble again.
			if (flag_up_down) {
				if (up.size() > 0) {
					selectedStop = up.get(LocationCompare.getMinDistanceIndex(long_lat));
					locationDiQu2(selectedStop, map_info, handler,
							SelectUpActivity.this, image2, set, 1);
				}
			} else {
				if (down.size() > 0) {
					selectedStop = down.get(LocationCompare.getMinDistanceIndex(long_lat));
					locationDiQu2(selectedStop, map_info, handler,
							SelectUpActivity.this, image2, set, 2);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		up_down_state = resultCode;
		if (resultCode == 1) {
			map_info.removeBubble();
			flag_up_down = false;
			up_dq.setBackgroundResource(R.drawable.select_up_down);
			down_dq.setBackgroundResource(R.drawable.btn_select_light);
			// In mode 1, the chosen up stop is written and the screen returns straight to the
			// details screen. An unchanged name writes nothing; a new or first name replaces the
			// name and stop id and clears the down stop, time and seat picked for the earlier up
			// stop.
			if (up_down_flag == 1) {
				try {
					// Nothing is written, and the screen stays open, unless the table exists and
					// the result carries a "zdmc" extra.
					if (db.tableIsExist(BuyTickSelect.class)
							& data.getStringExtra("zdmc") != null) {
						ticket_detail = db.findFirst(BuyTickSelect.class);
						if (getIntent().getBooleanExtra("back_flag", false)) {
							if (ticket_detail.getBack_upAdd() != null) {
								if (ticket_detail.getBack_upAdd().equals(
										data.getStringExtra("zdmc"))) {
									BuyDetailReturn.returnDoubleDetails(activity, 112);
								} else {
									ticket_detail.setBack_upAdd(data.getStringExtra("zdmc"));
									ticket_detail.setBack_qszd(data.getIntExtra("zdbaseid", 0));
									ticket_detail.setBack_downAdd(null);
									ticket_detail.setBack_bctime(null);
									ticket_detail.setBack_seat(null);
									db.update(ticket_detail);
									BuyDetailReturn.returnDoubleDetails(activity, 112);
								}
							} else {
								ticket_detail.setBack_upAdd(data.getStringExtra("zdmc"));
								ticket_detail.setBack_qszd(data.getIntExtra("zdbaseid", 0));
								ticket_detail.setBack_downAdd(null);
								ticket_detail.setBack_bctime(null);
								ticket_detail.setBack_seat(null);
								db.update(ticket_detail);
								BuyDetailReturn.returnDoubleDetails(activity, 112);
							}
						} else {
							if (ticket_detail.getUpAdd() != null) {
								if (ticket_detail.getUpAdd().equals(
										data.getStringExtra("zdmc"))) {
									BuyDetailReturn.returnDetails(activity, 112);
								} else {
									ticket_detail.setUpAdd(data.getStringExtra("zdmc"));
									ticket_detail.setQszd(data.getIntExtra("zdbaseid", 0));
									ticket_detail.setDownAdd(null);
									ticket_detail.setBctime(null);
									ticket_detail.setSeat(null);
									db.update(ticket_detail);
									BuyDetailReturn.returnDetails(activity, 112);
								}
								
							} else {
								ticket_detail.setUpAdd(data.getStringExtra("zdmc"));
								ticket_detail.setQszd(data.getIntExtra("zdbaseid", 0));
								ticket_detail.setDownAdd(null);
								ticket_detail.setBctime(null);
								ticket_detail.setSeat(null);
								db.update(ticket_detail);
								BuyDetailReturn.returnDetails(activity, 112);
							}
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			} else {
				// Other modes only show the chosen name here and switch to down selection. They
				// redraw the map with the down list and rebuild long_lat to match it, so the
				// locate button then indexes into down.
				up_dq.setTextColor(getResources().getColor(R.color.view));
				down_dq.setHintTextColor(getResources().getColor(
						R.color.text_color1));
				up_dq.setText(data.getStringExtra("zdmc"));
				highlight.clearShapes();
				up_dq.clearFocus();
				up_dq.setEnabled(false);
				down_dq.setEnabled(true);
				down_dq.requestFocus();
				long_lat.clear();
				if (down != null & down.size() > 0) {
					for (int i = 0; i < down.size(); i++) {
						long_lat.add(down.get(i).getPosition());
						AddShape.showPosition(map_info, down.get(i).getZdid()
								+ "", down.get(i).getZdbaseName(), down.get(i)
								.getX(), down.get(i).getY(), 1);
					}
				}
			}
		} else if (resultCode == 2) {
			// In mode 2, the chosen down stop is written the same way, but only time and seat are
			// cleared, because the up stop is kept.
			if (up_down_flag == 2) {
				try {
					if (db.tableIsExist(BuyTickSelect.class)
							& data.getStringExtra("zdmc") != null) {
						ticket_detail = db.findFirst(BuyTickSelect.class);
						if (getIntent().getBooleanExtra("back_flag", false)) {
							if (ticket_detail.getBack_downAdd() != null) {
								if (ticket_detail.getBack_downAdd().equals(
										data.getStringExtra("zdmc"))) {
									BuyDetailReturn.returnDoubleDetails(activity, 112);
								} else {
									ticket_detail.setBack_downAdd(data.getStringExtra("zdmc"));
									ticket_detail.setBack_zdzd(data.getIntExtra("zdbaseid", 0));
									ticket_detail.setBack_bctime(null);
									ticket_detail.setBack_seat(null);
									db.update(ticket_detail);
									BuyDetailReturn.returnDoubleDetails(activity, 112);
								}
							} else {
								ticket_detail.setBack_downAdd(data.getStringExtra("zdmc"));
								ticket_detail.setBack_zdzd(data.getIntExtra("zdbaseid", 0));
								ticket_detail.setBack_bctime(null);
								ticket_detail.setBack_seat(null);
								db.update(ticket_detail);
								BuyDetailReturn.returnDoubleDetails(activity, 112);
							}
						} else {
							if (ticket_detail.getDownAdd() != null) {
								if (ticket_detail.getDownAdd().equals(
										data.getStringExtra("zdmc"))) {
									BuyDetailReturn.returnDetails(activity, 112);
								} else {
									ticket_detail.setDownAdd(data.getStringExtra("zdmc"));
									ticket_detail.setZdzd(data.getIntExtra("zdbaseid", 0));
									ticket_detail.setBctime(null);
									ticket_detail.setSeat(null);
									db.update(ticket_detail);
									BuyDetailReturn.returnDetails(activity, 112);
								}
							} else {
								ticket_detail.setDownAdd(data.getStringExtra("zdmc"));
								ticket_detail.setZdzd(data.getIntExtra("zdbaseid", 0));
								ticket_detail.setBctime(null);
								ticket_detail.setSeat(null);
								db.update(ticket_detail);
								BuyDetailReturn.returnDetails(activity, 112);
							}
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Modes 0 and 1 reach this point after the down list answers; the record is
					// read again so that the stop ids stored earlier are sent on.
					ticket_detail = db.findFirst(BuyTickSelect.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
				down_dq.setText(data.getStringExtra("zdmc"));
				Intent intent_down = new Intent(SelectUpActivity.this,
						SelectBanciActivity.class);
				if (getIntent().getBooleanExtra("back_flag", false)) {
					// The stored date string is split at its first comma into "date" and "day": a
					// value "a,b" sends date "a" and day "b".
					intent_down.putExtra("date", ticket_detail.getBack_bcdate()
							.split(",")[0]);
					intent_down.putExtra("scid", ticket_detail.getBack_qszd());
					intent_down.putExtra("xcid", ticket_detail.getBack_zdzd());
					intent_down.putExtra("day", ticket_detail.getBack_bcdate()
							.split(",")[1]);
				} else {
					intent_down.putExtra("date", ticket_detail.getBcdate()
							.split(",")[0]);
					intent_down.putExtra("scid", ticket_detail.getQszd());
					intent_down.putExtra("xcid", ticket_detail.getZdzd());
					intent_down.putExtra("day", ticket_detail.getBcdate()
							.split(",")[1]);
				}
				intent_down.putExtra("xianlu", xianlu);
				intent_down.putExtra("back_flag", getIntent().getBooleanExtra("back_flag", false));
				startActivity(intent_down);
				
				AppManager.getAppManager().finishActivity();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The back key takes the same path as the header's left button.
		backReturn();
	}

	/**
	 * 返回上一页
	 */
	public void backReturn() {
		// Reads the record again; in each state, if up_tag is set and differs from the stored up
		// name, the down stop, time and seat are cleared before returning.
		BuyTickSelect ticket_detail = null;
		try {
			ticket_detail = db.findFirst(BuyTickSelect.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		// States 0 and 1 return with 112 and state 2 returns with 212; the branches are otherwise
		// identical.
		if (up_down_state == 0) {
			if (getIntent().getBooleanExtra("back_flag", false)) {
				if (up_tag != null & ticket_detail.getBack_upAdd() != null) {
					if (!up_tag.equals(ticket_detail.getBack_upAdd())) {
						ticket_detail.setBack_downAdd(null);
						ticket_detail.setBack_bctime(null);
						ticket_detail.setBack_seat(null);
						try {
							db.saveOrUpdate(ticket_detail);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
				BuyDetailReturn.returnDoubleDetails(this, 112);
			} else {
				if (up_tag != null & ticket_detail.getUpAdd() != null) {
					if (!up_tag.equals(ticket_detail.getUpAdd())) {
						ticket_detail.setDownAdd(null);
						ticket_detail.setBctime(null);
						ticket_detail.setSeat(null);
						try {
							db.saveOrUpdate(ticket_detail);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
				BuyDetailReturn.returnDetails(this, 112);
			}
		} else if (up_down_state == 1) {
			if (getIntent().getBooleanExtra("back_flag", false)) {
				if (up_tag != null & ticket_detail.getBack_upAdd() != null) {
					if (!up_tag.equals(ticket_detail.getBack_upAdd())) {
						ticket_detail.setBack_downAdd(null);
						ticket_detail.setBack_bctime(null);
						ticket_detail.setBack_seat(null);
						try {
							db.saveOrUpdate(ticket_detail);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
				BuyDetailReturn.returnDoubleDetails(this, 112);
			} else {
				if (up_tag != null & ticket_detail.getUpAdd() != null) {
					if (!up_tag.equals(ticket_detail.getUpAdd())) {
						ticket_detail.setDownAdd(null);
						ticket_detail.setBctime(null);
						ticket_detail.setSeat(null);
						try {
							db.saveOrUpdate(ticket_detail);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
				BuyDetailReturn.returnDetails(this, 112);
			}
			
		} else if (up_down_state == 2) {
			if (getIntent().getBooleanExtra("back_flag", false)) {
				if (up_tag != null & ticket_detail.getBack_upAdd() != null) {
					if (!up_tag.equals(ticket_detail.getBack_upAdd())) {
						ticket_detail.setBack_downAdd(null);
						ticket_detail.setBack_bctime(null);
						ticket_detail.setBack_seat(null);
						try {
							db.saveOrUpdate(ticket_detail);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
				BuyDetailReturn.returnDoubleDetails(this, 212);
			} else {
				if (up_tag != null & ticket_detail.getUpAdd() != null) {
					if (!up_tag.equals(ticket_detail.getUpAdd())) {
						ticket_detail.setDownAdd(null);
						ticket_detail.setBctime(null);
						ticket_detail.setSeat(null);
						try {
							db.saveOrUpdate(ticket_detail);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
				BuyDetailReturn.returnDetails(this, 212);
			}
			
		}
	}

	/**
	 * Last stop picked by the locate button; onResume shows its bubble again whenever the screen
	 * comes back.
	 */
	private MomentZhanDian selectedStop;

	/**
	 * Scales the map to a fixed size chosen by the "width" value saved in sp3, ignoring the two
	 * size arguments. Above 1280 it targets 2880×4773, above 900 it targets 2160×3580, at 720 or
	 * more 1440×2387, and otherwise 1080×1790. For example, width 1080 and a 1000×1657 source give
	 * factors 2.16 and about 2.16.
	 */
	public Bitmap Small(Bitmap bitmap, float screenWidth, float screenHeight) {
		Matrix matrix = new Matrix();
		float s_width = bitmap.getWidth();
		float s_height = bitmap.getHeight();
		if (MyApplication.sp3.getFloat("width", 0f) > 1280) {
			matrix.postScale(2880 / s_width, 4773 / s_height);
		} else if (MyApplication.sp3.getFloat("width", 0f) > 900) {
			matrix.postScale(2160 / s_width, 3580 / s_height);
		} else if (MyApplication.sp3.getFloat("width", 0f) >= 720) {
			matrix.postScale(1440 / s_width, 2387 / s_height);
		} else {
			matrix.postScale(1080 / s_width, 1790 / s_height);
		}
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The result is a separate ARGB_4444 copy; the input and the intermediate bitmap are both
		// recycled, so callers must not touch the bitmap they passed in.
		Bitmap img2 = resizeBmp.copy(Bitmap.Config.ARGB_4444, false);
		resizeBmp.recycle();
		bitmap.recycle();
		return img2;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map only while it is still live.
		if (free != null && !free.isRecycled()) {
			free.recycle();// 释放资源
			free = null;
			System.gc();
		}
	}

	/**
	 * Shows a tapped-to-select bubble for a stop. It saves the stop's shape mark, removes the
	 * plain shape and any open bubble, queues five animation messages 300 ms apart from 0 to 1200
	 * ms, and installs a bubble view whose tap redraws the shapes and calls upClick. It then
	 * redraws the stop as a bubble using the saved mark. Flags 1 and 2 both lead to upClick on
	 * tap; any other flag does nothing on tap.
	 */
	public void locationDiQu2(MomentZhanDian diqu, final ImageMap map_info,
			Handler handler, Context context, ImageView[] image,
			AnimationSet[] set, final int flag) {
		// The mark must be read before removeShape, since the shape is gone afterwards.
		final int mark = map_info.getShapeMark(diqu.getZdid() + "");
		map_info.removeShape(diqu.getZdid() + "");
		map_info.removeBubble();
		handler.sendEmptyMessageDelayed(1, 0);
		handler.sendEmptyMessageDelayed(2, 300);
		handler.sendEmptyMessageDelayed(3, 600);
		handler.sendEmptyMessageDelayed(4, 900);
		handler.sendEmptyMessageDelayed(5, 1200);
		map_info.setBubbleView(
				ImageAnimation.getImageAnimation(context, image, set),
				new Bubble.RenderDelegate() {

					@Override
					public void onDisplay(final Shape shape, View bubbleView) {
						RelativeLayout viewBubble = (RelativeLayout) bubbleView
								.findViewById(R.id.viewBubble);
						viewBubble.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								map_info.redrawShapes(shape.tag);
								if (flag == 1) {
									upClick(shape);
								} else if (flag == 2) {
									upClick(shape);
								}
							}
						});
					}
				});

		AddShape.showPositionBubble(map_info, diqu.getZdid() + "",
				diqu.getZdbaseName(), diqu.getX(), diqu.getY(), mark);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (selectedStop != null) {
			locationDiQu2(selectedStop, map_info, handler,
					SelectUpActivity.this, image2, set, 2);
		}
	}

	/**
	 * Shared by the animation handler and the bubble view built in locationDiQu2, so both act on
	 * the same four images and five animation sets.
	 */
	private ImageView[] image2 = new ImageView[4];
	private AnimationSet[] set = new AnimationSet[5];

	/**
	 * Applies a tapped stop to whichever field is active. shape.tag holds the stop id as a string
	 * and is matched against getZdid in the active list, so tag "15" selects the stop with id 15.
	 * The previous name is saved into up_tag or down_tag before the record is updated, with Back_*
	 * fields when back_flag is set.
	 */
	public void upClick(Shape shape) {
		highlight.redrawShapes(shape.tag);
		try {
			ticket_detail = db.findFirst(BuyTickSelect.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		if (flag_up_down) {
			map_info.removeBubble();

			if (getIntent().getBooleanExtra("back_flag", false)) {
				for (int i = 0; i < up.size(); i++) {
					if (up.get(i).getZdid() == Integer.valueOf((String) shape.tag).intValue()) {
						up_tag = ticket_detail.getBack_upAdd();
						ticket_detail.setBack_upAdd(up.get(i).getZdbaseName());
						up_dq.setTextColor(getResources()
								.getColor(R.color.view));
						up_dq.setText(up.get(i).getZdbaseName());
						ticket_detail.setBack_qszd(up.get(i).getZdid());
						try {
							db.update(ticket_detail);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				for (int i = 0; i < up.size(); i++) {
					if (up.get(i).getZdid() == Integer.valueOf((String) shape.tag).intValue()) {
						up_tag = ticket_detail.getUpAdd();
						ticket_detail.setUpAdd(up.get(i).getZdbaseName());
						up_dq.setTextColor(getResources()
								.getColor(R.color.view));
						up_dq.setText(up.get(i).getZdbaseName());
						ticket_detail.setQszd(up.get(i).getZdid());
						try {
							db.update(ticket_detail);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Runs whether or not any stop matched the tag, so the screen moves to down selection
			// even if the record was left unchanged.
			highlight.clearShapes();
			flag_up_down = false;
			down_dq.setHintTextColor(getResources().getColor(
					R.color.text_color1));
			up_dq.setBackgroundResource(R.drawable.select_up_down);
			down_dq.setBackgroundResource(R.drawable.btn_select_light);
			up_dq.clearFocus();
			up_dq.setEnabled(false);
			down_dq.setEnabled(true);
			long_lat.clear();
			// Redraws the map with the down list and rebuilds long_lat in the same order, so later
			// locate taps index into down.
			if (down != null & down.size() > 0) {
				for (int i = 0; i < down.size(); i++) {
					long_lat.add(down.get(i).getPosition());
					AddShape.showPosition(map_info, down.get(i).getZdid() + "",
							down.get(i).getZdbaseName(), down.get(i).getX(),
							down.get(i).getY(), 1);
				}
			}

		} else {
			if (getIntent().getBooleanExtra("back_flag", false)) {
				for (int i = 0; i < down.size(); i++) {
					if (down.get(i).getZdid() == Integer.valueOf((String) shape.tag).intValue()) {
						down_tag = ticket_detail.getBack_downAdd();
						ticket_detail.setBack_downAdd(down.get(i)
								.getZdbaseName());
						down_dq.setTextColor(getResources().getColor(
								R.color.view));
						down_dq.setText(down.get(i).getZdbaseName());
						ticket_detail.setBack_zdzd(down.get(i).getZdid());
						try {
							db.update(ticket_detail);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				for (int i = 0; i < down.size(); i++) {
					if (down.get(i).getZdid() == Integer.valueOf((String) shape.tag).intValue()) {
						down_tag = ticket_detail.getDownAdd();
						ticket_detail.setDownAdd(down.get(i).getZdbaseName());
						down_dq.setTextColor(getResources().getColor(
								R.color.view));
						down_dq.setText(down.get(i).getZdbaseName());
						ticket_detail.setZdzd(down.get(i).getZdid());
						try {
							db.update(ticket_detail);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Modes 1 and 2 finish through photoPress; mode 0 goes on to SelectBanciActivity with
			// the stored date, day and stop ids.
			if (up_down_flag == 1 | up_down_flag == 2) {
				photoPress();
			} else {
				Intent intent_down = new Intent(SelectUpActivity.this,
						SelectBanciActivity.class);
				if (getIntent().getBooleanExtra("back_flag", false)) {
					// The stored date string is split at its first comma, as in onActivityResult:
					// "a,b" sends date "a" and day "b".
					intent_down.putExtra("date", ticket_detail.getBack_bcdate()
							.split(",")[0]);
					intent_down.putExtra("scid", ticket_detail.getBack_qszd());
					intent_down.putExtra("xcid", ticket_detail.getBack_zdzd());
					intent_down.putExtra("day", ticket_detail.getBack_bcdate()
							.split(",")[1]);
				} else {
					intent_down.putExtra("date", ticket_detail.getBcdate()
							.split(",")[0]);
					intent_down.putExtra("scid", ticket_detail.getQszd());
					intent_down.putExtra("xcid", ticket_detail.getZdzd());
					intent_down.putExtra("day", ticket_detail.getBcdate()
							.split(",")[1]);
				}
				intent_down.putExtra("xianlu", xianlu);
				intent_down.putExtra("back_flag", getIntent().getBooleanExtra("back_flag", false));
				startActivity(intent_down);
				AppManager.getAppManager().finishActivity();
			}
		}
	}

	/**
	 * Clears time and seat only when up_tag, down_tag and both stored names are all non-null and
	 * at least one stored name differs from its tag; then it returns with 112. For example, tags
	 * "A" and "B" with stored names "A" and "C" clear them, while stored "A" and "B" leave them.
	 */
	public void photoPress() {
		if (getIntent().getBooleanExtra("back_flag", false)) {
			try {
				BuyTickSelect ticket_detail = db.findFirst(BuyTickSelect.class);
				if (up_tag != null & ticket_detail.getBack_upAdd() != null
						& down_tag != null & ticket_detail.getBack_downAdd() != null) {
					if (!up_tag.equals(ticket_detail.getBack_upAdd())
							| !down_tag.equals(ticket_detail.getBack_downAdd())) {
						ticket_detail.setBack_bctime(null);
						ticket_detail.setBack_seat(null);
						db.update(ticket_detail);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			BuyDetailReturn.returnDoubleDetails(activity, 112);
		} else {
			try {
				BuyTickSelect ticket_detail = db.findFirst(BuyTickSelect.class);
				if (up_tag != null & ticket_detail.getUpAdd() != null
						& down_tag != null & ticket_detail.getDownAdd() != null) {
					if (!up_tag.equals(ticket_detail.getUpAdd())
							| !down_tag.equals(ticket_detail.getDownAdd())) {
						ticket_detail.setBctime(null);
						ticket_detail.setSeat(null);
						db.update(ticket_detail);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			BuyDetailReturn.returnDetails(activity, 112);
		}
	}

	public void photoPress1() {
	}

}
