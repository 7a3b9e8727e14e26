/*
 * Lists saved routes stored as "id,text" strings, showing only the text after the first comma. It
 * shows or hides the right-hand icon according to the public flag.
 */
package com.nordetix.trans_island_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.trans_island_android.R;

import java.util.List;

/**
 * 常用线路列表（count 3）。每行为 "cyxlid,起点→终点"，显示逗号后的部分；
 * flag 为 true 时是编辑状态，行不可点，隐藏右侧图标。
 */
public class SettingAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	/**
	 * Read only inside getView, so a caller that toggles it must call notifyDataSetChanged for
	 * visible rows to change.
	 */
	public boolean flag = false;

	public SettingAdapter(List<String> list, Context context, int count) {
		super();
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.setting_list1, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView text = (TextView) convertView.findViewById(R.id.textView1);
		String row = list.get(position);
		// For "12,A→B", indexOf gives 2 and substring(3) gives "A→B"; a row with no comma gives
		// indexOf -1, so the whole string is shown.
		text.setText(row.substring(row.indexOf(",") + 1));
		// Set on every bind, because recycled rows would otherwise keep the previous row's
		// visibility.
		image.setVisibility(flag ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
