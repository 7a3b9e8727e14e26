/*
 * Shows the outbound leg of the stored ticket selection as five expandable rows, read from the
 * first BuyTickSelect row as bcdate, upAdd, downAdd, bctime and seat, and rendered by
 * TicketDetailAdapter in mode 1. Group clicks on rows 0, 3 and 4 are swallowed without action, and
 * a child click only shows toasts.
 */
package com.nordetix.trans_island_android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.adapter.TicketDetailAdapter;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.view.ExpandableListViewHight;
import com.nordetix.trans_island_android.vo.BanciData;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.XianluData;

import java.util.ArrayList;
import java.util.List;

public class GoFragment extends Fragment implements ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener {
	private String string[] = new String[] { "", "", "", "", "", };
	private ExpandableListViewHight listView1;

	private XianluData xianlu;
	private List<String> list;
	private TicketDetailAdapter adapter;
	private DbUtils db;
	private BanciData banci;
	private BuyTickSelect buy_select;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.go_back_fragment, container, false);
		listView1 = (ExpandableListViewHight) view.findViewById(R.id.listView1);
		listView1.setGroupIndicator(null);
		listView1.setOnGroupClickListener(this);
		initView(view);
		return view;

	}

	private void initView(View view) {
		db = MyApplication.getDataase();
		list = new ArrayList<String>();
		adapter = new TicketDetailAdapter(getActivity(), list, 1);
		try {
			// With no stored selection the list stays empty and no adapter is attached.
			if (db.tableIsExist(BuyTickSelect.class)) {
				if (db.findFirst(BuyTickSelect.class) != null) {
					if (db.findFirst(BuyTickSelect.class) != null) {
						buy_select = db.findFirst(BuyTickSelect.class);
						if (buy_select.isOne_way()) {
						}
						list.add(buy_select.getBcdate());
						list.add(buy_select.getUpAdd());
						list.add(buy_select.getDownAdd());
						list.add(buy_select.getBctime());
						list.add(buy_select.getSeat());
						listView1.setAdapter(adapter);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// True consumes the click so the row never expands; rows 1 and 2 and other positions
		// return false and expand or collapse as usual.
		switch (groupPosition) {
		case 0:
			return true;
		case 1:

			break;
		case 2:

			break;
		case 3:

			return true;
		case 4:

			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * Suppresses the lint warning on casting the found view to Button.
	 */
	@SuppressLint("WrongViewCast")
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Each child click sets a fresh listener on the button inside that child, replacing any
		// earlier one, so a later press of the button shows a long toast.
		Button change_up_down = (Button) v.findViewById(R.id.change_up_down);

		change_up_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Toast.makeText(getActivity(), "测试", Toast.LENGTH_LONG).show();
			}
		});
		// The click itself shows a second long toast and returns true to mark it handled.
		Toast.makeText(getActivity(), "测试1", Toast.LENGTH_LONG).show();
		return true;
	}
}
