/*
 * Feeds an expandable list with two fixed groups of stops: the first inner list under an up
 * heading and the second under a down heading, each heading showing its stop count. Child rows
 * show a stop's zdmc and dz. getChildType gives the first row of each group its own view type, so
 * only those rows carry the highlighted background. Group rows swap their arrow image to follow
 * the expanded state.
 */
package com.nordetix.trans_island_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.vo.ZDBaseData;

import java.util.List;

public class ExpandAdapter extends BaseExpandableListAdapter {
	private List<List<ZDBaseData>> list;
	private String [] up_down;
	private Context context;
	private String up_tag="";
	private String down_tag="";
	private DbUtils db;
	private final int TYPE1=1;
	private final int TYPE2=2;
	
	/**
	 * The list must hold at least two inner lists, since both headings read list.get(0) and
	 * list.get(1); with 5 up stops the first heading becomes the up string followed by (5).
	 */
	public ExpandAdapter(Context context,List<List<ZDBaseData>> list){
		up_down=new String[2];
		this.context=context;
		this.list=list;
		up_down[0]=context.getResources().getString(R.string.up)+" "+"("+list.get(0).size()+")";
		up_down[1]=context.getResources().getString(R.string.down)+" "+"("+list.get(1).size()+")";
		// up_tag and down_tag take the first stop names only when both groups have stops;
		// otherwise they stay empty.
		if(list!=null&list.size()>0&list.get(0).size()>0&list.get(1).size()>0){
			up_tag=list.get(0).get(0).getZdmc();
			down_tag=list.get(1).get(0).getZdmc();
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports id 0; hasStableIds returns false, so these ids are not treated as
		// stable.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder=null;
		int type=getChildType(groupPosition,childPosition);
		switch (type) {
		case TYPE1:
			if(convertView==null){
				holder =new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.expand_child_up_down, parent, false);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.li_one=(LinearLayout) convertView.findViewById(R.id.li_one);
			// Only first rows set this background and TYPE2 never resets it; the separate view
			// type keeps views carrying it from being recycled into other rows.
			holder.li_one.setBackgroundResource(R.drawable.test);
			holder.child_name=(TextView) convertView.findViewById(R.id.name);
			holder.child_text=(TextView) convertView.findViewById(R.id.address);
			holder.child_name.setText(list.get(groupPosition).get(childPosition).getZdmc());
			
			
			holder.child_text.setText(list.get(groupPosition).get(childPosition).getDz());
			break;

		case TYPE2:
			if(convertView==null){
				holder =new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.expand_child_up_down, parent, false);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.li_one=(LinearLayout) convertView.findViewById(R.id.li_one);
			holder.child_name=(TextView) convertView.findViewById(R.id.name);
			holder.child_text=(TextView) convertView.findViewById(R.id.address);
			holder.child_name.setText(list.get(groupPosition).get(childPosition).getZdmc());
			holder.child_text.setText(list.get(groupPosition).get(childPosition).getDz());
			break;
		}
		
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return up_down[groupPosition];
	}

	@Override
	public int getGroupCount() {
		// Always two groups, taken from up_down, whatever the size of list.
		return up_down.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder1 holder=null;
		if(convertView ==null){
			holder =new ViewHolder1();
			convertView=LayoutInflater.from(context).inflate(R.layout.expand_list_group, parent,false);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder1) convertView.getTag();
		}
		holder.up_mark=(ImageView) convertView.findViewById(R.id.image);
		// Group 0 gets the up mark and group 1 the down mark; these are the only group positions.
		if(groupPosition==0){
			holder.up_mark.setBackgroundResource(R.drawable.up_mark);
		}
		if(groupPosition==1){
			holder.up_mark.setBackgroundResource(R.drawable.down_mark);
		}
		holder.up_image=(ImageView) convertView.findViewById(R.id.up_image);
		if(isExpanded){
			holder.up_image.setBackgroundResource(R.drawable.pull_arrow);
		}else{
			holder.up_image.setBackgroundResource(R.drawable.drop_down_arrow);
		}
		holder.up_text=(TextView) convertView.findViewById(R.id.up_text);
		holder.up_text.setText(up_down[groupPosition]);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	class ViewHolder{
		LinearLayout li_one;
		TextView child_name;
		TextView child_text;
		ImageView child_image;
	}
	class ViewHolder1{
		ImageView up_mark;
		TextView up_text;
		ImageView up_image;
	}
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Row 0 of either group is TYPE1; every other row is TYPE2.
		if((groupPosition==0 && childPosition==0) |(groupPosition==1 && childPosition==0)){
			return TYPE1; 	
		}
		return TYPE2;
	}
	@Override
	public int getChildTypeCount() {
		// Child types must lie between 0 and this count minus 1; with 3, both TYPE1 and TYPE2 fit,
		// and 0 is never returned.
		return 3;
	}

}
