/*
 * Home screen. It shows a grid built from a string array, sizes a header image for two screen
 * sizes and stores screen and top-bar measurements once in shared preferences. On start it either
 * auto-registers the user or loads the stored user id, may offer an upgrade dialog, and starts
 * UpdateService when the stored network flag is set; with no network it marks all data flags as
 * done. A static Handler, also handed to UpdateService, works with a runnable that fires every 30
 * seconds to watch those flags. Together they restart the service while any checked flag is false
 * and stop it once all are true. On a version change they wipe the database and preferences and
 * close the app.
 */
package com.nordetix.trans_island_android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.adapter.MainGridAdapter;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.data.update.AppAutoRegister;
import com.nordetix.trans_island_android.service.UpdateService;
import com.nordetix.trans_island_android.utils.AppVersion;
import com.nordetix.trans_island_android.utils.SCreenResolution;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
	private RelativeLayout re_top;

	private DisplayMetrics dm;
	/**
	 * Measured top-bar size, filled by Measuer. The height is subtracted from the screen height in
	 * commitMeasuer.
	 */
	private int height;
	private int width;

	private List<String> list;
	private GridView grid;
	private MainGridAdapter adapter;
	/**
	 * Time of the last back press that showed the hint; 0 means none yet.
	 */
	private long exitTime = 0;

	private List<Integer> list_image;

	private ImageView image;
	private SharedPreferences sp;
	private SharedPreferences sp1;
	private DbUtils db;
	public static int serviceFinish = 0;
	/**
	 * Static and reassigned by each onCreate. The runnable posts to it and UpdateService receives
	 * the same object.
	 */
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		db = MyApplication.getDataase();
		sp1 = getSharedPreferences("userid", MODE_PRIVATE);
		// & evaluates both sides. Registration runs only when the stored id is 0 and user_flag is
		// false. With id 0 but user_flag true, USERID is set to 0.
		if (sp1.getInt("userid", 0) == 0 & !sp1.getBoolean("user_flag", false)) {
			AppAutoRegister.autoRegister(MainActivity.this);
		} else {
			Constant.USERID = sp1.getInt("userid", 0);
		}

		checkUpGrade();
		// Written on every launch, not only the first.
		MyApplication.sp2.edit().putBoolean("isFirst", false).commit();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes 1 and 2 only stop the service.
				if (msg.what == 1) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, UpdateService.class);
					stopService(intent);
				} else if (msg.what == 2) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, UpdateService.class);
					stopService(intent);
				} else if (msg.what == 3) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, UpdateService.class);
					stopService(intent);
					if (MyApplication.getMyApplication().spNet.getBoolean(
							"isNet", false)) {
						Intent intent1 = new Intent();
						intent1.setClass(MainActivity.this,
								UpdateService.class);
						startService(intent1);
					} else {
						Constant.bcs_flag = true;
						Constant.zwt_flag = true;
						Constant.jjrq_flag = true;
						Constant.dqs_flag = true;
						Constant.zds_flag = true;
						Constant.xls_flag = true;
						Constant.sytk_flag = true;
						Constant.appupdate_flag = true;
						Constant.zbsss_flag = true;
						Constant.zbtypes_flag = true;
						Constant.zdbases_flag = true;
						Toast.makeText(
								MainActivity.this,
								MainActivity.this
										.getResources()
										.getString(R.string.please_check_net),
								Toast.LENGTH_LONG).show();
					}
				} else if (msg.what == 4) {
					// Code 4 stops the service, drops the whole database and clears sp2. The user
					// then must confirm a dialog that closes the database and exits the app.
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, UpdateService.class);
					stopService(intent);
					try {
						MyApplication.getDataase().dropDb();
					} catch (DbException e) {
						e.printStackTrace();
					}
					MyApplication.getMyApplication().sp2.edit().clear()
							.commit();
					AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
					alert.setTitle(
							getResources().getString(R.string.app_update))
							.setMessage(
									getResources().getString(
											R.string.app_update_content1))
							.setPositiveButton(
									getResources().getString(
											R.string.btn_confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											db.close();
											MyApplication.getMyApplication().appManager
													.AppExit(MainActivity.this);
										}
									});
					// Non-cancelable, so the confirm button is the only way out.
					alert.setCancelable(false);
					alert.create().show();
				}
			}
		};
		final Runnable runnable = new Runnable() {
			public void run() {
				// A version change is checked before the flags. This branch does not repost, so
				// polling ends.
				if (Constant.app_version) {
					handler.sendEmptyMessage(4);
				} else {
					// Reposting first keeps the 30-second cycle going; the else branch below
					// cancels it once all ten tested flags are true.
					handler.postDelayed(this, 30000);
					if (!(Constant.bcs_flag & Constant.zwt_flag
							& Constant.jjrq_flag & Constant.dqs_flag
							& Constant.zds_flag & Constant.xls_flag
							& Constant.sytk_flag & Constant.zbsss_flag
							& Constant.zbtypes_flag & Constant.zdbases_flag)) {
						handler.sendEmptyMessage(3);
					} else {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, UpdateService.class);
						stopService(intent);
						// Removes the repost queued above, ending the cycle.
						handler.removeCallbacks(this);
					}
				}
			}
		};
		// The first check comes 30 seconds after start.
		handler.postDelayed(runnable, 30000);
		UpdateService.handler = handler;
		initUI();

		// Same fallback as message 3. Without the network flag, all data flags are set, so the
		// runnable stops at its first check, and the user is told about the network.
		if (MyApplication.getMyApplication().spNet.getBoolean("isNet", false)) {
			Intent intent = new Intent();
			intent.setClass(this, UpdateService.class);
			startService(intent);
		} else {
			Constant.bcs_flag = true;
			Constant.zwt_flag = true;
			Constant.jjrq_flag = true;
			Constant.dqs_flag = true;
			Constant.zds_flag = true;
			Constant.xls_flag = true;
			Constant.sytk_flag = true;
			Constant.appupdate_flag = true;
			Constant.zbsss_flag = true;
			Constant.zbtypes_flag = true;
			Constant.zdbases_flag = true;
			Toast.makeText(
					MainActivity.this,
					MainActivity.this.getResources().getString(
							R.string.network), Toast.LENGTH_LONG).show();
		}
	}

	private void checkUpGrade() {
		if (AppVersion.isVersionDifferent(MainActivity.this, "8", handler)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
			alert.setTitle(getResources().getString(R.string.app_update))
					.setMessage(
							getResources().getString(
									R.string.app_update_content))
					.setPositiveButton(
							getResources().getString(R.string.btn_confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancle),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			alert.create().show();
		}
	}

	private void initUI() {
		re_top = (RelativeLayout) findViewById(R.id.include_content);
		re_top.setBackgroundResource(R.drawable.orange_top);
		// Must run before commitMeasuer, which uses the measured top height.
		Measuer();
		commitMeasuer();
		image = (ImageView) findViewById(R.id.image);
		// One matching dimension is enough: a 1080-wide screen of any height gets a 720 px image.
		// Sizes matching neither branch keep the layout height.
		if (dm.widthPixels == 1080 | dm.heightPixels == 1920) {
			ViewGroup.LayoutParams para = image.getLayoutParams();
			para.height = 720;
			image.setLayoutParams(para);
		} else if (dm.widthPixels == 1440 | dm.heightPixels == 2560) {
			ViewGroup.LayoutParams para = image.getLayoutParams();
			para.height = 960;
			image.setLayoutParams(para);
		}
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		image.measure(w, h);
		list = new ArrayList<String>();
		// The adapter receives the strings of main_ui in array order.
		String[] string = getResources().getStringArray(R.array.main_ui);
		for (int i = 0; i < string.length; i++) {
			list.add(string[i]);
		}
		grid = (GridView) findViewById(R.id.gridView1);
		grid.setVerticalSpacing(SCreenResolution.getVerSpacing(dm));
		adapter = new MainGridAdapter(list, this);
		grid.setAdapter(adapter);
	}

	/**
	 * Measures the top bar with no size limits, so the values are its wanted size rather than its
	 * laid-out size.
	 */
	public void Measuer() {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		re_top.measure(w, h);
		height = re_top.getMeasuredHeight();
		width = re_top.getMeasuredWidth();
	}

	public void commitMeasuer() {
		dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (Constant.IS_DEBUG)
			Log.e("ISLAND", "MAINACTIVITY---dm:" + dm.widthPixels
					+ "-" + dm.heightPixels);
		sp = MyApplication.sp3;
		// Runs until the values look valid, then never again. For example, a 1080x1920 screen with
		// a 150 px bar stores width 1080, height 1770 and top_height 150, and sets screen_haved. A
		// bar measured at 0 stores height 1920, equal to the screen, so the flag stays false and
		// the next launch measures again.
		if (!sp.getBoolean("screen_haved", false)) {
			sp.edit().putFloat("width", dm.widthPixels).commit();
			sp.edit().putFloat("height", dm.heightPixels - height).commit();
			sp.edit().putFloat("top_height", height).commit();
			if (sp.getFloat("width", 0) > 0 & sp.getFloat("height", 0) > 0
					& sp.getFloat("height", 0) != dm.heightPixels) {
				sp.edit().putBoolean("screen_haved", true).commit();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// exitTime starts at 0, so the first press always shows the hint. A second press within
		// 2000 ms leaves and unregisters the network receiver.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this,
					getString(R.string.press_again), Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
			MyApplication.getMyApplication().unRegisterNetworkStateReceiver();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the home screen also takes the whole app down through appManager.
		db.close();
		MyApplication.getMyApplication().appManager.AppExit(this);
	}
}
