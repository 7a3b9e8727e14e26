/*
 * Backs a popup list of routes, showing each XianluData row as "start region → end region" with a
 * background chosen by its route direction. The constructor resolves both region ids of each route
 * against the local DiquData table up front. It stores the results in two lists indexed like the
 * route list, so getView only reads memory and never touches the database.
 */
package com.nordetix.trans_island_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.vo.DiquData;
import com.nordetix.trans_island_android.vo.XianluData;

import java.util.ArrayList;
import java.util.List;

public class PopupAddressAdapter extends BaseAdapter {
	private Context context;
	private List<XianluData> list;
	private List<DiquData> qsdq;
	private List<DiquData> zddq;
	private DbUtils db;
	/**
	 * Scratch reference to the region just fetched; it is used only inside the constructor loop.
	 */
	private DiquData diqu;
	private List<String> list_;
	public PopupAddressAdapter(List<XianluData> list,Context context,DbUtils db) {
		super();
		this.context = context;
		this.list = list;
		this.db = db;
		qsdq = new ArrayList<DiquData>();
		zddq = new ArrayList<DiquData>();
		// A DbException is printed and the loop moves on to the next route.
		for (int i = 0; i < list.size(); i++) {
		
			
				try {
					
					// Each row looks up its start and end regions; a region id with no match adds an
					// unnamed region, so qsdq and zddq stay in step with list.
					if(db.findFirst(Selector.from(DiquData.class).where("dqid","=",list.get(i).getQsdqid()))!=null)
					{
						diqu = db.findFirst(Selector.from(DiquData.class).where("dqid","=",list.get(i).getQsdqid()));
						qsdq.add(diqu);
					}else{
						qsdq.add(new DiquData());
					}
					if(db.findFirst(Selector.from(DiquData.class).where("dqid","=",list.get(i).getZddqid()))!=null)
					{
						diqu = db.findFirst(Selector.from(DiquData.class).where("dqid","=",list.get(i).getZddqid()));
						zddq.add(diqu);
					}else{
						zddq.add(new DiquData());
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			
		
		}
	}

	@Override
	public int getCount() {
		// The row count follows the route list, and getView reads qsdq and zddq at the same
		// position.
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.popul_address_text, parent, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Views are looked up again on every call, recycled or not, so the holder only carries
		// them from the lookup to the setters.
		holder.linear_list = (LinearLayout) convertView.findViewById(R.id.linear_list);
		holder.text = (TextView) convertView.findViewById(R.id.textView1);
		holder.linear_list.setBackgroundResource(R.drawable.road_add_popup); // 设置路线背景图片
		// An unnamed region shows as an empty name.
		holder.text.setText((qsdq.get(position).getDqmc() == null ? "" : qsdq.get(position).getDqmc()) + "→"
				+ (zddq.get(position).getDqmc() == null ? "" : zddq.get(position).getDqmc())); // 设置起始地区
		// 按路线方向设置背景：1 为南岛路线
		if (list.get(position).getXlfx() == 1) {
			holder.linear_list.setBackgroundResource(R.drawable.road_south_add);
		} else if (list.get(position).getXlfx() == 2) {
			holder.linear_list.setBackgroundResource(R.drawable.road_add_popup);
		}
		return convertView;
	}

	/**
	 * Holds the row's background container and its text, refilled on each getView call.
	 */
	class ViewHolder {
		LinearLayout linear_list;
		TextView text;
	}
}
