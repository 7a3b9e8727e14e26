/*
 * Shows the return leg of the stored ticket selection as five expandable rows and opens the
 * screens that change it. The rows come from the first BuyTickSelect row in the local database in
 * a fixed order: back_bcdate, back_upAdd, back_downAdd, back_bctime and back_seat, rendered by
 * TicketDetailAdapter in mode 2. initView fills them once when the view is built, and
 * onActivityResult clears and refills that same list before notifying the adapter it was built
 * with. Clicking a row starts a calendar, run picker or seat screen through the host activity with
 * request codes 3, 2 and 5, passing the route row matched by the selection's back_id.
 */
package com.nordetix.trans_island_android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.adapter.TicketDetailAdapter;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.ui.ClanderActivity;
import com.nordetix.trans_island_android.ui.NotSeatActivity;
import com.nordetix.trans_island_android.ui.SeatActivity;
import com.nordetix.trans_island_android.ui.SelectBanciActivity;
import com.nordetix.trans_island_android.view.ExpandableListViewHight;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.MomentBanci;
import com.nordetix.trans_island_android.vo.XianluData;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because the fragment takes its Activity in a constructor. If the
 * system recreates the fragment through the no-argument constructor, onCreateView takes the
 * activity it is attached to.
 */
@SuppressLint("ValidFragment")
public class BackFragment extends Fragment implements ExpandableListView.OnGroupClickListener {
	private String string[] = new String[] { "", "", "", "", "", };
	private ExpandableListViewHight listView1;
	/**
	 * The five row texts in the order read from BuyTickSelect; this is the same instance handed to
	 * the adapter in initView.
	 */
	public List<String> list;
	private TicketDetailAdapter adapter;
	private DbUtils db;
	private XianluData xianlu;
	/**
	 * Run matching the stored back_bcid; row 4 of onGroupClick reads its getXzzw value to choose
	 * the seat screen.
	 */
	private MomentBanci banci;
	private BuyTickSelect buy_select;
	private Activity activity;
	/**
	 * Together with xcid, holds getBack_qszd and getBack_zdzd of the stored selection, forwarded
	 * unchanged as scid and xcid to the run picker.
	 */
	private int scid;
	private int xcid;

	/**
	 * Keeps the given activity; every screen is started through it, so results arrive in that
	 * activity's onActivityResult.
	 */
	public BackFragment(Activity activity) {
		super();

		this.activity = activity;
	}

