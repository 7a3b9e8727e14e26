/*
 * Builds the route list once from the local route table, keeping only routes whose two regions
 * both exist, and in buy mode dropping routes with display 1. The departure choices come from that
 * list. Picking a departure clears the arrival. Arrival choices are rebuilt from routes leaving
 * the chosen departure, and each change reruns showRoad, which refilters routes and recomputes the
 * lowest fare. A tap opens route details, or in buy mode replaces the stored BuyTickSelect with a
 * one-way record and opens the calendar. A long press saves the route on the server and stores the
 * returned cyxlid locally.
 */
package com.nordetix.trans_island_android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.nordetix.trans_island_android.adapter.PopupAddressAdapter;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.LocationCompare;
import com.nordetix.trans_island_android.utils.MinPrice;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.vo.BanciData;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.DiquData;
import com.nordetix.trans_island_android.vo.TopText;
import com.nordetix.trans_island_android.vo.XianLuID;
import com.nordetix.trans_island_android.vo.XianluData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：查询线路（buy_ticket=1 时为购票选线路）
 * 选出发地区、到达地区，列出两地间的线路；点线路查看详情或开始购票，长按线路存为常用线路。
 */
@ContentView(R.layout.check_road)
public class CheckRoad extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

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
	@ViewInject(R.id.price)
	private TextView price;
	@ViewInject(R.id.road_list)
	private ListView road_list;

	private TopText topText;
	private DbUtils db;
	private boolean buy;// 购票模式
	private List<XianluData> all_road;// 两端地区都存在的线路（购票模式不含 display=1 的）
	private List<XianluData> road;// 当前列出的线路
	private List<DiquData> qs_list;// 可选的出发地区
	private DiquData qs, zd;// 选中的出发、到达地区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		// Read before initTopData, since the header colour and title depend on it.
		buy = getIntent().getIntExtra("buy_ticket", 0) == 1;
		initTopData();
		AppInitTop.initTop(topText);
		right_text.setOnClickListener(this);
		qsdqmc.setOnClickListener(this);
		zddqmc.setOnClickListener(this);
		road_list.setOnItemClickListener(this);
		road_list.setOnItemLongClickListener(this);

		db = MyApplication.getDataase();
		all_road = new ArrayList<XianluData>();
		try {
			List<XianluData> xls = db.findAll(XianluData.class);
			if (xls != null) {
				for (XianluData xl : xls) {
					// A route whose arrival region id is absent from the region table is dropped;
					// in query mode, routes with display 1 are kept.
					if ((!buy || xl.getDisplay() != 1) && getDiqu(xl.getQsdqid()) != null
							&& getDiqu(xl.getZddqid()) != null) {
						all_road.add(xl);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Computed once; it does not change with later selections.
		qs_list = listDiqu(true);
		showRoad();
	}

	private void initTopData() {
		re_top.setBackgroundResource(buy ? R.drawable.orange_top : R.drawable.check_road_top);
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));
		topText.setCenter_text(center_text);
		topText.setCenter_string(getResources().getString(
				buy ? R.string.buy_ticket : R.string.check_road));
		topText.setRight_text(right_text);
		topText.setRight_string(getResources().getString(R.string.local));
		topText.setRe_top(re_top);
		topText.setUi_type(Constant.CHECKROAD);
	}

	private DiquData getDiqu(int dqid) throws DbException {
		// Returns null when no region has that id; DbException is left for the caller.
		return db.findFirst(Selector.from(DiquData.class).where("dqid", "=", dqid));
	}

	/**
	 * 线路的出发地区（start 为 true），或选中出发地区可到的到达地区
	 */
	private List<DiquData> listDiqu(boolean start) {
		List<DiquData> list = new ArrayList<DiquData>();
		List<Integer> ids = new ArrayList<Integer>();
		for (XianluData xl : all_road) {
			int dqid = start ? xl.getQsdqid() : xl.getZddqid();
			// Three routes from region 5 give one entry; in arrival mode with a departure chosen,
			// only routes leaving it count, and with none chosen, every arrival region is offered.
			if (ids.contains(dqid) || (!start && qs != null && xl.getQsdqid() != qs.getDqid())) {
				continue;
			}
			ids.add(dqid);
			try {
				// Regions appear in the order their first route appears in all_road.
				list.add(getDiqu(dqid));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 按选中的地区列出线路；选了到达地区时显示最低票价
	 */
	private void showRoad() {
		// A new list on each call; onItemClick indexes road, so road and the adapter set below
		// must come from the same call.
		road = new ArrayList<XianluData>();
		List<BanciData> banci = new ArrayList<BanciData>();
		for (XianluData xl : all_road) {
			if ((qs == null || xl.getQsdqid() == qs.getDqid())
					&& (zd == null || xl.getZddqid() == zd.getDqid())) {
				road.add(xl);
				try {
					// Schedules are gathered only once an arrival is chosen, so the fare label can
					// appear only then.
					List<BanciData> bcs = zd == null ? null : db.findAll(Selector
							.from(BanciData.class).where("xlid", "=", xl.getXlid()));
					if (bcs != null) {
						banci.addAll(bcs);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		road_list.setAdapter(new PopupAddressAdapter(road, this, db));

		// MinPrice 只比较人民币票价，港币时不显示
		int min = MinPrice.getMinPrice(banci);
		// Hidden when the minimum is 0 or the rmbFlag preference is set; a minimum of 35 shows the
		// one_way_road text, the sign, 35 and the trailing suffix.
		if (min != 0 && !MyApplication.getMyApplication().sp4.getBoolean("rmbFlag", false)) {
			price.setText(getResources().getString(R.string.one_way_road)
					+ " \uffe5" + min + " \u8d77");
			price.setVisibility(View.VISIBLE);
		} else {
			price.setVisibility(View.GONE);
		}
	}

	private void setStart(DiquData diqu) {
		qs = diqu;
		// The previous arrival may not be reachable from the new departure, so it is cleared along
		// with its label.
		zd = null;
		qsdqmc.setText(qs.getDqmc());
		zddqmc.setText("");
		showRoad();
	}

	/**
	 * 地区选择框
	 */
	private void selectDiqu(final List<DiquData> list, final boolean start) {
		// Names keep list order, so the dialog's which index selects straight from the list.
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getDqmc();
		}
		new AlertDialog.Builder(this).setItems(names,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (start) {
							setStart(list.get(which));
						} else {
							// The departure is kept; the list offered was already filtered to
							// arrivals from it.
							zd = list.get(which);
							zddqmc.setText(zd.getDqmc());
							showRoad();
						}
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qsdqmc:
			selectDiqu(qs_list, true);
			break;
		case R.id.zddqmc:
			// Rebuilt on each tap so it reflects the current departure.
			selectDiqu(listDiqu(false), false);
			break;
		case R.id.right_text:
			// 定位：离当前位置最近的出发地区
			if (qs_list.size() > 0) {
				List<String> long_lat = new ArrayList<String>();
				for (DiquData dq : qs_list) {
					long_lat.add(dq.getPosition());
				}
				setStart(qs_list.get(LocationCompare.getMinDistanceIndex(long_lat)));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查询模式打开线路详情；购票模式写入新的购票记录（单程）后打开日历
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		XianluData xl = road.get(position);
		// Query mode only passes the route id as "tag".
		if (!buy) {
			Intent intent = new Intent(this, RoadDetail.class);
			intent.putExtra("tag", xl.getXlid());
			startActivity(intent);
			return;
		}
		try {
			DiquData start = getDiqu(xl.getQsdqid());
			DiquData end = getDiqu(xl.getZddqid());
			// Clearing the table first leaves exactly one record, the one BuyTicketActivity later
			// reads with findFirst.
			db.deleteAll(BuyTickSelect.class);
			BuyTickSelect buy_select = new BuyTickSelect();
			buy_select.setId(xl.getXlid());
			buy_select.setQsdqid(start.getDqid());
			buy_select.setZddqid(end.getDqid());
			buy_select.setQsdiqu(start.getDqmc());
			buy_select.setZddiqu(end.getDqmc());
			// Region names are copied in so later screens can show them without querying the
			// region table.
			buy_select.setOne_way(true);
			db.save(buy_select);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Opened even if saving the record failed.
		Intent intent = new Intent(this, ClanderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("xls", xl);
		intent.putExtra("xl_details", bundle);
		startActivity(intent);
	}

	/**
	 * 存为常用线路；成功后把 cyxlid 与 xlid 存入常用线路表（use_road）
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Final so the asynchronous callback can store it with the server's cyxlid.
		final int xlid = road.get(position).getXlid();
		PopupCommon.loadingDialog(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("par", RequestParamsUtils.getSaveUse(xlid + ""));
		HttpHelper.http().send(HttpRequest.HttpMethod.GET, Constant.USE_ROAD_SAVE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						PopupCommon.desteryDialog(CheckRoad.this);
						if (Constant.IS_DEBUG) {
							Log.e("ISLAND", "RequestParamsUtils.getSaveUse():" + error + "-" + msg);
						}
						Toast.makeText(CheckRoad.this, getString(R.string.request_fail),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PopupCommon.desteryDialog(CheckRoad.this);
						if (Constant.IS_DEBUG) {
							Log.v("ISLAND", "RequestParamsUtils.getSaveUse():" + responseInfo.result);
						}
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							if (json.getInt("code") == 1) {
								XianLuID road_id = new XianLuID();
								road_id.setCyxlid(json.getJSONObject("data").getInt("cyxlid"));
								road_id.setXlid(xlid);
								// Links the server-side cyxlid to this route's xlid in the local
								// table.
								db.saveOrUpdate(road_id);
								Toast.makeText(CheckRoad.this, getString(R.string.road_save_success),
										Toast.LENGTH_SHORT).show();
							} else {
								PopupCommon.alterDialog(CheckRoad.this, json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				});
		// Returning true consumes the long press, so the normal click handler does not run after
		// it.
		return true;
	}
}
