/*
 * Lists the departure times of runs (MomentBanci) and, when a time is tapped, records the chosen
 * run in the first stored BuyTickSelect row before moving on. The tap handler reads the hosting
 * activity's "back_flag" extra to choose between the outbound fields and the return fields of that
 * row. banciflag then decides whether control goes back through BuyDetailReturn or forward to a
 * seat screen. When a row already exists, the date held in SelectBanciActivity's static fields is
 * copied into it before the run is written.
 */
package com.nordetix.trans_island_android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.ui.NotSeatActivity;
import com.nordetix.trans_island_android.ui.SeatActivity;
import com.nordetix.trans_island_android.ui.SelectBanciActivity;
import com.nordetix.trans_island_android.utils.AppManager;
import com.nordetix.trans_island_android.utils.BuyDetailReturn;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.MomentBanci;
import com.nordetix.trans_island_android.vo.XianluData;

import java.util.List;

public class BanCiTimeAdapter1 extends BaseAdapter {
	
	private List<MomentBanci> list;
	private Activity activity;
	/**
	 * When false, rows show their times but taps do nothing and the selector background is not
	 * applied.
	 */
	private boolean flag;
	private XianluData xianlu;
	/**
	 * Shared database handle from MyApplication; only the first BuyTickSelect row is ever read or
	 * written through it.
	 */
	private DbUtils db=MyApplication.getDataase();;
	private BuyTickSelect buy_select;
	/**
	 * When true and a row exists, a tap saves the run, calls BuyDetailReturn and returns, so the
	 * seat screen intent built earlier is never started.
	 */
	private boolean banciflag;
	public BanCiTimeAdapter1(Activity activity,List<MomentBanci> list,
			boolean flag,XianluData xianlu,boolean banciflag){
		this.activity=activity;
		this.list=list;
		this.flag=flag;
		this.xianlu=xianlu;
		this.banciflag=banciflag;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(activity).inflate(R.layout.banci_list, parent,false);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.time_text=(TextView) convertView.findViewById(R.id.textView1);
		// Shows the first five characters of bcsj, so a value of 08:30:00 shows 08:30; bcsj must
		// have at least five characters or substring throws.
		holder.time_text.setText(list.get(position).getBcsj().substring(0, 5));
		if(flag){
			holder.time_text.setBackgroundResource(R.drawable.bc_time_seletor);
		}
		holder.time_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(flag){
					Intent intent=new Intent();
					// An xzzw of 1 leads to SeatActivity and any other value to NotSeatActivity;
					// the chosen run travels as the "banci" extra.
					if(list.get(position).getXzzw()==1){
						intent=new Intent(activity,SeatActivity.class);
					}else{
						intent=new Intent(activity,NotSeatActivity.class);
					}
					intent.putExtra("banci", list.get(position));
				try {
					// With no table yet, the else branch below saves a first row that holds only
					// the outbound run id and time.
					if(db.tableIsExist(BuyTickSelect.class)){
						buy_select=db.findFirst(BuyTickSelect.class);
								if(buy_select!=null){
								// keep the stored date in step with the date picked on the selection screen
								if(activity.getIntent().getBooleanExtra("back_flag", false)){
									// Dates are stored as a date,weekday pair; only the part
									// before the first comma is compared with date_store, and the
									// pair is rebuilt only on a mismatch. The change reaches the
									// database only in branches that later call db.update.
									String date=buy_select.getBack_bcdate().split(",")[0];
									if(!date.equals(SelectBanciActivity.date_store)){
										buy_select.setBack_bcdate(SelectBanciActivity.date_store+","+SelectBanciActivity.week_day);
									}
								}else{
									String date=buy_select.getBcdate().split(",")[0];
									if(!date.equals(SelectBanciActivity.date_store)){														
										buy_select.setBcdate(SelectBanciActivity.date_store+","+SelectBanciActivity.week_day);
									} 
								}
								}
								// An existing table with no rows gets a new row here.
								if(buy_select==null){
									buy_select=new BuyTickSelect();
									buy_select.setBcid(list.get(position).getBcid());
									buy_select.setBctime(list.get(position).getBcsj());										
									db.save(buy_select);
								}else{
									if(banciflag){
										if(activity.getIntent().getBooleanExtra("back_flag", false)){
											if(buy_select.getBack_bctime()!=null){
												// Picking the same return run again writes nothing
												// and goes straight back with request code 111.
												if(buy_select.getBack_bcid()==list.get(position).getBcid()){
													BuyDetailReturn.returnDoubleDetails(activity, 111);
													return;
												}else{
													buy_select.setBack_bcid(list.get(position).getBcid());
													buy_select.setBack_bctime(list.get(position).getBcsj());
													// Choosing a different return run (another time, or
													// the same time on another day) clears the return
													// seat, because a seat belongs to a single
													// departure.
													buy_select.setBack_seat(null);
													db.update(buy_select);
													BuyDetailReturn.returnDoubleDetails(activity, 111);
													return;
												}
											}else{
												// No return run stored yet: record this one, clear
												// any return seat, save and go back.
												buy_select.setBack_bcid(list.get(position).getBcid());
												buy_select.setBack_bctime(list.get(position).getBcsj());
												buy_select.setBack_seat(null);
												db.update(buy_select);
												BuyDetailReturn.returnDoubleDetails(activity, 111);
												return;
											}	
										}else{
												if(buy_select.getBctime()!=null){
													if(buy_select.getBcid()==list.get(position).getBcid()){
															BuyDetailReturn.returnDetails(activity, 111);
															return;
													}else{
														buy_select.setBcid(list.get(position).getBcid());
														buy_select.setBctime(list.get(position).getBcsj());
														// Choosing a different outbound run clears the
														// outbound seat for the same reason.
														buy_select.setSeat(null);
														// isBuyGoBack follows the new run: 1 when its istp is 1,
														// else 0.
														buy_select.setIsBuyGoBack(0);
														if(list.get(position).getIstp()==1){
															buy_select.setIsBuyGoBack(1);
														}
														db.update(buy_select);
														BuyDetailReturn.returnDetails(activity, 111);
														return;
													}
												}else{
													// No outbound run stored yet: same steps as choosing
													// a different run above.
													buy_select.setBcid(list.get(position).getBcid());
													buy_select.setBctime(list.get(position).getBcsj());
													buy_select.setSeat(null);
													buy_select.setIsBuyGoBack(0);
													if(list.get(position).getIstp()==1){
														buy_select.setIsBuyGoBack(1);
													}
													db.update(buy_select);
													BuyDetailReturn.returnDetails(activity, 111);
													return;
												}
										}
									
									}else{
										// Without banciflag the chosen run is saved and control
										// falls through to open the seat screen; seat fields are
										// left as they are.
										if(activity.getIntent().getBooleanExtra("back_flag", false)){
											buy_select.setBack_bcid(list.get(position).getBcid());
											buy_select.setBack_bctime(list.get(position).getBcsj());
											db.update(buy_select);
										}else{
											buy_select.setBcid(list.get(position).getBcid());
											buy_select.setBctime(list.get(position).getBcsj());
											buy_select.setIsBuyGoBack(0);
											if(list.get(position).getIstp()==1){
												buy_select.setIsBuyGoBack(1);
											}
											db.update(buy_select);
										}
									}
								}
					}else{
							buy_select=new BuyTickSelect();
							buy_select.setBcid(list.get(position).getBcid());
							buy_select.setBctime(list.get(position).getBcsj());									
							db.save(buy_select);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
					intent.putExtra("xianlu", xianlu);
					// Forwards the same leg flag, so the next screen receives which leg this tap
					// was for.
					intent.putExtra("back_flag", activity.getIntent().getBooleanExtra("back_flag", false));
					activity.startActivity(intent);
					// This activity is closed through AppManager right after the next screen is
					// started.
					AppManager.getAppManager().finishActivity(activity);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the time TextView per row view, though getView looks it up again on each bind.
	 */
	class ViewHolder{
		TextView time_text;
	}

}