	public BackFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.go_back_fragment, container, false);
		if (activity == null) {
			activity = getActivity();
		}
		listView1 = (ExpandableListViewHight) view.findViewById(R.id.listView1);
		// A null indicator removes the default expand arrow from the groups.
		listView1.setGroupIndicator(null);
		initView(view);
		listView1.setOnGroupClickListener(this);
		return view;

	}

	private void initView(View view) {
		db = MyApplication.getDataase();
		list = new ArrayList<String>();
		// Mode 2 is the value this fragment gives TicketDetailAdapter; GoFragment passes 1.
		adapter = new TicketDetailAdapter(getActivity(), list, 2);

		try {
			// When the table is absent or empty nothing is added: the list stays empty and no
			// adapter is set on the list view.
			if (db.tableIsExist(BuyTickSelect.class)) {
				if (db.findFirst(BuyTickSelect.class) != null) {
					if (db.findFirst(BuyTickSelect.class) != null) {
						buy_select = db.findFirst(BuyTickSelect.class);
						scid = buy_select.getBack_qszd();
						xcid = buy_select.getBack_zdzd();
						// A back_bcid of 0 skips the lookup, so banci stays null after this first
						// load.
						if (buy_select.getBack_bcid() != 0)
							banci = db.findFirst(Selector.from(MomentBanci.class).where("bcid", "=",
									buy_select.getBack_bcid()));
						if (buy_select.isOne_way()) {
						}
						list.add(buy_select.getBack_bcdate());
						list.add(buy_select.getBack_upAdd());
						list.add(buy_select.getBack_downAdd());
						list.add(buy_select.getBack_bctime());
						list.add(buy_select.getBack_seat());
						listView1.setAdapter(adapter);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds the rows from the stored selection; requestCode, resultCode and data are not read.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			if (db.tableIsExist(BuyTickSelect.class)) {
				if (db.findFirst(BuyTickSelect.class) != null) {
					if (db.findFirst(BuyTickSelect.class) != null) {
						// Clearing in place keeps the list object the adapter was built with, so
						// notifyDataSetChanged below shows the new five entries.
						list.clear();
						buy_select = db.findFirst(BuyTickSelect.class);
						scid = buy_select.getBack_qszd();
						xcid = buy_select.getBack_zdzd();
						// When back_bcid is 0, banci keeps the run found on an earlier pass
						// instead of being reset.
						if (buy_select.getBack_bcid() != 0)
							banci = db.findFirst(Selector.from(MomentBanci.class).where("bcid", "=",
									buy_select.getBack_bcid()));
						list.add(buy_select.getBack_bcdate());
						list.add(buy_select.getBack_upAdd());
						list.add(buy_select.getBack_downAdd());
						list.add(buy_select.getBack_bctime());
						list.add(buy_select.getBack_seat());
						adapter.notifyDataSetChanged();
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes the click so the row does not expand; rows 1 and 2 and any other
		// position fall through to false and keep the default expand and collapse.
		switch (groupPosition) {
		case 0:
			try {
				// If no route matches back_id, nothing starts, but the click is still consumed.
				if (db.tableIsExist(XianluData.class)) {
					if (db.findFirst(Selector.from(XianluData.class).where("xlid", "==",
							buy_select.getBack_id())) != null) {
						xianlu = db.findFirst(Selector.from(XianluData.class).where("xlid", "==",
								buy_select.getBack_id()));
						Intent intent = new Intent(activity, ClanderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("xls", xianlu);
						intent.putExtra("xl_details", bundle);
						intent.putExtra("back_flag", true);
						intent.putExtra("flag", false);
						intent.putExtra("goback", true);
						// Request code 3 marks the calendar result for the host activity.
						activity.startActivityForResult(intent, 3);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			return true;
		case 1:

			break;
		case 2:

			break;
		case 3:
			if (list.get(0) != null & list.get(1) != null & list.get(2) != null) {

				Intent intent = new Intent(activity, SelectBanciActivity.class);
				// The date entry must hold a comma: a stored value "a,b" gives the picker date "a"
				// and day "b", and a value without a comma throws on the second split.
				intent.putExtra("date", list.get(0).split(",")[0]);
				intent.putExtra("day", list.get(0).split(",")[1]);
				intent.putExtra("back_flag", true);
				intent.putExtra("banciflag", true);
				// 查看回程所获取的线路
				try {
					if (db.findFirst(Selector.from(XianluData.class).where("xlid", "==", buy_select.getBack_id())) != null) {
						xianlu = db.findFirst(Selector.from(XianluData.class).where("xlid", "==", buy_select.getBack_id()));
						// If the route row is missing, the picker starts without a xianlu extra.
						intent.putExtra("xianlu", xianlu);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				intent.putExtra("scid", scid);
				intent.putExtra("xcid", xcid);
				// Request code 2 marks the run picker result.
				activity.startActivityForResult(intent, 2);
			}
			return true;

		case 4:
			// banci is null when the chosen return run is no longer in the local run table (it holds
			// only the latest fetch); the row then does nothing until a time is picked again.
			if (list.get(0) != null & list.get(1) != null & list.get(2) != null & list.get(3) != null & banci != null) {
				Intent intent = null;
				// A getXzzw value of 1 opens SeatActivity; any other value opens NotSeatActivity.
				if (banci != null)
					if (banci.getXzzw() == 1)
						intent = new Intent(activity, SeatActivity.class);
					else {
						intent = new Intent(activity, NotSeatActivity.class);
					}
				try {
					if (db.findFirst(Selector.from(XianluData.class).where("xlid", "==", buy_select.getBack_id())) != null) {
						xianlu = db.findFirst(Selector.from(XianluData.class).where("xlid", "==", buy_select.getBack_id()));
						// The route, run, seat and price extras are added only when the route row
						// exists; otherwise the screen starts with back_flag alone.
						intent.putExtra("xianlu", xianlu);
						if (db.findFirst(Selector.from(MomentBanci.class).where("bcid", "=",
								buy_select.getBack_bcid())) != null) {
							MomentBanci bc = db.findFirst(Selector.from(MomentBanci.class).where("bcid", "=",
									buy_select.getBack_bcid()));
							intent.putExtra("banci", bc);
						}
						if (list.get(4) != null) {
							// buy_flag is set only for a non-empty seat text, but seat and
							// sum_price go out even when it is empty.
							if (!"".equals(list.get(4)) & list.get(4).length() > 0) {
								intent.putExtra("buy_flag", true);
							}
							// The price comes from the host activity's own launch intent under
							// seat_price, defaulting to 0.
							intent.putExtra("sum_price", activity.getIntent().getFloatExtra("seat_price", 0));
							intent.putExtra("seat", list.get(4));
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				intent.putExtra("back_flag", true);
				// Request code 5 marks the seat screen result.
				activity.startActivityForResult(intent, 5);
			}
			return true;
		default:
			break;
		}
		return false;
	}
}
