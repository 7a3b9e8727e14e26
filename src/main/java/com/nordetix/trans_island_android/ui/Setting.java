/*
 * Shows the settings screen as a list built from the R.array.setting string array, and turns taps
 * on its rows into new activities or a bottom popup. Rows 1 and 2 reuse one popup layout: the
 * language version writes several booleans to the "language" preferences and relaunches the app,
 * and the currency version toggles "rmbFlag" in the "RMB" preferences and redraws the list.
 * getPopupwindow and both inner listeners share the popup, sp, flag and rmbFlag fields, so each
 * listener acts on the popup created by the last getPopupwindow call.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.adapter.SettingAdapter1;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.vo.TopText;

import java.util.ArrayList;
import java.util.List;

/**
 * Row meaning depends only on position, so the order of entries in R.array.setting must match the
 * switch in onItemClick.
 */
public class Setting extends BaseActivity implements AdapterView.OnItemClickListener {

	private RelativeLayout re_top;
	private ImageView left_text;
	private TextView top_text;
	private ImageView right_text;
	private TopText topText;

	private ListView listView;
	private SettingAdapter1 adapter;
	private List<String> list;
	private LinearLayout setting_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initUI();
	}

	private void initUI() {
		re_top = (RelativeLayout) findViewById(R.id.re_top);
		left_text = (ImageView) findViewById(R.id.left_text);
		top_text = (TextView) findViewById(R.id.center_text);
		right_text = (ImageView) findViewById(R.id.right_text);
		initTopData();
		AppInitTop.initTop(topText);
		setting_linear = (LinearLayout) findViewById(R.id.setting_linear);
		// The resource array is copied element by element into a modifiable list, in resource
		// order, before it is handed to the adapter.
		list = new ArrayList<String>();
		String[] string = this.getResources().getStringArray(R.array.setting);
		for (int i = 0; i < string.length; i++) {
			list.add(string[i]);
		}
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new SettingAdapter1(list, Setting.this, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 opens PeopleInfo, 1 opens the language popup, 2 opens the currency popup, and
		// 3 and 4 open the activities named in their comments; any other position does nothing.
		switch (position) {
		case 0:
			Intent intent1 = new Intent(this, PeopleInfo.class);
			startActivity(intent1);
			break;
		case 1:
			getPopupwindow(0);
			break;
		case 2:
			getPopupwindow(1);
			break;
		case 3: // 用户协议
			Intent intent = new Intent(this, UseProvisionUI.class);
			startActivity(intent);
			break;
		case 4: // 隐私声明
			Intent intent_privacy = new Intent(this, PrivacyStatementActivity.class);
			startActivity(intent_privacy);
			break;
		}
	}

	/**
	 * Holds the "flag" value last read from the "language" preferences; it is true after button2
	 * of the language popup was chosen and false by default.
	 */
	private boolean flag;

	/**
	 * Holds the "rmbFlag" value last read from the "RMB" preferences; it is true after button2 of
	 * the currency popup was chosen and false by default.
	 */
	private boolean rmbFlag;
	/**
	 * Each getPopupwindow call replaces this with a new popup, and the listeners and onDestroy
	 * dismiss whichever popup is stored here.
	 */
	private PopupWindow popup;
	private TextView chinese;
	private TextView chinese_hk;
	private TextView cancle;
	/**
	 * Reassigned on every click: the language listener points it at the "language" file and the
	 * currency listener points it at the "RMB" file.
	 */
	private SharedPreferences sp;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a popup that is still showing keeps its window from outliving the destroyed
		// activity.
		if (popup != null) {
			popup.dismiss();
		}
	}

	private void restart() {
		// Relaunches the app, then ends the process; the restarted app reads the language prefs
		// saved just before this call.
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		System.exit(0);
	}

	/**
	 * A position of 0 builds the language chooser and 1 builds the currency chooser; any other
	 * value shows the popup with no click listeners attached.
	 */
	public void getPopupwindow(final int position) {

		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.language_popup, null);
		// The width is the "width" float in sp3 minus 60, so with the default of 480 the popup is
		// 420 pixels wide; the height wraps its content.
		popup = new PopupWindow(popupWindow, (int) (MyApplication.sp3
				.getFloat("width", 480) - 60), WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setAnimationStyle(R.style.popwin);
		chinese = (TextView) popupWindow.findViewById(R.id.button1);
		chinese_hk = (TextView) popupWindow.findViewById(R.id.button2);
		// Only the currency popup relabels the first two buttons, using the rmb and hkb strings;
		// the language popup keeps the layout's own text.
		if (position == 1) {
			chinese.setText(getResources().getString(R.string.rmb));
			chinese_hk.setText(getResources().getString(R.string.hkb));
		}
		cancle = (TextView) popupWindow.findViewById(R.id.button3);

		if (position == 0) {
			MyOnClickListener listener = new MyOnClickListener();
			chinese.setOnClickListener(listener);
			chinese_hk.setOnClickListener(listener);
			cancle.setOnClickListener(listener);
		} else if (position == 1) {
			MyMoneyOnClickListener moneyListener = new MyMoneyOnClickListener();
			chinese.setOnClickListener(moneyListener);
			chinese_hk.setOnClickListener(moneyListener);
			cancle.setOnClickListener(moneyListener);
		}

		// A fully transparent background drawable is set so the popup can be dismissed by touches
		// outside it, together with setOutsideTouchable below.
		ColorDrawable dw = new ColorDrawable(0x00000000);

		// The activity window is dimmed to 0.4 alpha while the popup shows, and the dismiss
		// listener sets it back to 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popup.setBackgroundDrawable(dw);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		popup.setOutsideTouchable(true);
		// A focusable popup takes key events, so the back key dismisses it before it reaches the
		// activity.
		popup.setFocusable(true);
		// 在底部居中显示
		popup.showAtLocation(setting_linear, Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 点击确定切换语言
	 */
	public class MyOnClickListener implements View.OnClickListener {

		/**
		 * The flag is read fresh from the preferences on each click. Choosing the option that is
		 * already active does nothing and leaves the popup open.
		 */
		@Override
		public void onClick(View v) {
			sp = getSharedPreferences("language", MODE_PRIVATE);
			flag = sp.getBoolean("flag", false);
			switch (v.getId()) {
			case R.id.button1:
				if (flag) {
					// commit() writes synchronously, which matters because restart() ends the
					// process right after; all four keys change together.
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("flag", false);
					editor.putBoolean("setting", true);
					editor.putBoolean("mark", true);
					editor.putBoolean("f1", true);
					editor.commit();
					restart();
				}
				break;
			case R.id.button2:
				// This mirrors button1: it only acts when flag is false, and sets flag to true
				// along with the same three markers.
				if (!flag) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("flag", true);
					editor.putBoolean("setting", true);
					editor.putBoolean("mark", true);
					editor.putBoolean("f1", true);
					editor.commit();
					restart();
				}
				break;
			case R.id.button3:
				popup.dismiss();
				break;
			}
		}

	}

	/**
	 * Switches the stored currency without a restart: button1 clears rmbFlag, and button2 sets it,
	 * or only shows the hkb_haved_tip toast when it is already set.
	 */
	public class MyMoneyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			sp = getSharedPreferences("RMB", MODE_PRIVATE);
			rmbFlag = sp.getBoolean("rmbFlag", false);
			switch (v.getId()) {
			case R.id.button1:  //人民币
				// Whatever the stored value, button1 ends with rmbFlag false and the popup
				// dismissed.
				if (rmbFlag) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("rmbFlag", false);
					editor.commit();
					popup.dismiss();
				} else {
					popup.dismiss();
				}
				// The list is redrawn after either currency choice, so rows are drawn again after
				// the preference change; cancel skips this.
				adapter.notifyDataSetChanged();
				break;
			case R.id.button2: //港币
				if (rmbFlag) {
					Toast.makeText(Setting.this, getResources().getString(R.string.hkb_haved_tip), Toast.LENGTH_LONG).show();
					popup.dismiss();
				} else {
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("rmbFlag", true);
					editor.commit();
					popup.dismiss();
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.button3:
				popup.dismiss();
				break;
			}
		}

	}

	/**
	 * 初始化顶部按钮布局
	 */
	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.setbg);
		// The back label, the title string and the three header views are collected in topText,
		// which AppInitTop.initTop reads in initUI, so this must run first; the right view gets no
		// string.
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));
		topText.setCenter_text(top_text);
		topText.setCenter_string(getResources().getString(R.string.top_center));
		topText.setRight_text(right_text);
		topText.setUi_type(Constant.SETTING);
	}
}
