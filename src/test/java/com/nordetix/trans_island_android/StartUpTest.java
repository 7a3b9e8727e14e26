/*
 * Runs the app under Robolectric against a local server to check start-up: location and
 * preferences, automatic registration, data-pack version check and download, the 30-second watch
 * on the update service, app version check, network state, server address rewriting and the home
 * tiles. Tests that change server.data or server.members do so inside synchronized (server) and
 * put the old value back in finally, so later tests meet the default server. KEYS turns a type
 * code k from the version table into the preference key version_<key>.
 */
package com.nordetix.trans_island_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.data.update.AppDataUpdate;
import com.nordetix.trans_island_android.net_state.AppCheckNet;
import com.nordetix.trans_island_android.service.UpdateService;
import com.nordetix.trans_island_android.ui.CheckRoad;
import com.nordetix.trans_island_android.ui.CommonUseActivity;
import com.nordetix.trans_island_android.ui.MainActivity;
import com.nordetix.trans_island_android.ui.Nearby;
import com.nordetix.trans_island_android.ui.Setting;
import com.nordetix.trans_island_android.ui.TicketActivity;
import com.nordetix.trans_island_android.vo.AppInfo;
import com.nordetix.trans_island_android.vo.DataVersionCheck;
import com.nordetix.trans_island_android.vo.DiquAndZD;
import com.nordetix.trans_island_android.vo.DiquData;
import com.nordetix.trans_island_android.vo.UseProvision;
import com.nordetix.trans_island_android.vo.ZuoWeiData;

import localserver.LocalServer;

/**
 * 启动与首页的任务：应用启动、自动注册、数据包的版本检查与下载、30 秒的看守、应用版本检查、
 * 网络状态、服务器地址、首页的格子；以及它们依赖的规则和出错的路径。
 */
public class StartUpTest extends AppTest {

	/** 数据包类型代码 k 在 data_version 里的键 version_<键> */
	private static final String[] KEYS = { null, "bcs", "zwt", "jjrs", "dqs", "zds", "xls", "sytk", "appversion",
			"zbsss", "zbsstype", "zdbases", null, "server_path" };

	/** B1 B7 B8：启动时的定位、偏好设置、语言和网络状态 */
	@Test
	public void appStart() {
		home();
		assertNotNull(((MyApplication) app).locData);
		assertTrue(prefs("RMB").getBoolean("rmbFlag", false));	// 第一次启动默认港币
		// 8 is the version code this build records; the forced-update test raises the server's
		// code to 9 to go above it.
		assertEquals(8, prefs("data_version").getInt("app_version_code", 0));
		assertTrue(prefs("language").getBoolean("flag", false));	// 系统不是简体中文时默认繁体
		assertTrue(AppCheckNet.isConnectNet(app));
	}

	/** B1：同一版本再启动时保留数据，升级后第一次启动清空数据库和数据版本 */
	@Test
	public void startAfterUpgradeDropsStoredData() {
		home();
		MyApplication application = (MyApplication) app;
		application.onCreate();	// 进程重新启动
		assertTrue(rows(DiquData.class) > 0);
		prefs("data_version").edit().putInt("app_version_code", 7).commit();	// 旧版本留下的
		application.onCreate();
		// Expects -1 rather than 0, so the upgrade start must remove the stored data rather than
		// merely leave an empty table.
		assertEquals(-1, rows(DiquData.class));
		// Only app_version_code, now 8, is left in data_version; with every version_<key> gone,
		// the next start downloads every type again.
		assertEquals("{app_version_code=8}", prefs("data_version").getAll().toString());
	}

	/** B2：自动注册存下会员 id 和密码 */
	@Test
	public void autoRegistration() {
		home();
		LocalServer.Member m = server.members.get(Constant.USERID);
		SharedPreferences sp = prefs("userid");
		assertEquals(m.id, sp.getInt("userid", 0));
		assertTrue(sp.getBoolean("user_flag", false));
		assertEquals(m.password, sp.getString("userPasswor", null));
		// The in-memory Constant.PASSWORD must match both the server's record and the stored
		// preference.
		assertEquals(m.password, Constant.PASSWORD);
	}

