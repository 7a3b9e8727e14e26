/*
 * Backs a six-cell home menu grid: each string in the list becomes a cell's label, and the cell's
 * position (0 to 5) fixes its icon and the screen it opens. getView binds the label and the normal
 * icon, then puts a touch listener on the cell. The listener shows the pressed icon while the
 * finger is down and, on release, restores the icon and decides whether to navigate. Navigation
 * for cells 0, 1 and 4 depends on static Constant flags and on the DiquData table in the shared
 * DbUtils database holding rows, and cell 5 depends on one flag. A release also signals
 * UpdateService's handler once all eleven flags are set.
 */
package com.nordetix.trans_island_android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.service.UpdateService;
import com.nordetix.trans_island_android.ui.CheckRoad;
import com.nordetix.trans_island_android.ui.CommonUseActivity;
import com.nordetix.trans_island_android.ui.Nearby;
import com.nordetix.trans_island_android.ui.Setting;
import com.nordetix.trans_island_android.ui.TicketActivity;
import com.nordetix.trans_island_android.vo.DiquData;

import java.util.List;

/**
 * Item ids are plain positions, so cells are identified only by index; the order of the label list
 * must match the icon and destination order written into getView.
 */
public class MainGridAdapter extends BaseAdapter {
    /**
     * Cell labels in display order; label n is shown in cell n, and only indices 0 to 5 get an
     * icon and an action.
     */
    private List<String> list;
    private Activity context;
    AlertDialog.Builder dialog;
    /**
     * Shared database handle from MyApplication, queried on each release of cells 0, 1 and 4.
     */
    private DbUtils db;
    private boolean flag = false;

