/*
 * Shows each run's departure time as a tappable cell. When the adapter's flag is set, a tap
 * records the chosen run in the first BuyTickSelect row of the local database, then either returns
 * to a ticket details screen with code 111 or opens a seat or no-seat screen. The click handler
 * reads the hosting activity's "back_flag" extra to pick outbound or return fields, and reads
 * SelectBanciActivity's static date_store and week_day to refresh the stored date. An outbound
 * change also looks up the run's start and end station rows to decide whether a round trip may be
 * bought.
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
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.ui.NotSeatActivity;
import com.nordetix.trans_island_android.ui.SeatActivity;
import com.nordetix.trans_island_android.ui.SelectBanciActivity;
import com.nordetix.trans_island_android.utils.AppManager;
import com.nordetix.trans_island_android.utils.BuyDetailReturn;
import com.nordetix.trans_island_android.vo.BanciData;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.XianluData;
import com.nordetix.trans_island_android.vo.ZhandianData;

import java.util.List;

public class BanCiTimeAdapter extends BaseAdapter {
	private Activity activity;
	private List<BanciData> list;
	/**
	 * When true, cells get the selector background and taps act on the run. When false, taps do
	 * nothing.
	 */
	private boolean flag;
	private DbUtils db;
	private BuyTickSelect buy_select;

	private XianluData xianlu;

	/**
	 * When true, a tap on an already existing selection saves it and returns to the details screen
	 * instead of opening a seat screen.
	 */
	private boolean banciflag;
	/**
	 * Start and end station rows for the chosen run. They are replaced by findFirst results during
	 * a tap and may become null.
	 */
	private ZhandianData qszd;
	private ZhandianData zdzd;

	/**
	 * Leaves db, xianlu and the station holders unset. Only the five-argument constructor assigns
	 * them, and the click path reads db and xianlu.
	 */
	public BanCiTimeAdapter(Activity activity, List<BanciData> list,
							boolean flag) {
		this.activity = activity;
		this.list = list;
		this.flag = flag;
	}

	public BanCiTimeAdapter(Activity activity, List<BanciData> list,
							boolean flag, XianluData xianlu, boolean banciflag) {
		db = MyApplication.getDataase();
		this.activity = activity;
		this.list = list;
		this.flag = flag;
		this.xianlu = xianlu;
		this.banciflag = banciflag;
		qszd = new ZhandianData();
		zdzd = new ZhandianData();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.banci_list, parent, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.time_text = (TextView) convertView.findViewById(R.id.textView1);
		// Keeps the first five characters of the run time, so "08:30:00" shows as "08:30". A time
		// shorter than five characters makes substring throw.
		holder.time_text.setText((list.get(position)).getBcsj().substring(0, 5));

		if (flag) {
			holder.time_text.setBackgroundResource(R.drawable.bc_time_seletor);
		}
		// 开始选择班次的时间
		holder.time_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (flag) {
					// 根据座位进入不同界面
					Intent intent = new Intent();
					// An xzzw of 1 means seats are chosen, so SeatActivity opens. Any other value
					// opens NotSeatActivity.
					if (list.get(position).getXzzw() == 1) {
						intent = new Intent(activity, SeatActivity.class);
					} else {
						intent = new Intent(activity, NotSeatActivity.class);
					}
					intent.putExtra("banci", list.get(position));

					try {
						// If the table does not exist yet, nothing was stored before, and the
						// outer else branch creates the first row.
						if (db.tableIsExist(BuyTickSelect.class)) {
							// 已经查询过班次
							buy_select = db.findFirst(BuyTickSelect.class);

							// 判断是否改变了班次时间
							if (buy_select != null) {
								// For a return trip the stored back_bcdate is compared by its
								// first comma field only. For example, "d1,w1" with date_store
								// "d2" becomes "d2,w2". An unchanged date is left as it is.
								if (activity.getIntent().getBooleanExtra(
										"back_flag", false)) { // 返程
									String back_bcdate = buy_select
											.getBack_bcdate().split(",")[0];
									if (!back_bcdate.equals(SelectBanciActivity.date_store)) {
										buy_select
												.setBack_bcdate(SelectBanciActivity.date_store
														+ ","
														+ SelectBanciActivity.week_day);
									}
								} else { // 去程
									String bcdate = buy_select.getBcdate().split(
											",")[0];
									if (!bcdate.equals(SelectBanciActivity.date_store)) {
										buy_select
												.setBcdate(SelectBanciActivity.date_store
														+ ","
														+ SelectBanciActivity.week_day);
									}
								}
							}

							// The table exists but is empty. Only the run id and time are saved,
							// and the tap falls through to open the seat screen rather than
							// returning.
							if (buy_select == null) { // 未查询过班次
								buy_select = new BuyTickSelect();
								buy_select.setBcid((list.get(position))
										.getBcid());
								buy_select.setBctime((list.get(position))
										.getBcsj());
								db.save(buy_select);
							} else {
								if (banciflag) {
									// Back to the ticket details screen instead of opening the seat screen
									if (activity.getIntent().getBooleanExtra(
											"back_flag", false)) {
										if (buy_select.getBack_bctime() != null) {
											if (buy_select.getBack_bcid() == (list
													.get(position)).getBcid()) {
												// Same return run chosen again: nothing is written,
												// so the saved seat is kept. The same time on another
												// day is another run.
												BuyDetailReturn
														.returnDoubleDetails(
																activity, 111);
												return;
											} else {
												buy_select
														.setBack_bcid((list
																.get(position))
																.getBcid());
												buy_select
														.setBack_bctime((list
																.get(position))
																.getBcsj());
												// The previous return seat belonged to the old run,
												// so it is cleared before the update.
												buy_select.setBack_seat(null);
												db.update(buy_select);
												BuyDetailReturn
														.returnDoubleDetails(
																activity, 111);
												return;
											}
										} else {
											buy_select.setBack_bcid((list
													.get(position)).getBcid());
											buy_select.setBack_bctime((list
													.get(position)).getBcsj());
											buy_select.setBack_seat(null);
											db.update(buy_select);
											BuyDetailReturn.returnDoubleDetails(
													activity, 111);
											return;
										}

									} else {
										if (buy_select.getBctime() != null) {
											// An unchanged outbound run writes nothing, so the
											// stored seat and round-trip flag stay as they were.
											if (buy_select.getBcid() == (list
													.get(position)).getBcid()) { // 班次未改变
												BuyDetailReturn.returnDetails(
														activity, 111);
												return;
											} else { // 班次改变
												buy_select.setBcid((list
														.get(position))
														.getBcid());
												buy_select.setBctime((list
														.get(position))
														.getBcsj());
												// The old seat is dropped because it belonged to the
												// previously stored run.
												buy_select.setSeat(null);

												// findFirst returns null when no station matches; no
												// round trip is then offered.
												qszd = db.findFirst(Selector
																.from(ZhandianData.class)
																.where("bcid",
																		"=",
																		buy_select
																				.getBcid())
																.and("zdbaseid",
																		"=",
																		buy_select
																				.getQszd()));
												zdzd = db.findFirst(Selector
																.from(ZhandianData.class)
																.where("bcid",
																		"=",
																		buy_select
																				.getBcid())
																.and("zdbaseid",
																		"=",
																		buy_select
																				.getZdzd()));
												// Round trip is enabled only if both the start and
												// end stations exist (zdid not 0) and both have xztp
												// equal to 1. The flag is cleared first, so a run that
												// does not allow it turns the option off.
												buy_select.setIsBuyGoBack(0);
												// Because & binds tighter than &&, this reads as
												// qszd != null && zdzd != null && (zdid checks). The
												// null checks therefore run before either getZdid
												// call.
												boolean panDuan = qszd != null && zdzd != null && qszd
														.getZdid() != 0
														& zdzd.getZdid() != 0;
												if (panDuan) {
													boolean panDuan2 = qszd
															.getXztp() == 1
															& zdzd.getXztp() == 1;
													if (panDuan2) {
														buy_select
																.setIsBuyGoBack(1);
													}
												}

												db.update(buy_select);
												BuyDetailReturn.returnDetails(
														activity, 111);
												return;
											}
										} else { // 未选择过班次时间
											// 后面选择的是车次
											buy_select.setBcid((list
													.get(position)).getBcid());
											buy_select.setBctime((list
													.get(position)).getBcsj());
											// This is the first outbound time stored on an
											// existing row. It repeats the round-trip check below
											// so that isBuyGoBack matches the new run.
											buy_select.setSeat(null);

											qszd = db.findFirst(Selector
													.from(ZhandianData.class)
													.where("bcid",
															"=",
															buy_select
																	.getBcid())
													.and("zdbaseid",
															"=",
															buy_select
																	.getQszd()));
											zdzd = db.findFirst(Selector
													.from(ZhandianData.class)
													.where("bcid",
															"=",
															buy_select
																	.getBcid())
													.and("zdbaseid",
															"=",
															buy_select
																	.getZdzd()));
											buy_select.setIsBuyGoBack(0);
											boolean panDuan = qszd != null && zdzd != null && qszd.getZdid() != 0
													& zdzd.getZdid() != 0;

											if (panDuan) {
												boolean panDuan2 = qszd
														.getXztp() == 1
														& zdzd.getXztp() == 1;
												if (panDuan2) {
													buy_select.setIsBuyGoBack(1);
												}
											}

											db.update(buy_select);
											BuyDetailReturn.returnDetails(
													activity, 111);
											return;
										}
									}
								} else {
									// Without banciflag the selection is written and the seat
									// screen still opens. The return branch changes neither the
									// seat nor the round-trip flag.
									if (activity.getIntent().getBooleanExtra(
											"back_flag", false)) {
										buy_select.setBack_bcid((list
												.get(position)).getBcid());
										buy_select.setBack_bctime((list
												.get(position)).getBcsj());
										db.update(buy_select);
									} else {
										// 后面选择的是车次
										buy_select.setBcid((list
												.get(position)).getBcid());
										// Unlike the banciflag path, the stored outbound seat is
										// not cleared here.
										buy_select.setBctime((list
												.get(position)).getBcsj());

										qszd = db.findFirst(Selector
												.from(ZhandianData.class)
												.where("bcid", "=",
														buy_select.getBcid())
												.and("zdbaseid", "=",
														buy_select.getQszd()));
										zdzd = db.findFirst(Selector
												.from(ZhandianData.class)
												.where("bcid", "=",
														buy_select.getBcid())
												.and("zdbaseid", "=",
														buy_select.getZdzd()));

										// The round-trip flag is reset and then set to 1 only when
										// both stations exist and both have xztp equal to 1, as in
										// the banciflag path.
										buy_select.setIsBuyGoBack(0);
										if (qszd != null && zdzd != null && qszd.getZdid() != 0
												& zdzd.getZdid() != 0) {
											if (qszd.getXztp() == 1
													& zdzd.getXztp() == 1) {
												buy_select.setIsBuyGoBack(1);
											}
										}

										db.update(buy_select);
									}
								}
							}

						} else {
							// 未查询过班次
							buy_select = new BuyTickSelect();
							buy_select.setBcid((list.get(position)).getBcid());
							buy_select.setBctime((list.get(position)).getBcsj());
							db.save(buy_select);
						}
					} catch (DbException e) {
						// A DbException is only printed. Execution continues to start the next
						// screen, so that screen opens even when the save or update failed.
						e.printStackTrace();
					}

					// Passes the route and the current direction forward, so the seat screen knows
					// whether outbound or return fields apply.
					intent.putExtra("xianlu", xianlu);
					intent.putExtra("back_flag", activity.getIntent()
							.getBooleanExtra("back_flag", false));
					activity.startActivity(intent);

					// Closes this activity after starting the next one, so going back skips the
					// run list.
					AppManager.getAppManager().finishActivity(activity);
				}
			}
		});
		return convertView;
	}

	/**
	 * Cached in the row view's tag. getView still looks up the TextView again on every call.
	 */
	class ViewHolder {
		TextView time_text;
	}

}
