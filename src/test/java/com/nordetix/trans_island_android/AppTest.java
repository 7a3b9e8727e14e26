/*
 * Abstract base for the Robolectric tests. Before each test, host() starts the shared LocalServer
 * once per JVM, grants the requested permissions, resets the app's static state left by earlier
 * tests, makes sure the network receiver is registered, and reports connectivity. After each test,
 * both databases are closed. Robolectric neither runs started services nor advances time, so
 * waitFor does both in a loop until a condition holds. next, started and back carry intents and
 * results between activities. The other helpers stand in for finger input and read text back off
 * the screen.
 */
package com.nordetix.trans_island_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.net_state.NetworkStateReceiver;
import com.nordetix.trans_island_android.ui.MainActivity;
import com.nordetix.trans_island_android.ui.MapViewCheck;
import com.nordetix.trans_island_android.utils.AppManager;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.vo.DiquAndZD;

import localserver.LocalServer;

/**
 * 测试与启动的宿主：本地服务器、安装时授予的权限、已连接的网络，
 * 以及系统的职责（运行应用启动的服务和界面、推进主线程）；各测试共用的手指动作和读屏。
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	/** 启动任务存下数据的表 */
	protected static final String[] TABLES = { "bcs", "zws", "jjrs", "dqs", "zds", "xls3", "userProvision1",
			"appVersion", "zbs", "zbsstype", "zdbase", "server_path", "banci_day", "area_station_relations" };

	/**
	 * Static and never stopped, so every test class in the JVM shares one server and its stored
	 * state. Subclasses read its collections inside synchronized(server).
	 */
	protected static LocalServer server;
	protected Application app;

	@Before
	public void host() throws Exception {
		// The server starts only on the first test. Its port comes from the server.url property
		// that AppTestRunner set before any app class loaded.
		if (server == null) {
			server = new LocalServer(new File("stubs/localserver/data.json"));
			server.start(URI.create(System.getProperty("server.url")).getPort());
		}
		app = RuntimeEnvironment.getApplication();
		// These are the permissions the manifest requests. Granting them all matches a normal
		// install, so no runtime permission prompt blocks a test.
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		// 同一 JVM 里前面的测试留下的静态状态，按新进程的样子重置：数据包标记清掉，上一个测试的界面出栈
		Constant.bcs_flag = Constant.zwt_flag = Constant.jjrq_flag = Constant.dqs_flag = Constant.zds_flag = false;
		// The flags are cleared so that home() waits for this test's data packs, not for data from
		// a previous test.
		Constant.xls_flag = Constant.sytk_flag = Constant.appupdate_flag = Constant.zbsss_flag = false;
		Constant.zbtypes_flag = Constant.zdbases_flag = Constant.app_interface = Constant.app_version = false;
		Constant.SIMCOUNTRY = "";
		// activityStack is private and static in AppManager, so reflection is the only way to
		// empty it between tests.
		Field stack = AppManager.class.getDeclaredField("activityStack");
		stack.setAccessible(true);
		((List<?>) stack.get(null)).clear();
		if (shadowOf(app).getRegisteredReceivers().isEmpty()) {
			// 网络接收器的静态引用还指着上一个测试的应用，这个应用便没有登记
			Field receiver = NetworkStateReceiver.class.getDeclaredField("receiver");
			receiver.setAccessible(true);
			receiver.set(null, null);
			NetworkStateReceiver.registerNetworkStateReceiver(app);
		}
		// Sent after the receiver is registered, so the app handles a network change as soon as
		// the test starts.
		broadcast();
	}

	@After
	public void closeDatabases() {
		// Runs after every test, including failed ones, so both database handles are closed before
		// the next test's application starts.
		DbUtils.create(app, "BaseData").close();
		DbUtils.create(app, "BasePackageVersionCheck").close();
	}

	/** 像用户打开应用一样启动首页，等启动任务（注册、数据包）做完 */
	protected MainActivity home() {
		MainActivity main = launch();
		// Registration is done once USERID is non-zero. The data packs are done when dataIn()
		// holds.
		waitFor(() -> Constant.USERID != 0 && dataIn());
		return main;
	}

	/** 像用户打开应用一样启动首页，不等 */
	protected static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** 数据包的每种数据都已到（home() 的条件，不含注册） */
	protected static boolean dataIn() {
		// The relation table has no flag here, so its row count is checked instead. rows returns
		// -1 for a missing table and 0 for an empty one, and the test > 0 rules out both.
		return Constant.bcs_flag && Constant.zwt_flag && Constant.jjrq_flag && Constant.dqs_flag && Constant.zds_flag
				&& Constant.xls_flag && Constant.sytk_flag && Constant.zbsss_flag && Constant.zbtypes_flag
				&& Constant.zdbases_flag && rows(DiquAndZD.class) > 0;
	}

	/** 本地表的行数，表不存在时为 -1 */
	protected static int rows(Class<?> entity) {
		try {
			// The DbException is rethrown unchecked, so rows can be used inside BooleanSupplier
			// lambdas given to waitFor.
			List<?> all = MyApplication.getDataase().findAll(entity);
			return all == null ? -1 : all.size();
		} catch (DbException e) {
			throw new RuntimeException(e);
		}
	}

	/** 表 table 的行数 */
	protected static int count(String table) {
		// try-with-resources closes the cursor. The table name goes straight into the SQL, so
		// callers pass fixed names such as those in TABLES.
		try (Cursor c = MyApplication.getDataase().getDatabase().rawQuery("select * from " + table, null)) {
			return c.getCount();
		}
	}

	/** 推进主线程（每轮一秒）并运行应用启动的服务，直到条件成立 */
	protected void waitFor(BooleanSupplier done) {
		// The 60-second limit is wall-clock time, not looper time. fail throws, which ends the
		// loop.
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Intent intent;
			// Takes every queued service intent in turn. A service started by another service
			// during create is taken in the same drain.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				startService(intent);
			}
			// Each round moves the main looper one second forward, so a post delayed by 3000 ms
			// runs in the third round. The 20 ms sleep gives the app's background threads real
			// time for network calls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void startService(Intent intent) {
		try {
			// Needs an explicit intent, since the class comes from its component. startCommand
			// passes flags 0 and startId 1.
			Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(c, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** 打开 from 刚启动的界面（系统的职责），返回它 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// taken only once. When nothing was started, the failure message reads "got null".
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + ", got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** 等 a 启动下一个界面（服务器答复之后） */
	protected Intent started(Activity a) {
		// peek leaves the intent queued, so a following next() can still take it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).peekNextStartedActivity();
	}

	/** 把 child 的结果交回 parent（系统的职责） */
	protected static void back(Activity child, Activity parent) {
		// The child must have called finish. Its own intent is given as the request, together with
		// the code and data it set.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** 像手指一样点一下 */
	protected void tap(View v) {
		v.performClick();
		idle();
	}

	/** 点首页第 i 格（格子只认触摸），返回首页 */
	protected MainActivity tile(MainActivity main, int i) {
		// The cell is found inside grid child i. Down and up at (1,1) are view-local, just inside
		// the cell's top-left corner.
		View cell = ((ViewGroup) main.findViewById(R.id.gridView1)).getChildAt(i).findViewById(R.id.long_click);
		touch(cell, MotionEvent.ACTION_DOWN, 1, 1);
		touch(cell, MotionEvent.ACTION_UP, 1, 1);
		return main;
	}

	/** 点列表第 i 行 */
	protected static void item(AdapterView<?> list, int i) {
		// getChildAt counts only the visible rows, so the first visible position is subtracted.
		// Item 5 with row 3 at the top is child 2.
		list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
		idle();
	}

	protected static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, and metaState is 0. The event is recycled after
		// dispatch.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 系统报一次网络状态的变化 */
	protected void broadcast() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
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
		// A view that is not VISIBLE is skipped together with all its children. The walk is
		// depth-first, so a parent's text comes before its children's.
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

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** 运行 r，拦下其中的 System.exit，返回是否调用了它 */
	protected static boolean exits(Runnable r) {
		boolean[] exited = { false };
		// Every permission check passes except exit. checkExit records the call and throws, so the
		// JVM keeps running. The finally block removes the manager even when r throws something
		// else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exited[0] = true;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			r.run();
		} catch (SecurityException e) {
			// 进程在这里结束
		} finally {
			System.setSecurityManager(null);
		}
		// Runs work that r posted before the exit was stopped.
		idle();
		return exited[0];
	}

	/** 最近弹出的对话框的消息 */
	protected static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** 地图在（经度，纬度）标出站点 */
	protected static void assertMarker(MapViewCheck map, double longitude, double latitude) {
		// Takes the first overlay on the map as the station marker. Both coordinates must match
		// within 1e-6 degrees.
		MarkerOptions marker = (MarkerOptions) ((MapView) map.findViewById(R.id.bmapView)).getMap().overlays.get(0);
		assertEquals(longitude, marker.position.longitude, 1e-6);
		assertEquals(latitude, marker.position.latitude, 1e-6);
	}

	/** data.json 里第 id 个班次在 day 的班次号 */
	protected static int bcid(LocalDate day, int id) {
		// Epoch day 20000 with id 3 gives 2000003. BuyingTest.order recovers the id with % 100.
		return (int) day.toEpochDay() * 100 + id;
	}

	/** 按应用的方式（GET，参数 par）直接请求服务器 */
	protected static JSONObject send(String url, String par) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + "par="
				+ URLEncoder.encode(par, "UTF-8")).openConnection();
		try (InputStream in = c.getInputStream()) {
			// The response body is decoded as UTF-8 before fastjson parses it.
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** 经 E1 注册另一台手机上的会员：{id, password} */
	protected static JSONObject member(String phone) throws Exception {
		// getDevice builds the registration par for the given phone. Only the "data" object of the
		// reply is returned.
		return send(Constant.AUTO_REGISTER_URL, RequestParamsUtils.getDevice(phone)).getJSONObject("data");
	}
}
