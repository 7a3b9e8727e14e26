/*
 * Lists the user's saved routes as start → end area labels and lets the user open one or delete it
 * by swiping. initUI shows a loading dialog and asks the server for the saved-route ids. On
 * success the ids are stored locally; on failure or a code other than 1 they are read back from
 * the XianLuID table. Either way failLoadingData turns each id into a row, using the local route
 * and area tables, and fills list_test for the SettingAdapter. The right top-bar button toggles
 * the adapter's flag, which stops taps from opening a route.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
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
import com.nordetix.trans_island_android.adapter.SettingAdapter;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.vo.BanciData;
import com.nordetix.trans_island_android.vo.DiquData;
import com.nordetix.trans_island_android.vo.TopText;
import com.nordetix.trans_island_android.vo.XianLuID;
import com.nordetix.trans_island_android.vo.XianluData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：常用行程的activity
 * 
 * */
@ContentView(R.layout.common_use_road)
public class CommonUseActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.common_use)
	private SwipeMenuListView mListView;

	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;

	@ViewInject(R.id.left_text)
	private ImageView left_text;

	@ViewInject(R.id.center_text)
	private TextView center_text;

	@ViewInject(R.id.right_text)
	private ImageView right_text;

	@ViewInject(R.id.textView2)
	private TextView textView2;

	/**
	 * list_id and list_cyxlid are filled together, one pair per saved route. list_xlid holds only
	 * the route ids that failLoadingData could turn into rows, in the same order as list_test.
	 */
	private List<String> list_cyxlid;
	private List<String> list_id;
	private List<String> list_xlid;
	/**
	 * Public and static, so other code can reach the shown rows; initUI replaces it with a new
	 * list each time it runs.
	 */
	public static List<String> list_test;

	HttpUtils httpUtils;
	private SettingAdapter adapter;
	private TopText topText;
	private DbUtils db;
	/**
	 * One XianLuID object is reused for every entry of the server response; each pass overwrites
	 * both of its ids before saving.
	 */
	private XianLuID id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		db = MyApplication.getDataase();
		// The dialog stays up until one of the request callbacks closes it.
		PopupCommon.loadingDialog(CommonUseActivity.this);
		initTopData();
		AppInitTop.initTop(topText);

		list_xlid = new ArrayList<String>();
		list_cyxlid = new ArrayList<String>();
		id = new XianLuID();
		list_test = new ArrayList<String>();
		list_id = new ArrayList<String>();
		httpUtils = HttpHelper.http();

		// The adapter is given list_test itself, so rows added to that list later appear after
		// notifyDataSetChanged.
		adapter = new SettingAdapter(list_test, CommonUseActivity.this,
				3);

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("par",
				RequestParamsUtils.getUseLoad());

		// The request is asynchronous, so the adapter and listeners below are set before any
		// result arrives.
		httpUtils.send(HttpRequest.HttpMethod.GET, Constant.USE_ROAD_CHECK, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						PopupCommon.desteryDialog(CommonUseActivity.this);
						if (Constant.IS_DEBUG) {
							Log.e("ISLAND",
									"RequestParamsUtils.getUseLoad():" + error
											+ "-" + msg);
						}
						// Fallback that rebuilds the rows from ids saved by an earlier successful
						// load; if the table does not exist, the list stays empty.
						try {
							if (db.tableIsExist(XianLuID.class)) {
								List<XianLuID> list_xianlu_id = db.findAll(XianLuID.class);
								if (list_xianlu_id != null) {
									for (XianLuID xid : list_xianlu_id) {
										list_id.add(xid.getXlid() + "");
										list_cyxlid.add(xid.getCyxlid() + "");
									}
									failLoadingData();
									adapter.notifyDataSetChanged();
								}
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = responseInfo.result;
						if (Constant.IS_DEBUG) {
							Log.v("ISLAND",
									"RequestParamsUtils.getUseLoad():" + result);
						}
						try {
							JSONObject json = new JSONObject(result);

							// Each entry holds cyxlid, which is later sent with the delete
							// request, and xlid, which is used for the local lookups and to open
							// the detail screen.
							if (json.getInt("code") == 1) {
								JSONArray data = json.getJSONArray("data");
								// The table is dropped once, so it then holds exactly the server's list.
								try {
									if (db.tableIsExist(XianLuID.class)) {
										db.dropTable(XianLuID.class);
									}
								} catch (DbException e) {
									e.printStackTrace();
								}
								for (int i = 0; i < data.length(); i++) {
									JSONObject data_id = data.getJSONObject(i);

									int cyxlid = data_id.getInt("cyxlid");
									int xlid = data_id.getInt("xlid");

									id.setCyxlid(cyxlid);
									id.setXlid(xlid);

									try {
										db.saveOrUpdate(id);
									} catch (DbException e) {
										e.printStackTrace();
									}
									list_id.add(xlid + "");
									list_cyxlid.add(cyxlid + "");
								}
								failLoadingData();
							} else {
								// A code other than 1 falls back to the locally stored ids, as
								// onFailure does.
								try {
									List<XianLuID> list = db
											.findAll(XianLuID.class);
									if (list != null) {
										List<XianLuID> list_xianlu_id = db
												.findAll(XianLuID.class);
										for (XianLuID xid : list_xianlu_id) {
											list_id.add(xid.getXlid() + "");
											list_cyxlid.add(xid.getCyxlid()
													+ "");
										}
										failLoadingData();
									}
								} catch (DbException e) {
									e.printStackTrace();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Also reached when the JSON cannot be parsed, so the dialog is closed on
						// every response.
						adapter.notifyDataSetChanged();
						PopupCommon.desteryDialog(CommonUseActivity.this);
					}
				});

		mListView.setAdapter(adapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// Each row gets one red delete button, 90 dp wide.
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());

				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));

				openItem.setWidth(dp2px(90));

				openItem.setTitle(getResources().getString(R.string.delete));

				openItem.setTitleSize(18);

				openItem.setTitleColor(Color.WHITE);

				menu.addMenuItem(openItem);
			}
		};

		mListView.setMenuCreator(creator);

		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				RequestParams params = new RequestParams();
				PopupCommon.loadingDialog(CommonUseActivity.this);
				// The delete request is keyed by the cyxlid that starts the swiped row's text, as
				// list_cyxlid also holds the routes that failLoadingData skipped.
				final String cyxlid = list_test.get(position).split(",")[0];
				params.addQueryStringParameter("par",
						RequestParamsUtils.getDeleteUse(cyxlid));
				
				httpUtils.send(HttpRequest.HttpMethod.GET, Constant.DELETEROAD, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								if (Constant.IS_DEBUG) {
									Log.e("ISLAND",
											"RequestParamsUtils.getDeleteUse():"
													+ error + "-" + msg);
								}
								PopupCommon.desteryDialog(CommonUseActivity.this);
								Toast.makeText(
										CommonUseActivity.this,
										getResources().getString(
												R.string.delete_fail),
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (Constant.IS_DEBUG) {
									Log.v("ISLAND",
											"RequestParamsUtils.getDeleteUse():"
													+ result);
								}
								try {
									JSONObject json = new JSONObject(result);
									if (json.getInt("code") == 1) {
										
										Toast.makeText(
												CommonUseActivity.this,
												getResources()
														.getString(
																R.string.delete_success),
												Toast.LENGTH_SHORT).show();
										// Rows are removed only after the server returns code 1:
										// the same position from list_test and list_xlid, and the
										// deleted cyxlid from list_cyxlid.
										list_test.remove(position);
										list_cyxlid.remove(cyxlid);
										list_xlid.remove(position);
										adapter.notifyDataSetChanged();
									} else {
										Toast.makeText(
												CommonUseActivity.this,
												getResources()
														.getString(
																R.string.delete_fail),
												Toast.LENGTH_SHORT).show();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

								PopupCommon.desteryDialog(CommonUseActivity.this);
							}
						});
				return false;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While flag is true, which the right button sets, taps on a row do nothing.
				if (!adapter.flag) {
					Intent intent = new Intent(CommonUseActivity.this,
							RoadDetail.class);
					// RoadDetail gets the route id, parsed to an int, under the key "tag".
					intent.putExtra("tag", Integer.valueOf(list_xlid
							.get(position)));
					try {
						// 只有本地已有班次数据时才进入线路详情
						if (db.tableIsExist(BanciData.class)) {
							BanciData banci = db.findFirst(BanciData.class);
							if (banci != null) {
								startActivity(intent);
							}

						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}

		});

		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// Starting a swipe turns the right-button mode off and restores the button's
				// normal icon.
				right_text.setBackgroundResource(R.drawable.btn_change_ticket);
				adapter.flag = false;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
	}

	/**
	 * Converts dp to pixels using the display density: at density 2, 90 dp gives 180 px, truncated
	 * toward zero.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.purple_top);
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setCenter_text(center_text);
		topText.setCenter_string(getResources().getString(R.string.my_road));
		topText.setRight_text(right_text);
		right_text.setOnClickListener(CommonUseActivity.this);
		topText.setRe_top(re_top);
		topText.setUi_type(Constant.COMMONUSEACTIVITY);
	}

	@Override
	public void onClick(View v) {
		// Flips the adapter's flag, sets the matching icon on the right button, then redraws the
		// rows.
		switch (v.getId()) {
		case R.id.right_text:
			if (adapter.flag) {
				right_text.setBackgroundResource(R.drawable.btn_change_ticket);
				adapter.flag = false;
				adapter.notifyDataSetChanged();
			} else {
				right_text.setBackgroundResource(R.drawable.btn_select_facous);
				adapter.flag = true;
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Makes a row for each collected route id whose route and both end areas exist locally. The
	 * row text is the cyxlid, a comma, the start area name, an arrow and the end area name. Routes
	 * missing any of these are skipped, so list_xlid and list_test can be shorter than list_id. A
	 * database error is printed and loses only that row.
	 */
	public void failLoadingData() {
		for (int i = 0; i < list_id.size(); i++) {
			try {
				XianluData xl_down = db.findFirst(Selector.from(
						XianluData.class).where("xlid", "==",
						Integer.valueOf(list_id.get(i))));
				if (xl_down != null) {
					XianluData xl = db.findFirst(Selector.from(
							XianluData.class).where("xlid", "==",
							Integer.valueOf(list_id.get(i))));
					// has_qs and has_zd record whether the start and end area rows exist; both
					// rows are fetched again below only when both do.
					boolean has_qs = db.findFirst(Selector.from(DiquData.class)
							.where("dqid", "=", Integer.valueOf(xl.getQsdqid()))) == null ? false
							: true;
					boolean has_zd = db.findFirst(Selector.from(DiquData.class)
							.where("dqid", "=", Integer.valueOf(xl.getZddqid()))) == null ? false
							: true;
					if (has_qs & has_zd) {

						DiquData qs = db.findFirst(Selector.from(
								DiquData.class).where("dqid", "=",
								Integer.valueOf(xl.getQsdqid())));
						DiquData zd = db.findFirst(Selector.from(
								DiquData.class).where("dqid", "=",
								Integer.valueOf(xl.getZddqid())));
						list_xlid.add(list_id.get(i));
						list_test.add(list_cyxlid.get(i) + ","
								+ qs.getDqmc() + "\u2192" + zd.getDqmc());
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}

		}

	}

}
