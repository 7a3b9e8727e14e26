/*
 * Tests the settings screen on the home screen's sixth tile. union opens the merge dialog from row
 * 0 of PeopleInfo, fills in an id and password, submits, and waits until dialog() returns a
 * different dialog; the test then compares message() with the expected reply. The language and
 * currency tests pick options from the latest popup window. They check both the preference values
 * written and the text the screens show afterwards. The language test simulates a process restart
 * by calling app.onCreate() again before following the relaunched MainActivity.
 */
package com.nordetix.trans_island_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.ui.CheckRoad;
import com.nordetix.trans_island_android.ui.MainActivity;
import com.nordetix.trans_island_android.ui.PeopleInfo;
import com.nordetix.trans_island_android.ui.PrivacyStatementActivity;
import com.nordetix.trans_island_android.ui.RoadDetail;
import com.nordetix.trans_island_android.ui.Setting;
import com.nordetix.trans_island_android.ui.UseProvisionUI;

/**
 * 设置（首页第 6 格）：乘客信息与会员合并、语言、支付货币、使用条款、私隐声明。
 * 测试设备不是简体中文，新用户默认看繁体、付港币。
 */
public class SettingsTest extends AppTest {

	/** 乘客信息：会员编号、密码、网址；把本机会员合并到另一台手机注册的会员 */
	@Test
	public void memberInfoAndUnion() throws Exception {
		MainActivity main = home();
		int me = Constant.USERID;
		// The second member's id and password come back as JSON fields.
		JSONObject other = member("another-phone");
		PeopleInfo info = peopleInfo(main);
		ListView rows = info.findViewById(R.id.listView1);
		assertEquals("會員編號：" + me, text(rows.getChildAt(0), R.id.textView1));
		assertEquals("密碼：" + Constant.PASSWORD, text(rows.getChildAt(1), R.id.textView1));
		tap(info.findViewById(R.id.text_url));
		Intent web = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// text_url must launch an ACTION_VIEW intent for the fixed web address.
		assertEquals("http://www.coach-company.example/zh/", web.getDataString());

		union(rows, other.getString("id"), other.getString("password"));
		assertEquals("合併成功", message());
		assertEquals("會員編號：" + other.getString("id"), text(rows.getChildAt(0), R.id.textView1));
		assertEquals("密碼：" + other.getString("password"), text(rows.getChildAt(1), R.id.textView1));
		synchronized (server) {
			// The server must record the original id as merged into the other member's id, while
			// the screen already shows the other member's credentials.
			assertEquals(other.getInteger("id"), server.members.get(me).mergedInto);
		}
	}

	/** 密码不对：服务器拒绝合并，显示原因，本机会员不变 */
	@Test
	public void unionWithWrongPasswordRefused() throws Exception {
		MainActivity main = home();
		int me = Constant.USERID;
		JSONObject other = member("another-phone");
		ListView rows = peopleInfo(main).findViewById(R.id.listView1);
		// Appending "9" keeps the id valid but makes the password wrong.
		union(rows, other.getString("id"), other.getString("password") + "9");
		assertEquals("密碼錯誤", message());
		// The stored userid must still be the original member.
		assertEquals(me, MyApplication.sp.getInt("userid", 0));
		synchronized (server) {
			assertNull(server.members.get(me).mergedInto);
		}
	}

	/** 语言：繁体换成简体，应用结束并重新打开，各屏改用简体 */
	@Test
	public void switchLanguage() {
		MainActivity main = home();
		Setting setting = next(tile(main, 5), Setting.class);
		ListView rows = setting.findViewById(R.id.listView1);
		assertEquals("設定", text(setting, R.id.center_text));
		assertEquals("繁體中文", text(rows.getChildAt(1), R.id.textView2));
		item(rows, 1);
		// The confirm click is handed to exits, which must report that the app ended. The sp1 flag
		// turns false.
		assertTrue(exits(popupButton(R.id.button1)));
		assertFalse(MyApplication.sp1.getBoolean("flag", true));

		// 系统按重新启动的请求再开应用进程
		app.onCreate();
		MainActivity again = next(setting, MainActivity.class);
		setting = next(tile(again, 5), Setting.class);
		rows = setting.findViewById(R.id.listView1);
		assertEquals("设置", text(setting, R.id.center_text));
		// After the restart all five row titles are read in order.
		assertEquals("[乘客信息, 语言, 支付货币, 使用条款, 隐私声明]", rowTexts(rows));
		assertEquals("简体中文", text(rows.getChildAt(1), R.id.textView2));
		item(rows, 3);
		// The simplified terms start differently from the traditional text checked in termsOfUse.
		assertTrue(text(next(setting, UseProvisionUI.class), R.id.textView2).startsWith("一、车票只限"));
	}

