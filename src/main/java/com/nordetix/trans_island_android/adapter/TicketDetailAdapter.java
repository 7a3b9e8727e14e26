/*
 * Feeds an expandable list that previews a ticket order. Group titles come from the ticket_detail
 * string array, and their values come from the caller's list at the same index; entry 0 holds a
 * date and any entry may be null until it is chosen. Groups 1 and 2 each expand to one child,
 * marked "up" or "down". That child's two links read the first stored BuyTickSelect row from the
 * shared database. One opens MapViewCheck for the matching station, and the other starts
 * SelectUpActivity for a result. go_flag, set at construction, picks the outbound or return fields
 * of that row in both links.
 */
package com.nordetix.trans_island_android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.ui.MapViewCheck;
import com.nordetix.trans_island_android.ui.SelectUpActivity;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.XianluData;
import com.nordetix.trans_island_android.vo.ZDBaseData;

import java.util.List;

/**
 * 实现预览票务详情页面的展开显示的Adapter
 */
public class TicketDetailAdapter extends BaseExpandableListAdapter {

	/**
	 * Holds the group row's views; getGroupView looks each one up again on every call and stores
	 * it here.
	 */
	class ViewHolder {
		TextView text1, text2;
		ImageView image, image_arrow;
	}

	/**
	 * Holds the child row's two links; getChildView fills both on every call before attaching
	 * listeners.
	 */
	class ViewHolderChild {
		TextView check_map, change_up_down;
	}

	private Activity activity;
	private List<String> list;
	private DbUtils db;
	private ZDBaseData zhandian, zhandian1;
	private XianluData xianlu;
	/**
	 * One row per group position, each with a single child. The "up" and "down" values under
	 * groups 1 and 2 drive both child links, while the empty strings of groups 0, 3 and 4 make the
	 * links do nothing beyond showing the down label. getChildrenCount indexes this by group, so
	 * ticket_detail must not have more than five entries.
	 */
	private String[][] _child = { { "" }, { "up" }, { "down" }, { "" }, { "" } };
	/**
	 * The BuyTickSelect row last read by the map link; it is read again on each click.
	 */
	private BuyTickSelect ticket;
	/**
	 * Group titles; their count sets getGroupCount and must line up with both list and _child.
	 */
	private String[] groud;
	private String[] url = { "android.resource://getApplicationContext().getPackageName()/raw/android123.cwj" };
	/**
	 * Replaced by the stored row on each change click before it is read, so the empty instance
	 * from the constructor is never used.
	 */
	private BuyTickSelect buy_select;

	/***
	 * 0-去程, 2-返程
	 ***/
	private int go_flag = 0;

	/**
	 * Adapter初始化方法,这里需要传入go_flag(go_flag可识别此行程是否为往返)
	 * 
	 * @param activity
	 *            所在的Activity实例
	 * 
	 * @param list
	 *            存放Adapter数据源list
	 * 
	 * @param go_flag
	 *            传入是否是往返行程
	 */
	public TicketDetailAdapter(Activity activity, List<String> list, int go_flag) {
		this.activity = activity;
		this.list = list;
		this.db = MyApplication.getDataase();
		this.buy_select = new BuyTickSelect();
		this.xianlu = new XianluData();
		// Only this constructor sets go_flag; the two-argument one leaves it at 0, the outbound
		// case.
		this.go_flag = go_flag;
		this.groud = activity.getResources().getStringArray(
				R.array.ticket_detail);
	}

