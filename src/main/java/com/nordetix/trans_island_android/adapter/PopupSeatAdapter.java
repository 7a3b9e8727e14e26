/*
 * Shows a short popup list of passenger types, one string per row, each marked by its position
 * with an icon and a colour bar. When tag_change is 1 the text is cut before the price's currency
 * sign, and the rmbFlag preference picks which sign to cut at. Otherwise the first comma-separated
 * field is shown whole.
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
import com.nordetix.trans_island_android.application.MyApplication;

import java.util.List;

public class PopupSeatAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * A value of 1 means the row strings carry a price that is trimmed off; any other value shows
	 * the first field as is.
	 */
	private int tag_change;

	public PopupSeatAdapter(List<String> list, Context context, int tag_change) {
		super();
		this.context = context;
		this.list = list;
		this.tag_change = tag_change;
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popul_seat_text, parent, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text = (TextView) convertView.findViewById(R.id.textView1);
		if (tag_change == 1) {
			if(!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag", false))
			{
				// The cut index is taken from the whole string but applied to its first field, so
				// the sign must sit in that field. Example: "Adult￥50,3" gives the first field
				// "Adult￥50", finds ￥ at index 5, and shows "Adult".
				holder.text.setText(list.get(position).split(",")[0].substring(0,list.get(position).indexOf("￥")));
			}else {
				holder.text.setText(list.get(position).split(",")[0].substring(0,list.get(position).indexOf("$")));
			}
		} else {
			holder.text.setText(list.get(position).split(",")[0]);
		}
		holder.type = (ImageView) convertView.findViewById(R.id.type);
		holder.view = convertView.findViewById(R.id.view);
		// Icon and colour follow the position, not the text: rows 0, 1 and 2 get adult_image,
		// old_image and boby_image with list_type_color1 to list_type_color3.
		switch (position) {
		case 0:
			holder.type.setImageResource(R.drawable.adult_image);
			holder.view.setBackgroundResource(R.color.list_type_color1);
			break;
		case 1:
			holder.type.setImageResource(R.drawable.old_image);
			holder.view.setBackgroundResource(R.color.list_type_color2);
			break;
		case 2:
			holder.type.setImageResource(R.drawable.boby_image);
			holder.view.setBackgroundResource(R.color.list_type_color3);
			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView text;
		ImageView type;
		View view;

	}
}