    public MainGridAdapter(List<String> list, Activity context) {
        super();
        this.context = context;
        this.list = list;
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
     * Reuses the recycled row's holder through the view tag, but still looks up the three child
     * views on every call. It then rebinds the label, attaches a new touch listener that captures
     * this call's position and holder, and finally resets the icon to its normal state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.main_grid_layout, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.long_click = (LinearLayout) convertView.findViewById(R.id.long_click);

        holder.text = (TextView) convertView.findViewById(R.id.textView1);
        holder.text.setText(list.get(position));
        holder.image = (ImageView) convertView.findViewById(R.id.imageView1);

        // The listener is replaced on every bind, so a recycled view always acts for the position
        // it currently shows.
        holder.long_click.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every action consumes the whole gesture, so this view
                // receives the later MOVE, UP and CANCEL events, and its own click or long-click
                // handling never runs.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // DOWN and MOVE both set the pressed icon, so the cell stays pressed for
                        // the whole gesture until UP or CANCEL arrives.
                        switch (position) {
                            case 0:
                                holder.image.setImageResource(R.drawable.btn_check_press);
                                break;
                            case 1:
                                holder.image.setImageResource(R.drawable.btn_buy_press);
                                break;
                            case 2:
                                holder.image.setImageResource(R.drawable.btn_road_press);
                                break;
                            case 3:
                                holder.image.setImageResource(R.drawable.btn_ticket_press);
                                break;
                            case 4:
                                holder.image.setImageResource(R.drawable.btn_nearby_press);
                                break;
                            case 5:
                                holder.image.setImageResource(R.drawable.btn_setting_press);
                                break;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // all data updates finished
                        if (Constant.bcs_flag & Constant.zwt_flag & Constant.jjrq_flag & Constant.dqs_flag & Constant.zds_flag & Constant.xls_flag & Constant.sytk_flag & Constant.appupdate_flag & Constant.zbsss_flag & Constant.zbtypes_flag & Constant.zdbases_flag) {
                            UpdateService.handler.sendEmptyMessage(1);
                        }
                        // Restores the normal icon before navigating, so the cell is not left
                        // pressed when the user returns to the grid.
                        switch (position) {
                            case 0:
                                holder.image.setImageResource(R.drawable.btn_check);
                                break;
                            case 1:
                                holder.image.setImageResource(R.drawable.btn_buy);
                                break;
                            case 2:
                                holder.image.setImageResource(R.drawable.btn_road);
                                break;
                            case 3:
                                holder.image.setImageResource(R.drawable.btn_ticket);
                                break;
                            case 4:
                                holder.image.setImageResource(R.drawable.btn_nearby);
                                break;
                            case 5:
                                holder.image.setImageResource(R.drawable.btn_setting);
                                break;
                        }
                        switch (position) {
                            case 0:
                                // Cell 0 needs seven of the flags; if any of them is false, only
                                // the updateing_data toast is shown. Next the DiquData table must
                                // exist and hold at least one row before CheckRoad opens. A
                                // missing table and an empty table each show their own long toast,
                                // and a null result from findAll does nothing.
                                if (Constant.bcs_flag & Constant.zwt_flag & Constant.jjrq_flag & Constant.dqs_flag & Constant.zds_flag & Constant.xls_flag & Constant.zdbases_flag) {
                                    try {
                                        if (db.tableIsExist(DiquData.class)) {
                                            if (db.findAll(Selector.from(DiquData.class)) != null) {
                                                if (db.findAll(Selector.from(DiquData.class)).size() == 0) {
                                                    Toast.makeText(context, context.getResources().getString(R.string.table_null), Toast.LENGTH_LONG).show();
                                                } else {
                                                    Intent intent = new Intent(context, CheckRoad.class);
                                                    context.startActivity(intent);
                                                }
                                            }
                                        } else {
                                            Toast.makeText(context, context.getResources().getString(R.string.table_not_exsit), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.updateing_data), Toast.LENGTH_SHORT).show();
                                }

                                break;
                            case 1:
                                // Same flags and table checks as cell 0; the only difference is
                                // the buy_ticket extra set to 1 on the CheckRoad intent.
                                if (Constant.bcs_flag & Constant.zwt_flag & Constant.jjrq_flag & Constant.dqs_flag & Constant.zds_flag & Constant.xls_flag & Constant.zdbases_flag) {
                                    try {
                                        if (db.tableIsExist(DiquData.class)) {
                                            if (db.findAll(Selector.from(DiquData.class)) != null) {
                                                if (db.findAll(Selector.from(DiquData.class)).size() == 0) {
                                                    Toast.makeText(context, context.getResources().getString(R.string.table_null), Toast.LENGTH_LONG).show();
                                                } else {
                                                    Intent intent = new Intent(context, CheckRoad.class);
                                                    intent.putExtra("buy_ticket", 1);
                                                    context.startActivity(intent);
                                                }
                                            }
                                        } else {
                                            Toast.makeText(context, context.getResources().getString(R.string.table_not_exsit), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.updateing_data), Toast.LENGTH_SHORT).show();
                                }

                                break;
                            // Cells 2 and 3 open their screens with no flag or database check.
                            case 2:
                                Intent intent2 = new Intent(context, CommonUseActivity.class);
                                context.startActivity(intent2);
                                break;
                            case 3:
                                Intent intent4 = new Intent(context, TicketActivity.class);
                                context.startActivity(intent4);
                                break;
                            case 4:
                                // Cell 4 needs a different set of four flags (dqs, zbsss, zbtypes,
                                // zdbases), then runs the same DiquData existence and row checks
                                // before opening Nearby.
                                if (Constant.dqs_flag & Constant.zbsss_flag & Constant.zbtypes_flag & Constant.zdbases_flag) {
                                    try {
                                        if (db.tableIsExist(DiquData.class)) {
                                            if (db.findAll(DiquData.class) != null) {
                                                if (db.findAll(Selector.from(DiquData.class)).size() == 0) {
                                                    Toast.makeText(context, context.getResources().getString(R.string.table_null), Toast.LENGTH_LONG).show();
                                                } else {
                                                    Intent intent3 = new Intent(context, Nearby.class);
                                                    context.startActivity(intent3);
                                                }
                                            }
                                        } else {
                                            Toast.makeText(context, context.getResources().getString(R.string.table_not_exsit), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.updateing_data), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 5:
                                // Cell 5 depends only on sytk_flag and makes no database check.
                                if (Constant.sytk_flag) {
                                    Intent intent5 = new Intent(context, Setting.class);
                                    context.startActivity(intent5);
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.updateing_data), Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        break;
                    // CANCEL, sent when a parent such as the scrolling grid takes over the
                    // gesture, restores the normal icon without running any action.
                    case MotionEvent.ACTION_CANCEL:
                        switch (position) {
                            case 0:
                                holder.image.setImageResource(R.drawable.btn_check);
                                break;
                            case 1:
                                holder.image.setImageResource(R.drawable.btn_buy);
                                break;
                            case 2:
                                holder.image.setImageResource(R.drawable.btn_road);
                                break;
                            case 3:
                                holder.image.setImageResource(R.drawable.btn_ticket);
                                break;
                            case 4:
                                holder.image.setImageResource(R.drawable.btn_nearby);
                                break;
                            case 5:
                                holder.image.setImageResource(R.drawable.btn_setting);
                                break;
                        }


                        break;
                }
                return true;

            }
        });
        // Sets the normal icon on every bind, so a recycled view that was last drawn pressed does
        // not carry that state into this row. Positions above 5 get no icon here and no action in
        // the listener.
        switch (position) {
            case 0:
                holder.image.setImageResource(R.drawable.btn_check);
                break;
            case 1:
                holder.image.setImageResource(R.drawable.btn_buy);
                break;
            case 2:
                holder.image.setImageResource(R.drawable.btn_road);
                break;
            case 3:
                holder.image.setImageResource(R.drawable.btn_ticket);
                break;
            case 4:
                holder.image.setImageResource(R.drawable.btn_nearby);
                break;
            case 5:
                holder.image.setImageResource(R.drawable.btn_setting);
                break;
        }
        return convertView;
    }

    /**
     * Stored as the view tag; its fields are reassigned on every getView call.
     */
    class ViewHolder {
        ImageView image;
        TextView text;
        LinearLayout long_click;
    }

    public void press(int p) {

    }

    private void upOrCancle(int p) {

    }
}