	/**
	 * Adapter初始化方法
	 * 
	 * @param activity
	 *            所在的Activity实例
	 * 
	 * @param list
	 *            传入的Adapter数据源list
	 */
	public TicketDetailAdapter(Activity activity, List<String> list) {
		this.activity = activity;
		this.list = list;
		this.db = MyApplication.getDataase();
		this.buy_select = new BuyTickSelect();
		this.xianlu = new XianluData();
		this.groud = activity.getResources().getStringArray(
				R.array.ticket_detail);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Throws ArrayIndexOutOfBoundsException for a group beyond the five rows of _child, or for
		// a child index other than 0.
		return _child[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild viewHolder;
		// A recycled row reuses the holder in its tag; a new row inflates change_up_down and
		// attaches an empty holder that the lookups below fill.
		if (convertView == null) {
			viewHolder = new ViewHolderChild();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.change_up_down, parent, false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderChild) convertView.getTag();
		}
		viewHolder.check_map = (TextView) convertView
				.findViewById(R.id.check_map);
		viewHolder.change_up_down = (TextView) convertView
				.findViewById(R.id.change_up_down);

		// Only "up" gets the up label; the down label covers "down" and also the empty children of
		// groups 0, 3 and 4.
		if ("up".equals(getChild(groupPosition, childPosition))) {
			viewHolder.change_up_down.setText(activity.getResources()
					.getString(R.string.change_up_text));
		} else {
			viewHolder.change_up_down.setText(activity.getResources()
					.getString(R.string.change_down_text));
		}
		viewHolder.check_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Nothing happens unless the BuyTickSelect table exists and holds a row; its
					// first row is taken as the current order.
					if (db.tableIsExist(BuyTickSelect.class)) {
						if (db.findFirst(BuyTickSelect.class) != null) {
							ticket = db.findFirst(BuyTickSelect.class);
							String child = (String) getChild(groupPosition,
									childPosition);
							if (child.equals("up")) {
								// go_flag 0 or 1 reads the outbound boarding station qszd, and
								// go_flag 2 reads back_qszd; any other value does nothing.
								if (go_flag == 0 | go_flag == 1) {
									// The station is looked up by zdbaseid and sent to
									// MapViewCheck only when found, serialized under "tag" in a
									// Bundle stored as the "bundle" extra.
									if (db.findFirst(Selector.from(
											ZDBaseData.class).where("zdbaseid",
											"=", ticket.getQszd())) != null) {
										zhandian = db.findFirst(Selector
												.from(ZDBaseData.class).where(
														"zdbaseid", "=",
														ticket.getQszd()));
										Intent intent = new Intent(activity,
												MapViewCheck.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("tag", zhandian);
										intent.putExtra("bundle", bundle);
										activity.startActivity(intent);
									}
								} else if (go_flag == 2) {
									if (db.findFirst(Selector.from(
											ZDBaseData.class).where("zdbaseid",
											"=", ticket.getBack_qszd())) != null) {
										zhandian = db.findFirst(Selector
												.from(ZDBaseData.class).where(
														"zdbaseid",
														"=",
														ticket.getBack_qszd()));
										Intent intent = new Intent(activity,
												MapViewCheck.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("tag", zhandian);
										intent.putExtra("bundle", bundle);
										activity.startActivity(intent);
									}
								}
							} else if (child.equals("down")) {
								// The "down" child uses the alighting station the same way, zdzd
								// outbound or back_zdzd on the return trip.
								if (go_flag == 0 | go_flag == 1) {
									if (db.findFirst(Selector.from(
											ZDBaseData.class).where("zdbaseid",
											"=", ticket.getZdzd())) != null) {
										zhandian = db.findFirst(Selector.from(
												ZDBaseData.class).where(
												"zdbaseid", "=",
												ticket.getZdzd()));
										Intent intent = new Intent(activity,
												MapViewCheck.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("tag", zhandian);
										intent.putExtra("bundle", bundle);
										activity.startActivity(intent);
									}
								} else if (go_flag == 2) {
									if (db.findFirst(Selector.from(
											ZDBaseData.class).where("zdbaseid",
											"=", ticket.getBack_zdzd())) != null) {
										zhandian = db.findFirst(Selector.from(
												ZDBaseData.class).where(
												"zdbaseid", "=",
												ticket.getBack_zdzd()));
										Intent intent = new Intent(activity,
												MapViewCheck.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("tag", zhandian);
										intent.putExtra("bundle", bundle);
										activity.startActivity(intent);
									}
								}
							}
						}
					}
				} catch (DbException e) {
					// A database failure is only printed, and the click then has no effect.
					e.printStackTrace();
				}

			}
		});

		viewHolder.change_up_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Only go_flag 0 or 2 reacts; with go_flag 1 the change link does nothing.
					if (go_flag == 0 | go_flag == 2) {
						String child = (String) getChild(groupPosition,
								childPosition);
						if (child.equals("up")) {
							// Picking the boarding station needs the date in entry 0 first.
							if (list.get(0) == null) {
								return;
							}
							Intent intent = new Intent(activity,
									SelectUpActivity.class);
							// The activity starts only when a BuyTickSelect row exists. That row's
							// id, or back_id on a return trip, selects the XianluData line by
							// xlid.
							if (db.findFirst(BuyTickSelect.class) != null) {
								buy_select = db.findFirst(BuyTickSelect.class);
								if (go_flag == 2) {
									int id = buy_select.getBack_id();
									// back_flag true marks the return trip for SelectUpActivity.
									intent.putExtra("back_flag", true);
									if (db.findFirst(Selector.from(
											XianluData.class).where("xlid",
											"==", id)) != null) {
										xianlu = db.findFirst(Selector.from(
												XianluData.class).where("xlid",
												"==", id));
										// xianlu is added only if a matching line is found;
										// otherwise the activity starts without it.
										intent.putExtra("xianlu", xianlu);
									}
								} else {
									if (db.findFirst(Selector.from(
											XianluData.class).where("xlid",
											"==", buy_select.getId())) != null) {
										xianlu = db.findFirst(Selector.from(
												XianluData.class).where("xlid",
												"==", buy_select.getId()));
										intent.putExtra("xianlu", xianlu);
									}
								}
								intent.putExtra("up_down_flag", 1);
								// Only the text before the first comma of entry 0 is sent as the
								// date, so "yyyy-MM-dd,x" sends "yyyy-MM-dd". Request code 1 here
								// and 4 below let the activity tell the two results apart.
								String[] date = list.get(0).split(",");
								intent.putExtra("date", date[0]);
								activity.startActivityForResult(intent, 1);
							}
						} else if (child.equals("down")) {
							// Choosing the alighting station needs both the date and the boarding
							// pick, in entries 0 and 1.
							if (!(list.get(0) != null & list.get(1) != null)) {
								return;
							}
							Intent intent = new Intent(activity,
									SelectUpActivity.class);
							if (db.findFirst(BuyTickSelect.class) != null) {
								buy_select = db.findFirst(BuyTickSelect.class);
								if (go_flag == 2) {
									int id = buy_select.getBack_id();
									intent.putExtra("back_flag", true);
									if (db.findFirst(Selector.from(
											XianluData.class).where("xlid",
											"==", id)) != null) {
										xianlu = db.findFirst(Selector.from(
												XianluData.class).where("xlid",
												"==", id));
										intent.putExtra("xianlu", xianlu);
										// dq carries the chosen boarding point, upAdd or
										// back_upAdd. Like xianlu, it is set only when the line is
										// found.
										intent.putExtra("dq",
												buy_select.getBack_upAdd());
									}
								} else {
									if (db.findFirst(Selector.from(
											XianluData.class).where("xlid",
											"==", buy_select.getId())) != null) {
										xianlu = db.findFirst(Selector.from(
												XianluData.class).where("xlid",
												"==", buy_select.getId()));
										intent.putExtra("xianlu", xianlu);
										intent.putExtra("dq",
												buy_select.getUpAdd());
									}
								}
								// up_down_flag 2 and request code 4 mark the alighting choice,
								// against 1 and 1 for boarding.
								intent.putExtra("up_down_flag", 2);
								String[] date = list.get(0).split(",");
								intent.putExtra("date", date[0]);
								activity.startActivityForResult(intent, 4);
							}
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}

			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always 1, since each of the five rows of _child has one entry.
		return _child[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groud[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groud.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row reuses its tagged holder; a new row inflates ticket_detail with a fresh
		// holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.ticket_detail, parent, false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.text1 = (TextView) convertView.findViewById(R.id.textView1);

		viewHolder.text1.setText(this.getGroup(groupPosition).toString());
		viewHolder.image_arrow = (ImageView) convertView
				.findViewById(R.id.imageView1);
		viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
		// Each position sets its own icon. For 0, 3 and 4, the arrow shows pan_mark once a value
		// is set and a light right arrow while the entry is null. Groups 1 and 2 switch their
		// arrow by expansion state.
		switch (groupPosition) {
		case 0:
			viewHolder.image.setImageResource(R.drawable.date_mark);
			if (list.get(groupPosition) != null) {
				viewHolder.image_arrow.setImageResource(R.drawable.pan_mark);
			} else {
				viewHolder.image_arrow
						.setImageResource(R.drawable.arraw_right_light);
			}
			break;
		case 1:
			if (isExpanded) {
				viewHolder.image_arrow.setImageResource(R.drawable.pull_arrow);
			} else {
				viewHolder.image_arrow
						.setImageResource(R.drawable.drop_down_arrow);
			}
			viewHolder.image.setImageResource(R.drawable.up_mark);
			break;
		case 2:
			if (isExpanded) {
				viewHolder.image_arrow.setImageResource(R.drawable.pull_arrow);
			} else {
				viewHolder.image_arrow
						.setImageResource(R.drawable.drop_down_arrow);
			}
			viewHolder.image.setImageResource(R.drawable.down_mark);
			break;
		case 3:
			if (list.get(groupPosition) != null) {
				viewHolder.image_arrow.setImageResource(R.drawable.pan_mark);
			} else {
				viewHolder.image_arrow
						.setImageResource(R.drawable.arraw_right_light);
			}
			viewHolder.image.setImageResource(R.drawable.time_mark);
			break;
		case 4:
			if (list.get(groupPosition) != null) {
				viewHolder.image_arrow.setImageResource(R.drawable.pan_mark);
			} else {
				viewHolder.image_arrow
						.setImageResource(R.drawable.arraw_right_light);
			}
			viewHolder.image.setImageResource(R.drawable.seat_mark);
			break;
		default:
			break;
		}
		viewHolder.text2 = (TextView) convertView.findViewById(R.id.textView2);

		// A null entry skips all parsing and falls to the reset prompt at the end.
		if (list.get(groupPosition) != null) {
			viewHolder.text2.setTextColor(activity.getResources().getColor(
					R.color.text_color));
			// The date is rebuilt by replacing the comma with a space, the first two dashes with 年
			// and 月, and the first space with "日 ". For example, "yyyy-MM-dd,x" becomes
			// "yyyy年MM月dd日 x".
			if (groupPosition == 0 & list.get(groupPosition).contains(",")) {
				if (list.get(groupPosition).length() > 0) {
					String date = list.get(groupPosition).replace(",", " ")
							.replaceFirst("-", "年").replaceFirst("-", "月")
							.replaceFirst(" ", "日 ");
					viewHolder.text2.setText(date);
				}
			} else {
				// A dashed value is read as a list of passengers. The first and last characters,
				// such as the brackets of "[a, b]", are cut off, and the rest is split on commas.
				if (list.get(groupPosition).contains("-")) {
					String data2 = "";
					String substring = list.get(groupPosition).substring(1,
							list.get(groupPosition).length() - 1);
					String[] seat_split = substring.split(",");
					// number1: 成人, number2: 老人, number3: 婴儿
					int number1 = 0;
					int number2 = 0;
					int number3 = 0;
					int count = 0;
					for (String data : seat_split) {
						count++;
						// The last entry ends with ") " and earlier ones with ") , ", so the
						// listed names are comma separated.
						if (count == seat_split.length) {
							// Type code 1 is adult, 2 baby and 3 elderly. An entry holding ".a1",
							// ".a2" or ".a3" for its own type is only counted. Other entries list
							// their third dash field followed by the first two characters of the
							// type name. For example, "[1-x-A, 2-y.a2]" gives "A (..) , " plus one
							// counted baby.
							if (data.split("-")[0].trim().equals("1")) {
								if (data.contains(".a1")) {
									++number1;
								} else {
									data2 += data.split("-")[2]
											+ " ("
											+ activity
													.getResources()
													.getString(
															R.string.adult_name)
													.subSequence(0, 2) + ") ";
								}
							} else if (data.split("-")[0].trim().equals("2")) {
								if (data.contains(".a2")) {
									++number3;
								} else {
									data2 += data.split("-")[2]
											+ " ("
											+ activity
													.getResources()
													.getString(
															R.string.baby_name)
													.subSequence(0, 2) + ") ";
								}
							} else if (data.split("-")[0].trim().equals("3")) {
								if (data.contains(".a3")) {
									++number2;
								} else {
									data2 += data.split("-")[2]
											+ " ("
											+ activity
													.getResources()
													.getString(R.string.old_name)
													.subSequence(0, 2) + ") ";
								}
							}
						} else {
							if (data.split("-")[0].trim().equals("1")) {
								if (data.contains(".a1")) {
									++number1;
								} else {
									data2 += data.split("-")[2]
											+ " ("
											+ activity
													.getResources()
													.getString(
															R.string.adult_name)
													.subSequence(0, 2) + ") , ";
								}
							} else if (data.split("-")[0].trim().equals("2")) {
								if (data.contains(".a2")) {
									++number3;
								} else {
									data2 += data.split("-")[2]
											+ " ("
											+ activity
													.getResources()
													.getString(
															R.string.baby_name)
													.subSequence(0, 2) + ") , ";
								}
							} else if (data.split("-")[0].trim().equals("3")) {
								if (data.contains(".a3")) {
									++number2;
								} else {
									data2 += data.split("-")[2]
											+ " ("
											+ activity
													.getResources()
													.getString(R.string.old_name)
													.subSequence(0, 2) + ") , ";
								}
							}
						}
					}
					// Counted passengers follow as "name×n" lines, adults, then elderly, then
					// babies. A newline comes only before a line that follows another count, so
					// the example above ends with the baby name, "×" and 1.
					if (number1 > 0) {
						data2 += activity.getResources().getString(
								R.string.adult_name)
								+ "×" + number1;
					}
					if (number2 > 0) {
						if (number1 > 0) {
							data2 += "\n"
									+ activity.getResources().getString(
											R.string.old_name)
									+ "×" + number2;
						} else {
							data2 += activity.getResources().getString(
									R.string.old_name)
									+ "×" + number2;
						}
					}
					if (number3 > 0) {
						if (number1 > 0 | number2 > 0) {
							data2 += "\n"
									+ activity.getResources().getString(
											R.string.baby_name)
									+ "×" + number3;
						} else {
							data2 += activity.getResources().getString(
									R.string.baby_name)
									+ "×" + number3;
						}
					}
					viewHolder.text2.setText(data2);
				} else {
					// A value with a colon is cut to its first five characters, so "hh:mm:ss"
					// shows "hh:mm".
					if (list.get(groupPosition).contains(":")) {
						viewHolder.text2.setText(list.get(groupPosition)
								.substring(0, 5));
					} else {
						viewHolder.text2.setText(list.get(groupPosition));
					}
					// A "[]" value, such as an empty list's string form, shows as unset. It gets
					// the reset text, the reset color and the light arrow, which override the text
					// and arrow set above.
					if (list.get(groupPosition).contains("[]")) {
						viewHolder.text2.setTextColor(activity.getResources()
								.getColor(R.color.reset));
						viewHolder.text2.setText(activity.getResources()
								.getString(R.string.reset_text));
						viewHolder.image_arrow
								.setImageResource(R.drawable.arraw_right_light);
					}
				}
			}
		} else {
			// A null entry shows the reset prompt in the reset color.
			viewHolder.text2.setTextColor(activity.getResources().getColor(
					R.color.reset));
			viewHolder.text2.setText(activity.getResources().getString(
					R.string.reset_text));
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