	/** B2：注册被拒时什么也不存，下次启动再注册 */
	@Test
	public void refusedRegistrationIsRetriedAtNextStart() {
		// A fixed device id lets the retried registration be matched at the end through the
		// member's equipmentId.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		synchronized (server) {
			server.members.put(0, null);	// 坏的会员记录：服务器对注册答错误
		}
		try {
			launch();
			// Data still arrives although registration failed, so the download does not depend on
			// a member id.
			waitFor(AppTest::dataIn);
			assertEquals(0, Constant.USERID);
			assertFalse(prefs("userid").getBoolean("user_flag", false));
		} finally {
			synchronized (server) {
				server.members.remove(0);
			}
		}
		// user_flag is still false, so this start registers again, now against a working server.
		launch();
		waitFor(() -> Constant.USERID != 0);
		assertEquals(Constant.USERID, prefs("userid").getInt("userid", 0));
		assertEquals("860000000000001", server.members.get(Constant.USERID).equipmentId);
	}

	/** B3 B4：版本表存下，每种数据都进了数据库并记下服务器的版本；没有时间的班次也存下 */
	@Test
	public void dataPackDownloadsEveryType() throws Exception {
		home();
		JSONArray list;
		// Reads the version table straight from the server, to compare it with what the app
		// stored.
		try (InputStream in = new URL(server.getBaseUrl() + "/eticket.service/version.shtm").openStream()) {
			list = JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("data");
		}
		assertEquals(list.size(), DbUtils.create(app, "BasePackageVersionCheck").findAll(DataVersionCheck.class).size());
		for (int i = 0; i < list.size(); i++) {
			int k = list.getJSONObject(i).getIntValue("k");
			// KEYS has only indexes 0 to 13, so the entry with k 20 has no preference key and is
			// skipped here.
			if (k != 20) {
				assertEquals(KEYS[k], list.getJSONObject(i).getIntValue("v"), prefs("data_version").getInt("version_" + KEYS[k], 0));
			}
		}
		// One bcs row per server departure.
		assertEquals(server.deps.size(), count("bcs"));
		for (String table : TABLES) {
			assertTrue(table, count(table) > 0);
		}
		// A bcs record with only bcid, bcrq and xlid and no time; the expected count of 1 shows
		// the update replaces the earlier bcs rows rather than adding to them.
		AppDataUpdate.updateBaseData(app, new org.json.JSONObject("{'bcs':{'version':2,'data':[{'bcid':1,'bcrq':'2026-12-18','xlid':1}]}}"), 1);
		assertEquals(1, count("bcs"));	// 没有时间的班次
	}

	/** B4：版本没变的类型不再下载，变了的在下一次启动时下载（表空着也存下）；地区站点关系每次都下载 */
	@Test
	public void onlyChangedTypesAreDownloadedAgain() throws Exception {
		home();
		DbUtils db = MyApplication.getDataase();
		// Empties the seat, area-to-station, provision and app info tables so a later download is
		// visible as rows coming back.
		db.deleteAll(db.findAll(ZuoWeiData.class));
		db.deleteAll(db.findAll(DiquAndZD.class));
		db.deleteAll(db.findAll(UseProvision.class));
		db.deleteAll(db.findAll(AppInfo.class));
		synchronized (server) {
			// Raises three types to version 2 on the server, leaving the other types unchanged.
			server.data.getJSONObject("versions").fluentPut("zwt", 2).fluentPut("sytk", 2).fluentPut("appversion", 2);
		}
		try {
			launch();	// 这次用上次存下的版本表
			// Type 2 is zwt (KEYS[2]), so this waits until the new version table is stored and the
			// area-to-station rows, downloaded every time, are back.
			waitFor(() -> rows(DiquAndZD.class) > 0 && storedVersion(2) == 2);
			// Seat data is still empty because this start compared against the previously stored
			// version table, in which zwt was still 1.
			assertEquals(0, rows(ZuoWeiData.class));
			assertNull(dialog());	// 版本名相同：不提示更新
			// This start sees the stored version 2 against the preference's 1 and downloads the
			// three changed types.
			launch();
			waitFor(() -> rows(ZuoWeiData.class) > 0 && rows(UseProvision.class) > 0 && rows(AppInfo.class) > 0);
			assertEquals(2, prefs("data_version").getInt("version_zwt", 0));
		} finally {
			synchronized (server) {
				server.data.getJSONObject("versions").fluentPut("zwt", 1).fluentPut("sytk", 1).fluentPut("appversion", 1);
			}
		}
	}

	/** B5：每种数据都到了以后，30 秒的看守停掉服务，不再重启 */
	@Test
	public void watchStopsServiceOnceEveryTypeIsIn() {
		home();
		// Drains stops recorded earlier so that the next stop seen can only come from the watch.
		while (shadowOf(app).getNextStoppedService() != null) {
		}
		// Advances the main looper's clock by one watch period, running the tasks that fall due.
		idle(30);
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Three more periods with no stop and no start show the watch does not restart once every
		// type is in.
		idle(90);
		assertNull(shadowOf(app).getNextStoppedService());
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** B3 B5 U1：版本检查失败时格子显示更新中，看守每 30 秒重启服务，服务器恢复后数据就到 */
	@Test
	public void failedVersionCheckIsRetriedByTheWatch() throws Exception {
		// Kept so that finally can put back the same object.
		JSONObject versions = server.data.getJSONObject("versions");
		synchronized (server) {
			server.data.remove("versions");	// 服务器对版本检查答错误
		}
		try {
			MainActivity main = launch();
			// A one-element array because the lambda cannot change a local int; waitFor ends once
			// the counter passes 65, which the comment counts as two 30-second restarts.
			int[] seconds = { 0 };
			waitFor(() -> ++seconds[0] > 65);	// 看守已重启两次
			// No version table was ever created, since every version check failed.
			assertFalse(DbUtils.create(app, "BasePackageVersionCheck").tableIsExist(DataVersionCheck.class));
			// Tile 0 gives the updating toast and opens no screen while data is missing.
			tile(main, 0);
			assertEquals(main.getString(R.string.updateing_data), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			synchronized (server) {
				server.data.put("versions", versions);
			}
		}
		// After the versions come back, a later watch restart has to bring every type in.
		waitFor(AppTest::dataIn);
	}

	/** B6：服务器的版本号高于 8 时强制更新，确定后退出应用 */
	@Test
	public void higherAppVersionOnServerForcesUpdate() {
		MainActivity main;
		synchronized (server) {
			// 9 is above the app's 8, so the update is forced.
			server.data.put("appVersionCode", 9);
		}
		try {
			main = launch();
			// Waits inside try so the server's code goes back to 8 before any assertion can fail.
			waitFor(() -> dialog() != null);
		} finally {
			synchronized (server) {
				server.data.put("appVersionCode", 8);
			}
		}
		AlertDialog dialog = dialog();
		assertEquals(main.getString(R.string.app_update_content1), message());
		// Not cancelable, so Back cannot dismiss the forced update.
		assertFalse(shadowOf(dialog).isCancelable());
		// Nothing has been written to data_version, not even app_version_code, by the time the
		// forced dialog shows.
		assertTrue(prefs("data_version").getAll().isEmpty());
		// Confirming must exit the app and finish the main activity.
		assertTrue(exits(() -> tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))));
		assertTrue(main.isFinishing());
	}

	/** B6：服务器的版本名与本应用不同时，从第二次启动起提示可选的更新 */
	@Test
	public void otherVersionNameOffersUpdateFromSecondStart() {
		synchronized (server) {
			// A version name that differs from the app's own.
			server.data.getJSONObject("appInfo").put("version", "1.0.9");
		}
		MainActivity main;
		try {
			home();
			// The first start shows no dialog, even though the names already differ.
			assertNull(dialog());
			main = launch();
		} finally {
			synchronized (server) {
				server.data.getJSONObject("appInfo").put("version", "1.0.8");
			}
		}
		AlertDialog dialog = dialog();
		assertEquals(main.getString(R.string.app_update_content), message());
		// The negative button dismisses the optional update.
		tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(dialog.isShowing());
	}

	/** B7 B5：网络断开写进 isNet；离线启动不下载、提示网络不可用；恢复后 isNet 为 true */
	@Test
	public void networkChangesReachIsNet() {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// Kept to restore the connection at the end.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network means offline for AppCheckNet.
		shadowOf(cm).setActiveNetworkInfo(null);
		broadcast();
		assertFalse(AppCheckNet.isConnectNet(app));
		MainActivity main = launch();
		assertEquals(main.getString(R.string.network), ShadowToast.getTextOfLatestToast());
		// Offline, no UpdateService is started, so nothing is downloaded.
		assertNull(shadowOf(app).getNextStartedService());
		tile(main, 0);
		// Tile 0 reports that the table does not exist, since no data was ever downloaded.
		assertEquals(main.getString(R.string.table_not_exsit), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		broadcast();
		assertTrue(AppCheckNet.isConnectNet(app));
	}

	/** B9：数据包里的 server_path 按 SIM 卡的国家改掉服务器地址 */
	@Test
	public void serverPathRepointsAddressesBySimCountry() throws Exception {
		// there is built from localhost and the server's port, so requests sent to a rewritten
		// address still reach this server.
		String here = server.getBaseUrl(), there = "http://localhost:" + server.getPort();
		// The first three digits of the operator code, 455, become Constant.SIMCOUNTRY.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("45501");
		Map<Field, Object> addresses = new HashMap<>();
		// Saves every non-final String of Constant, the addresses the app may rewrite, so that
		// finally can restore them.
		for (Field f : Constant.class.getFields()) {
			if (f.getType() == String.class && !Modifier.isFinal(f.getModifiers())) {
				addresses.put(f, f.get(null));
			}
		}
		synchronized (server) {
			// Two of the four keys point at there; with SIM country 455 the expected result is
			// that the version-check and ticket-transfer addresses both move to there.
			server.data.put("serverPath", JSON.parseObject("{'103':'" + there + "','104':'" + here + "','107':'" + there
					+ "','108':'" + here + "'}"));
		}
		try {
			home();
			assertEquals("455", Constant.SIMCOUNTRY);
			assertEquals(there + "/eticket.service/version.shtm", Constant.DATA_PACK_VERSION);
			assertEquals(there + "/eticket.service/ticket_transfer.shtm", Constant.TICKET_LEND);
		} finally {
			synchronized (server) {
				server.data.remove("serverPath");
			}
			// Without restoring, later tests would keep sending to the rewritten addresses.
			for (Map.Entry<Field, Object> e : addresses.entrySet()) {
				e.getKey().set(null, e.getValue());
			}
		}
	}

	/** U1：数据到了以后，每个格子打开自己的界面 */
	@Test
	public void tilesOpenTheirScreens() {
		MainActivity main = home();
		// Tiles 0 to 5 in order; tiles 0 and 1 both open CheckRoad, and only tile 1 passes
		// buy_ticket 1.
		Class<?>[] screens = { CheckRoad.class, CheckRoad.class, CommonUseActivity.class, TicketActivity.class,
				Nearby.class, Setting.class };
		for (int i = 0; i < screens.length; i++) {
			@SuppressWarnings("unchecked")
			android.app.Activity screen = next(tile(main, i), (Class<android.app.Activity>) screens[i]);
			assertEquals(i == 1 ? 1 : 0, screen.getIntent().getIntExtra("buy_ticket", 0));
		}
	}

	/**
	 * Moves the main looper's clock forward, running the delayed tasks that come due, such as the
	 * watch's 30-second timer.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private SharedPreferences prefs(String name) {
		// Mode 0 is Context.MODE_PRIVATE.
		return app.getSharedPreferences(name, 0);
	}

	/** 版本表里类型 k 的版本 */
	private int storedVersion(int k) {
		try {
			// Opens the version table database by name, as the app stores it.
			DataVersionCheck v = DbUtils.create(app, "BasePackageVersionCheck")
					.findFirst(Selector.from(DataVersionCheck.class).where("k", "=", k));
			// -1 when the type has no row, so callers can tell a missing entry from version 0.
			return v == null ? -1 : v.getV();
		} catch (Exception e) {
			// Wrapped unchecked so that the method can be called inside waitFor lambdas.
			throw new RuntimeException(e);
		}
	}
}
