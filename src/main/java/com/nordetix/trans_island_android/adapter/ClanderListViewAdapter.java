/*
 * Shows a vertical list of months, one row per entry in the month list. Each row reuses or
 * inflates the clander_gridview layout, labels it with the entry plus the "月" suffix, and gives
 * its GridView a new ClanderGridView. That grid gets the row position, the route and the flag, so
 * the grid alone decides which days appear and how they look.
 */
package com.nordetix.trans_island_android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.vo.XianluData;

import java.util.List;

/**
 * 日历列表：每行一个月，标题加上由 ClanderGridView 填充的日期表格。
 * 第 position 行是当前月之后第 position 个月。
 */
public class ClanderListViewAdapter extends BaseAdapter {

	private Activity activity;
	private List<String> list; // 月份
	private XianluData xianlu;
	/**
	 * Never read here; it is handed unchanged to every ClanderGridView this adapter builds.
	 */
	private boolean flag; // 单程或往返

	public ClanderListViewAdapter(Activity activity, List<String> list,
			XianluData xianlu, boolean flag) {
		this.activity = activity;
		this.list = list;
		this.xianlu = xianlu;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their inflated views, and both of their children are rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.clander_gridview, parent, false);
		}
		TextView month_text = (TextView) convertView.findViewById(R.id.month_text);
		GridView gridView = (GridView) convertView.findViewById(R.id.gridView1);
		// An entry of "5" is shown as "5月".
		month_text.setText(list.get(position) + "月");
		// A new grid adapter is built on every bind, recycled rows included, so a reused row never
		// keeps the days of the month it showed before.
		gridView.setAdapter(new ClanderGridView(activity, position, xianlu, flag));
		return convertView;
	}
}
