package com.nordetix.trans_island_android;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.net_state.NetworkStateReceiver;
import com.nordetix.trans_island_android.ui.MainActivity;
import com.nordetix.trans_island_android.utils.AppManager;

/**
 * 常用线路、周边设施、设置三组测试共用的手指动作和读屏
 */
public abstract class JobTest extends AppTest {

	/** 同一 JVM 里上一个测试留下的静态状态，按新装的应用重置（应由 AppTest 来做） */
	@Before
	public void newInstall() throws Exception {
		Constant.bcs_flag = Constant.zwt_flag = Constant.jjrq_flag = Constant.dqs_flag = Constant.zds_flag = false;
		Constant.xls_flag = Constant.sytk_flag = Constant.appupdate_flag = Constant.zbsss_flag = false;
		Constant.zbtypes_flag = Constant.zdbases_flag = Constant.app_interface = Constant.app_version = false;
		AppManager.getAppManager().AppExit(app);
		Field receiver = NetworkStateReceiver.class.getDeclaredField("receiver");
		receiver.setAccessible(true);
		receiver.set(null, null);
		NetworkStateReceiver.registerNetworkStateReceiver(app);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	/** 点首页第 i 格（格子只认触摸），返回首页 */
	protected MainActivity tile(MainActivity main, int i) {
		View cell = ((ViewGroup) main.findViewById(R.id.gridView1)).getChildAt(i).findViewById(R.id.long_click);
		touch(cell, MotionEvent.ACTION_DOWN, 1, 1);
		touch(cell, MotionEvent.ACTION_UP, 1, 1);
		return main;
	}

	protected static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** 视图里所有显示出来的文字，按顺序 */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** 按应用的方式（GET，参数 par）直接请求服务器 */
	protected static JSONObject send(String url, String par) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + "par="
				+ URLEncoder.encode(par, "UTF-8")).openConnection();
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
