/*
 * Lists the user's tickets, one my_ticket_detail row per MyTicket. getView formats the ticket at
 * each position into the row: a reformatted date, a shortened departure time, station names, a
 * status label, a seat label, and a background chosen by getXlfx. It also queries the shared
 * DbUtils database to fill the middle field. That lookup goes from the ticket's station and bc ids
 * to a ZhandianData row, then from that row's zdbaseid to a ZDBaseData row.
 */
package com.nordetix.trans_island_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.vo.MyTicket;
import com.nordetix.trans_island_android.vo.ZDBaseData;
import com.nordetix.trans_island_android.vo.ZhandianData;

import java.util.List;

public class MyTicketAdapter extends BaseAdapter {
    private Context context;
    private List<MyTicket> list;
    private BitmapUtils bitmap;
    private DbUtils db;

    public MyTicketAdapter(Context context, List<MyTicket> list, BitmapUtils bitmap) {
        super();
        this.context = context;
        this.list = list;
        this.bitmap = bitmap;
        db = MyApplication.getDataase();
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
     * Every field is rewritten on each call except the background, which is set only when getXlfx
     * is 1 or 2.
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

        holder.li = (RelativeLayout) convertView.findViewById(R.id.linearLayout1);
        holder.qsdq = (TextView) convertView.findViewById(R.id.qsdq);
        holder.zddq = (TextView) convertView.findViewById(R.id.zddq);
        holder.bcrqfull = (TextView) convertView.findViewById(R.id.bcrqfull);
        holder.bcsj = (TextView) convertView.findViewById(R.id.bcsj);
        holder.start = (TextView) convertView.findViewById(R.id.start);
        holder.text = (TextView) convertView.findViewById(R.id.text);
        holder.end = (TextView) convertView.findViewById(R.id.end);
        holder.piaohao = (TextView) convertView.findViewById(R.id.piaohao);
        holder.middle = (TextView) convertView.findViewById(R.id.middle);
        holder.qsdq.setText(list.get(position).getQsdqMc());
        holder.zddq.setText(list.get(position).getZddqMc());
        // When the date text contains the marker 星期, the text after the marker is trimmed and
        // shown in parentheses. The text before the marker loses its last character, the one just
        // ahead of the marker. For example "A B 星期C" becomes "A B(C)". Without the marker the text
        // is shown unchanged.
        if (list.get(position).getBcrqfull().contains("星期")) {
            String xingqi = list.get(position).getBcrqfull().substring(list.get(position).getBcrqfull().indexOf("星期") + 2).trim();
            holder.bcrqfull.setText(list.get(position).getBcrqfull().substring(0, list.get(position).getBcrqfull().indexOf("星期") - 1) + "(" + xingqi + ")");
        } else {
            holder.bcrqfull.setText(list.get(position).getBcrqfull());
        }
        // Searching for a colon from index 3 onward skips the first colon of an hh:mm:ss value and
        // cuts at the second, so "08:30:00" shows as "08:30". A value with no colon at index 3 or
        // later, such as "08:30", is shown whole.
        if (list.get(position).getSczdsj().indexOf(":", 3) != -1) {
            holder.bcsj.setText(context.getResources().getString(R.string.take_time) + " " + list.get(position).getSczdsj().substring(0, list.get(position).getSczdsj().indexOf(":", 3)));
        } else {
            holder.bcsj.setText(context.getResources().getString(R.string.take_time) + " " + list.get(position).getSczdsj());
        }
        holder.start.setText("由: " + list.get(position).getSczdMc());

        // Cleared first so a recycled row does not keep the previous ticket's address when the
        // lookups below find nothing or throw.
        holder.middle.setText("");
        try {
            // Looks up the pickup station for this run, then its base record, and shows that
            // record's address in the middle field; if either record is missing, the field stays
            // empty.
            if (db.findFirst(Selector.from(ZhandianData.class).where("zdid", "=", list.get(position).getSczdId()).and("bcid", "=", list.get(position).getBcId())) != null) {
                ZhandianData zd = db.findFirst(Selector.from(ZhandianData.class).where("zdid", "=", list.get(position).getSczdId()).and("bcid", "=", list.get(position).getBcId()));
                if (db.findFirst(Selector.from(ZDBaseData.class).where("zdbaseid", "=", zd.getZdbaseid())) != null) {
                    ZDBaseData zdbase = db.findFirst(Selector.from(ZDBaseData.class).where("zdbaseid", "=", zd.getZdbaseid()));
                    holder.middle.setText(zdbase.getDz());
                }
            }
        } catch (DbException e) {
            // On a DbException the trace is printed and the middle field stays empty.
            e.printStackTrace();
        }

        // Statuses 103, 104, 111 and 105 each map to their own label resource, and any other
        // status shows a single space; the field is made visible in every branch.
        if (list.get(position).getStatus() == 103) {
            holder.text.setText(context.getResources().getString(R.string.had_change_ticket));
            holder.text.setVisibility(View.VISIBLE);
        } else if (list.get(position).getStatus() == 104) {
            holder.text.setText(context.getResources().getString(R.string.one_dayin));
            holder.text.setVisibility(View.VISIBLE);
        } else if (list.get(position).getStatus() == 111) {
            holder.text.setText(context.getResources().getString(R.string.two_dayin));
            holder.text.setVisibility(View.VISIBLE);
        } else if (list.get(position).getStatus() == 105) {
            holder.text.setText(context.getResources().getString(R.string.take_state2));
            holder.text.setVisibility(View.VISIBLE);
        } else {
            holder.text.setText(" ");
            holder.text.setVisibility(View.VISIBLE);
        }

        holder.end.setText("去: " + list.get(position).getXczdMc());

        // Only getXlfx values 1 and 2 set a background; any other value leaves the view's current
        // background unchanged.
        if (list.get(position).getXlfx() == 1) {
            holder.li.setBackgroundResource(R.drawable.ticket_detail_top1);
        } else if (list.get(position).getXlfx() == 2) {
            holder.li.setBackgroundResource(R.drawable.ticket_detail_top2);
        }
        // Passenger type 1, 2 or 3 adds a suffix to the seat number; other types show the seat
        // number alone.
        if (list.get(position).getCkType() == 1) {
            holder.piaohao.setText(context.getResources().getString(R.string.seat_number) + list.get(position).getZwbh() + "(" + context.getResources().getString(R.string.adult_name) + ")");
        } else if (list.get(position).getCkType() == 2) {
            holder.piaohao.setText(context.getResources().getString(R.string.seat_number) + list.get(position).getZwbh() + "(" + context.getResources().getString(R.string.baby_name) + ")");
        } else if (list.get(position).getCkType() == 3) {
            holder.piaohao.setText(context.getResources().getString(R.string.seat_number) + list.get(position).getZwbh() + "(" + context.getResources().getString(R.string.old_name) + ")");
        } else {
            holder.piaohao.setText(context.getResources().getString(R.string.seat_number) + list.get(position).getZwbh());
        }
        return convertView;
    }

    class ViewHolder {
        TextView qsdq, zddq, end, middle;
        TextView start;
        TextView bcrqfull;
        RelativeLayout li;
        TextView bcsj;
        TextView text;
        TextView piaohao;
    }
}
