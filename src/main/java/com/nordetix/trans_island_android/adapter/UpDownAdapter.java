/*
 * Lists either the stations of a route or nearby facilities, each row showing a name and an
 * address. The field gain chooses the source: the two-argument constructor leaves it at 0 and
 * fills zd_list, while the three-argument one fills list with the given gain. getCount, getItem
 * and getView all branch on gain the same way. So a nonzero gain must come with a non-null list,
 * and gain 0 with a non-null zd_list.
 */
package com.nordetix.trans_island_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.vo.MomentZhanDian;
import com.nordetix.trans_island_android.vo.ZhouBianData;

import java.util.List;

/**
 * 实现显示上下车站详情的Adapter
 */
public class UpDownAdapter extends BaseAdapter {
	private List<MomentZhanDian> zd_list;
	private List<ZhouBianData> list;
	private Context context;
	/**
	 * 0 selects zd_list and any other value selects list.
	 */
	private int gain = 0;

	/**
	 * 站点数据的Adapter的实例化方法
	 * @param context
	 * @param zd_list
	 */
	public UpDownAdapter(Context context, List<MomentZhanDian> zd_list) {
		this.context = context;
		this.zd_list = zd_list;
	}

	/**
	 * 周边数据的Adapter的实例化方法
	 * @param context
	 * @param list
	 * @param gain
	 */
	public UpDownAdapter(Context context, List<ZhouBianData> list, int gain) {
		this.list = list;
		this.context = context;
		this.gain = gain;
	}

	@Override
	public int getCount() {
		if (gain == 0) {
			return zd_list.size();
		} else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (gain == 0) {
			return zd_list.get(position);
		} else {
			return list.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row reuses its tagged holder, and getView fills the views again on every
		// call.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expand_child_up_down, parent, false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (gain == 0) {

			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.name.setText(zd_list.get(position).getZdbaseName());
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.address);
			// Station rows put getZdbaseName into both the name and the address.
			viewHolder.address.setText(zd_list.get(position).getZdbaseName());
		} else {
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.address);
			// The shared preference "flag" in MyApplication.sp1 picks the T or the S variant of
			// each facility's name and address; false, or a missing key, gives S.
			if (MyApplication.sp1.getBoolean("flag", false)) {
				viewHolder.name.setText(list.get(position).getZbssmcT());
				viewHolder.address.setText(list.get(position).getZbssdzT());
			} else {
				viewHolder.name.setText(list.get(position).getZbssmcS());
				viewHolder.address.setText(list.get(position).getZbssdzS());
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView name, address;
	}
}
