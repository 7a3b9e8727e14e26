/*
 * Lists tickets from MyTicket1 objects in the same my_ticket_detail row layout, with one fixed
 * background for every row. The constructor records today's year, month and day once. getView
 * passes each date to isBeforeDay to decide whether a status-104 or status-105 ticket shows its
 * own label or the take_state3 label. Because today is fixed at construction, rows from an adapter
 * kept past midnight are still compared against the day the adapter was built.
 */
package com.nordetix.trans_island_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.vo.MyTicket1;

import java.util.Calendar;
import java.util.List;

public class MyTicketAdapter1 extends BaseAdapter {
    private Context context;
    private List<MyTicket1> list;
    private Calendar cal;
    /**
     * Today's date as of construction; the month is made 1-based, since Calendar.MONTH counts from
     * 0, so it matches the month number parsed from date strings.
     */
    int year, month, day;

    public MyTicketAdapter1(Context context, List<MyTicket1> list) {
        super();
        this.context = context;
        this.list = list;
        cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DATE);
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

    /**
     * The status field is made visible for every row. The seat label is rewritten only for
     * passenger types 1 to 3, so for other types the field keeps whatever the recycled view last
     * held.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_ticket_detail, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text = (TextView) convertView.findViewById(R.id.text);
        holder.li = (RelativeLayout) convertView.findViewById(R.id.linearLayout1);
        holder.qsdq = (TextView) convertView.findViewById(R.id.qsdq);
        holder.zddq = (TextView) convertView.findViewById(R.id.zddq);
        holder.bcrqfull = (TextView) convertView.findViewById(R.id.bcrqfull);
        holder.bcsj = (TextView) convertView.findViewById(R.id.bcsj);
        holder.start = (TextView) convertView.findViewById(R.id.start);
        holder.end = (TextView) convertView.findViewById(R.id.end);
        holder.piaohao = (TextView) convertView.findViewById(R.id.piaohao);
        holder.text.setVisibility(View.VISIBLE);
        holder.qsdq.setText(list.get(position).getQsdqMc());
        holder.zddq.setText(list.get(position).getZddqMc());
        // Same date reformatting as MyTicketAdapter: the text after 星期 goes into parentheses, and
        // one character before the marker is dropped.
        if (list.get(position).getBcrqfull().contains("星期")) {
            String xingqi = list.get(position).getBcrqfull().substring(list.get(position).getBcrqfull().indexOf("星期") + 2).trim();
            holder.bcrqfull.setText(list.get(position).getBcrqfull().substring(0, list.get(position).getBcrqfull().indexOf("星期") - 1) + "(" + xingqi + ")");
        } else {
            holder.bcrqfull.setText(list.get(position).getBcrqfull());
        }

        // getBcsj is shown as it is, without cutting off seconds as MyTicketAdapter does.
        holder.bcsj.setText(context.getResources().getString(R.string.take_time) + " " + list.get(position).getBcsj());
        holder.start.setText("由: " + list.get(position).getSczdMc());
        holder.end.setText("去: " + list.get(position).getXczdMc());
        holder.li.setBackgroundResource(R.drawable.ticket_detail_top3);
        // Status 104 or 105 shows its own label while the date is today or later, and the
        // take_state3 label once the date is past; any other status shows a single space.
        if (104 == list.get(position).getStatus()) {
            if (!isBeforeDay(list.get(position).getBcrqfull())) {
                holder.text.setText(context.getResources().getString(R.string.take_state1));
            } else {
                holder.text.setText(context.getResources().getString(R.string.take_state3));
            }
        } else if (105 == list.get(position).getStatus()) {
            if (!isBeforeDay(list.get(position).getBcrqfull())) {
                holder.text.setText(context.getResources().getString(R.string.take_state2));
            } else {
                holder.text.setText(context.getResources().getString(R.string.take_state3));
            }

        } else {
            holder.text.setText(" ");
        }
        if (list.get(position).getCkType() == 1) {
            holder.piaohao.setText(context.getResources().getString(R.string.seat_number) + list.get(position).getZwbh() + "(" + context.getResources().getString(R.string.adult_name) + ")");
        } else if (list.get(position).getCkType() == 2) {
            holder.piaohao.setText(context.getResources().getString(R.string.seat_number) + list.get(position).getZwbh() + "(" + context.getResources().getString(R.string.baby_name) + ")");
        } else if (list.get(position).getCkType() == 3) {
            holder.piaohao.setText(context.getResources().getString(R.string.seat_number) + list.get(position).getZwbh() + "(" + context.getResources().getString(R.string.old_name) + ")");
        }
        return convertView;
    }

    class ViewHolder {
        TextView qsdq, zddq, end;
        TextView start, text;
        TextView bcrqfull;
        RelativeLayout li;
        TextView bcsj;
        ImageView image;
        TextView piaohao;
    }

    /**
     * Returns true only when the date text is earlier than the stored day. It compares the number
     * before 年, then the number between 年 and 月, then the number between 月 and 日, stopping at the
     * first part that differs. A null date or text without 年 gives false, and text with 年 but no 月
     * is decided by the year alone. For example, in the same year with stored month 7, month 6
     * returns true and month 8 returns false. Each part must parse as an integer, or
     * Integer.valueOf throws NumberFormatException.
     */
    private boolean isBeforeDay(String date) {
        if (date != null && date.contains("年")) {
            int year1 = Integer.valueOf(date.substring(0, date.indexOf("年")));

            if (year > year1) {
                return true;
            }
            if (year < year1) {
                return false;
            }
            if (date.contains("月")) {
                int month1 = Integer.valueOf(date.substring(date.indexOf("年") + 1, date.indexOf("月")));
                if (month > month1) {
                    return true;
                }
                if (month < month1) {
                    return false;
                }
                if (date.contains("日")) {
                    int day1 = Integer.valueOf(date.substring(date.indexOf("月") + 1, date.indexOf("日")));
                    // An equal day falls through to false, so a ticket dated today does not count
                    // as past.
                    if (day > day1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