	/** 支付货币：港币换成人民币，线路详情的票价改用人民币 */
	@Test
	public void switchCurrency() {
		MainActivity main = home();
		rmb(main);
		CheckRoad road = next(tile(main, 0), CheckRoad.class);
		ListView lines = road.findViewById(R.id.road_list);
		item(lines, 0);
		// The first line's detail price must contain the RMB form of 60.
		assertTrue(text(next(road, RoadDetail.class), R.id.price).contains("\uffe560"));
	}

	/** 使用条款：数据包里的条款 */
	@Test
	public void termsOfUse() {
		MainActivity main = home();
		Setting setting = next(tile(main, 5), Setting.class);
		ListView rows = setting.findViewById(R.id.listView1);
		item(rows, 3);
		assertTrue(text(next(setting, UseProvisionUI.class), R.id.textView2).startsWith("一、車票只限票面日期"));
	}

	/** 私隱聲明 */
	@Test
	public void privacyStatement() {
		MainActivity main = home();
		Setting setting = next(tile(main, 5), Setting.class);
		ListView rows = setting.findViewById(R.id.listView1);
		item(rows, 4);
		PrivacyStatementActivity privacy = next(setting, PrivacyStatementActivity.class);
		// The privacy screen must hold exactly two texts, the title followed by privacy_text.
		assertEquals("[私隱聲明, " + privacy.getString(R.string.privacy_text) + "]",
				texts(privacy.getWindow().getDecorView()).toString());
	}

	// ---------------------------------------------------------------- 辅助

	private PeopleInfo peopleInfo(MainActivity main) {
		Setting setting = next(tile(main, 5), Setting.class);
		ListView rows = setting.findViewById(R.id.listView1);
		item(rows, 0);
		PeopleInfo info = next(setting, PeopleInfo.class);
		idle();
		return info;
	}

	/** 点第 0 行的“会员合并”，填另一会员的编号和密码，提交 */
	private void union(ListView rows, String id, String password) {
		tap(rows.getChildAt(0).findViewById(R.id.button1));
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.editText1)).setText(id);
		((EditText) d.findViewById(R.id.editText3)).setText(password);
		tap(d.getButton(AlertDialog.BUTTON_POSITIVE));
		// A different dialog from dialog() is taken as the sign that the merge reply has been
		// handled.
		waitFor(() -> dialog() != d);
		idle();
	}

	/** 设置第 2 行，选人民币；该行随即显示人民币支付 */
	private void rmb(MainActivity main) {
		Setting setting = next(tile(main, 5), Setting.class);
		ListView rows = setting.findViewById(R.id.listView1);
		assertEquals("港幣支付", text(rows.getChildAt(2), R.id.textView2));
		item(rows, 2);
		// button1 in the currency popup selects RMB.
		tap(popupView(R.id.button1));
		idle();
		assertEquals("人民幣支付", text(rows.getChildAt(2), R.id.textView2));
		assertFalse(MyApplication.sp4.getBoolean("rmbFlag", true));
	}

	private View popupView(int id) {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(id);
	}

	/**
	 * The view is looked up now, while the popup is showing, and only the click is deferred to
	 * whoever runs the Runnable.
	 */
	private Runnable popupButton(int id) {
		View v = popupView(id);
		return () -> v.performClick();
	}

	private static String rowTexts(ListView rows) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Builds "[a, b]" from each laid-out row's textView1. With no children the result is
			// just "]".
			b.append(i == 0 ? "[" : ", ").append(text(rows.getChildAt(i), R.id.textView1));
		}
		return b.append("]").toString();
	}
}
