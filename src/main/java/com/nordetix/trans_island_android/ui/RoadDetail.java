/*
 * Shows one route's details: its start and end regions, its distinct departure times, its stops in
 * two expandable groups and its lowest one-way fare. The route id arrives as the "tag" intent
 * extra. initData reads everything from the shared xUtils database into fields, and initUI then
 * binds those fields to views, so the data load must finish first. Tapping a stop opens
 * MapViewCheck for that stop. The buy button stores a one-way BuyTickSelect row for the route and
 * then opens ClanderActivity with the route's XianluData.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.adapter.BanCiTimeAdapter;
import com.nordetix.trans_island_android.adapter.ExpandAdapter;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.view.ExpandableListViewHight;
import com.nordetix.trans_island_android.view.TimerGridView;
import com.nordetix.trans_island_android.vo.BanciData;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.DiquData;
import com.nordetix.trans_island_android.vo.TopText;
import com.nordetix.trans_island_android.vo.XianluData;
import com.nordetix.trans_island_android.vo.ZDBaseData;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.road_detail)
public class RoadDetail extends BaseActivity implements
		ExpandableListView.OnChildClickListener, View.OnClickListener,
		ExpandableListView.OnGroupClickListener {

	@ViewInject(R.id.left_text)
	private ImageView left_text;

	@ViewInject(R.id.center_text)
	private TextView center_text;

	@ViewInject(R.id.right_text)
	private ImageView right_text;

	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;

	@ViewInject(R.id.zddqmc)
	private TextView zddqmc;

	@ViewInject(R.id.qsdqmc)
	private TextView qsdqmc;

	@ViewInject(R.id.banci)
	private TextView banci;

	@ViewInject(R.id.bc_time)
	private TimerGridView bc_time;

	@ViewInject(R.id.up_down_expand)
	private ExpandableListViewHight up_down_expand;

	@ViewInject(R.id.price)
	private TextView price;
	@ViewInject(R.id.buy_ticket)
	private Button buy_ticket;

	private TopText topText;

	private ZDBaseData zd_base;
	private List<BanciData> banci_id;
	private List<DiquData> start_diqu;
	private List<DiquData> end_diqu;
	/**
	 * The two groups of the expandable list: index 0 is up (zds.type=1 stops) and index 1 is down
	 * (zds.type=2 stops), and onChildClick indexes it the same way.
	 */
	private List<List<ZDBaseData>> up_down;
	private List<ZDBaseData> up;
	private List<ZDBaseData> down;

	private DbUtils db;
	/**
	 * Distinct departure times (bcsj) for the route, one BanciData per row, shown in the time
	 * grid.
	 */
	private List<BanciData> banci_time;
	/**
	 * Route id (xlid) from the launching intent, or 0 when the extra is absent; every query in
	 * this class filters on it.
	 */
	private int tag;
	/**
	 * Start and end names and ids are copied from the first matching DiquData; they stay null or 0
	 * when nothing matches, and onClick relies on the null names to skip the buy action.
	 */
	private String start;
	private String end;
	private int start_id;
	private int end_id;
	private BuyTickSelect buy_select;
	private List<XianluData> xianlu_list;
	/**
	 * Lowest fare for the selected currency in whole units; 0 means none was found and hides the
	 * price line.
	 */
	private int price_rbm = 0;
	private int price_hk = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initUI();

	}

	private void initUI() {
		tag = getIntent().getIntExtra("tag", 0);
		// Passing null removes the stock expand arrow from the group rows.
		up_down_expand.setGroupIndicator(null);
		initTopData();
		AppInitTop.initTop(topText);
		// Must run before the blocks below, because they read start_diqu, end_diqu, banci_time,
		// up, down and the prices that initData fills.
		initData();

		buy_ticket.setOnClickListener(this);

		// Only the first matching region is used; when none matches, start stays null and the buy
		// button does nothing.
		if (start_diqu != null && start_diqu.size() > 0) {
			start = start_diqu.get(0).getDqmc();
			start_id = start_diqu.get(0).getDqid();
			qsdqmc.setText(start_diqu.get(0).getDqmc());

		}

		if (end_diqu != null && end_diqu.size() > 0) {
			end = end_diqu.get(0).getDqmc();
			end_id = end_diqu.get(0).getDqid();
			zddqmc.setText(end_diqu.get(0).getDqmc());

		}

		banci.setText(getResources().getString(R.string.banci_text));
		bc_time.setAdapter(new BanCiTimeAdapter(this, banci_time, false));

		// Adding up first and down second fixes the group order that onChildClick later uses.
		up_down = new ArrayList<List<ZDBaseData>>();
		up_down.add(up);
		up_down.add(down);

		up_down_expand.setAdapter(new ExpandAdapter(this, up_down));
		up_down_expand.setOnChildClickListener(this);
		up_down_expand.setOnGroupClickListener(this);

		// The rmbFlag preference picks the currency: false (or unset) shows price_rbm with one
		// prefix, and true shows price_hk with a dollar sign; for example, price_hk 120 shows the
		// one_way_road text, " $120" and a trailing character.
		if (!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag",
				false)) {
			if (price_rbm != 0) {
				price.setText(getResources().getString(R.string.one_way_road)
						+ " \uffe5" + price_rbm + " \u8d77");
			} else {
				price.setVisibility(View.GONE);
			}
		} else {
			if (price_hk != 0) {
				price.setText(getResources().getString(R.string.one_way_road)
						+ " $" + price_hk + " \u8d77");
			} else {
				price.setVisibility(View.GONE);
			}
		}
	}

	private void initData() {
		banci_time = new ArrayList<BanciData>();
		banci_id = new ArrayList<BanciData>();
		up = new ArrayList<ZDBaseData>();
		down = new ArrayList<ZDBaseData>();

		db = MyApplication.getDataase();

		try {
			// The fare is looked up only when the BanciData table exists and holds at least one
			// row for this route.
			if (db.tableIsExist(BanciData.class)) {
				BanciData temp = db.findFirst(Selector.from(BanciData.class)
						.where("xlid", "=", tag));
				if (temp != null) {
					if (!MyApplication.getMyApplication().sp4
							.getBoolean("rmbFlag", false)) {
						// Only one MIN query runs, matching the currency branch in initUI, so only
						// that currency's field is set and the other stays 0.
						Cursor price_cursor = db
								.getDatabase()
								.rawQuery(
										"SELECT MIN(jbpjCNY) FROM bcs Where xlid=?",
										new String[] { tag + "" });
						if (price_cursor.moveToNext()) {
							price_rbm = price_cursor.getInt(0);
						}
						price_cursor.close();
					} else {
						Cursor price_cursor = db
								.getDatabase()
								.rawQuery(
										"SELECT MIN(jbpjHKD) FROM bcs Where xlid=?",
										new String[] { tag + "" });
						if (price_cursor.moveToNext()) {
							price_hk = price_cursor.getInt(0);
						}
						price_cursor.close();
					}

				}
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}


		// sb collects the trip ids as one comma-joined string that later becomes the bind-argument
		// array; zdUrl and zdUrl1 are the same stop query, for zds.type 2 and type 1.
		StringBuffer sb = new StringBuffer();
		StringBuffer zdUrl = new StringBuffer();
		StringBuffer zdUrl1 = new StringBuffer();
		zdUrl.append("SELECT distinct zdbase.* from zds inner join zdbase on zds.zdbaseid=zdbase.zdbaseid and zds.type=2"
				+ " where ");
		zdUrl1.append("SELECT distinct zdbase.* from zds inner join zdbase on zds.zdbaseid=zdbase.zdbaseid and zds.type=1"
				+ " where ");
		Cursor cursor = db
				.getDatabase()
				.rawQuery("SELECT distinct bcsj from bcs where xlid = ?",
						new String[] { tag + "" });

		Cursor bcid = db.getDatabase().rawQuery(
				"SELECT distinct bcid from bcs where xlid = ?",
				new String[] { tag + "" });


		while (cursor.moveToNext()) {
			BanciData b = new BanciData();
			b.setBcsj(cursor.getString(0));
			banci_time.add(b);
		}
		cursor.close();

		// one "bcid=?" placeholder per trip id, joined with "or"
		while (bcid.moveToNext()) {

			// isLast picks the separator: for example, ids 7, 9 and 12 give sb "7,9,12" and a
			// clause "bcid=? or bcid=? or  bcid=?", so the count of placeholders equals the count
			// of bind arguments.
			if (bcid.isLast()) {
				sb.append(bcid.getString(0));
				zdUrl.append(" bcid=?");
				zdUrl1.append(" bcid=?");
			} else {
				zdUrl.append("bcid=? or ");
				zdUrl1.append("bcid=? or ");
				sb.append(bcid.getString(0) + ",");
			}

		}



		// With no trip ids the where clause would be empty, so the stop queries run only when bcid
		// has rows; otherwise up and down stay empty lists.
		if (bcid.getCount() > 0) {
			String[] zd = sb.toString().split(",");
			Cursor cursor1 = db.getDatabase().rawQuery(zdUrl.toString(),
					zd);
			Cursor cursor2 = db.getDatabase().rawQuery(
					zdUrl1.toString(), zd);
			
			// Each type 2 row is copied column by column into a ZDBaseData and added to down.
			while (cursor1.moveToNext()) {
				ZDBaseData z = new ZDBaseData();
				z.setZdbaseid(cursor1.getInt(cursor1.getColumnIndex("zdbaseid")));
				z.setPosition(cursor1.getString(cursor1
						.getColumnIndex("position")));
				z.setZdmcjc(cursor1.getString(cursor1
						.getColumnIndex("zdmcjc")));
				z.setZdmc(cursor1.getString(cursor1
						.getColumnIndex("zdmc")));
				z.setX(cursor1.getInt(cursor1
						.getColumnIndex("x")));
				z.setDz(cursor1.getString(cursor1
						.getColumnIndex("dz")));
				z.setY(cursor1.getInt(cursor1
						.getColumnIndex("y")));
				down.add(z);
			}
			// Type 1 rows go to up; column indexes come from cursor1, whose result has the same
			// zdbase.* columns, and it stays open until both loops finish.
			while (cursor2.moveToNext()) {
				ZDBaseData z = new ZDBaseData();
				z.setZdbaseid(cursor2.getInt(cursor1
						.getColumnIndex("zdbaseid")));
				z.setPosition(cursor2.getString(cursor1
						.getColumnIndex("position")));
				z.setZdmcjc(cursor2.getString(cursor1
						.getColumnIndex("zdmcjc")));
				z.setZdmc(cursor2.getString(cursor1
						.getColumnIndex("zdmc")));
				z.setX(cursor2.getInt(cursor1
						.getColumnIndex("x")));
				z.setDz(cursor2.getString(cursor1
						.getColumnIndex("dz")));
				z.setY(cursor2.getInt(cursor1
						.getColumnIndex("y")));
				up.add(z);
			}
			cursor1.close();
			cursor2.close();
			


		}
		bcid.close();

		// The first stored BuyTickSelect row is deleted when this screen opens, so an earlier
		// route's selection is not reused by onClick.
		try {
			if (db.tableIsExist(BuyTickSelect.class)) {
				buy_select = db.findFirst(BuyTickSelect.class);

				if (buy_select != null) {

					db.delete(buy_select);
				}
			}
			// The route row supplies the start (qsdqid) and end (zddqid) region ids; without it,
			// start_diqu and end_diqu stay null, which initUI checks.
			xianlu_list = db.findAll(Selector.from(XianluData.class).where(
					"xlid", "==", tag));
			if ((xianlu_list != null) && (xianlu_list.size() > 0)) {
				start_diqu = db
						.findAll(Selector
								.from(DiquData.class)
								.where("dqid", "==",
										xianlu_list.get(0).getQsdqid()));
				end_diqu = db
						.findAll(Selector
								.from(DiquData.class)
								.where("dqid", "==",
										xianlu_list.get(0).getZddqid()));
			}

		} catch (DbException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Unlike PeopleInfo, this header also passes re_top into TopText, so AppInitTop can reach the
	 * bar itself.
	 */
	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.check_road_top);
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));
		topText.setCenter_text(center_text);
		topText.setCenter_string(getResources().getString(R.string.road_detail));
		topText.setRight_text(right_text);
		topText.setRe_top(re_top);
		topText.setUi_type(Constant.ROADDETAIL);

	}

	/**
	 * groupPosition picks up (0) or down (1) and childPosition picks the stop; the stop is passed
	 * as a Serializable under "tag" inside a Bundle stored as the "bundle" extra.
	 */
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		Intent intent = new Intent(this, MapViewCheck.class);
		Bundle bundle = new Bundle();

		bundle.putSerializable("tag", up_down.get(groupPosition).get(
				childPosition));

		intent.putExtra("bundle", bundle);
		startActivity(intent);

		// Returning false reports the child click as not handled by this listener.
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_ticket:
			// The purchase flow needs both region names; if either is missing, the click does
			// nothing.
			if (start != null && start.length() > 0 && end != null
					&& end.length() > 0) {
				try {
					// All three branches write the same values: the route id, both region names
					// and ids, and one_way set to true; an existing row is updated in place,
					// otherwise a new row is saved.
					if (db.tableIsExist(BuyTickSelect.class)) {

						buy_select = db.findFirst(BuyTickSelect.class);

						if (buy_select == null) {

							buy_select = new BuyTickSelect();
							buy_select.setId(tag);
							buy_select.setQsdqid(start_id);
							buy_select.setZddqid(end_id);
							buy_select.setQsdiqu(start);
							buy_select.setZddiqu(end);
							buy_select.setOne_way(true);
							db.save(buy_select);
						} else {
							buy_select.setId(tag);
							buy_select.setQsdiqu(start);
							buy_select.setZddiqu(end);
							buy_select.setQsdqid(start_id);
							buy_select.setZddqid(end_id);
							buy_select.setOne_way(true);
							db.update(buy_select);
						}
					} else {
						buy_select = new BuyTickSelect();
						buy_select.setId(tag);
						buy_select.setQsdiqu(start);
						buy_select.setZddiqu(end);
						buy_select.setQsdqid(start_id);
						buy_select.setZddqid(end_id);
						buy_select.setOne_way(true);
						db.save(buy_select);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}

				// A DbException is only logged, so navigation still happens; the route's first
				// XianluData goes to ClanderActivity under "xls" inside the "xl_details" bundle.
				Intent intent = new Intent(this, ClanderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("xls", xianlu_list.get(0));
				intent.putExtra("xl_details", bundle);
				startActivity(intent);
				break;
			}
			break;
		default:
			break;
		}

	}

	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		// Returning false lets the list expand or collapse the tapped group as usual.
		return false;

	}
}
