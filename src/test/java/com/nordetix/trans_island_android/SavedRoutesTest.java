/*
 * Tests the saved-routes screen on the home screen's third tile against the local test server.
 * Each test first saves routes through the server API with save, then opens CommonUseActivity.
 * shown waits until the list both reports and has laid out the expected number of rows.
 * swipeAndDelete replays a leftward swipe and clicks the first button of the revealed menu. Server
 * state is read inside synchronized (server).
 */
package com.nordetix.trans_island_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.ui.CommonUseActivity;
import com.nordetix.trans_island_android.ui.MainActivity;
import com.nordetix.trans_island_android.ui.RoadDetail;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;

/**
 * 常用线路（首页第 3 格）：服务器上的列表、编辑状态、打开线路详情、侧滑删除，服务器不可用时的本地缓存
 */
public class SavedRoutesTest extends AppTest {

	/** 存下的线路列出来；编辑状态下点行不打开；点行打开线路详情；侧滑删除后服务器上也没有了 */
	@Test
	public void manageSavedRoutes() throws Exception {
		MainActivity main = home();
		save(1);
		CommonUseActivity use = next(tile(main, 2), CommonUseActivity.class);
		ListView list = shown(use, 1);
		assertEquals("拱北→澳門半島", text(list.getChildAt(0), R.id.textView1));

		tap(use.findViewById(R.id.right_text));
		// The first tap on right_text enters edit mode, which hides the row image so a row click
		// starts nothing. The second tap leaves edit mode again.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.image).getVisibility());
		item(list, 0);
		assertNull(shadowOf(use).getNextStartedActivity());
		tap(use.findViewById(R.id.right_text));
		item(list, 0);
		// The started RoadDetail receives route id 1 as its int "tag" extra.
		assertEquals(1, next(use, RoadDetail.class).getIntent().getIntExtra("tag", 0));

		swipeAndDelete(list, 0);
		waitFor(() -> list.getCount() == 0);
		assertEquals(use.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			assertEquals(0, server.routes.size());
		}
	}

	/** 服务器拒绝删除（线路已在别处删掉）：提示失败，行留着 */
	@Test
	public void refusedDeleteKeepsRow() throws Exception {
		MainActivity main = home();
		save(3);
		CommonUseActivity use = next(tile(main, 2), CommonUseActivity.class);
		ListView list = shown(use, 1);
		synchronized (server) {
			// Clearing the server's routes before the swipe makes the delete refer to a route the
			// server no longer has.
			server.routes.clear();
		}
		swipeAndDelete(list, 0);
		// The failure arrives asynchronously, so the test waits on the toast text itself.
		waitFor(() -> use.getString(R.string.delete_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("橫琴→氹仔", text(list.getChildAt(0), R.id.textView1));
	}

	/** 服务器不可用时列出上次从服务器取到的全部线路 */
	@Test
	public void offlineListFromCache() throws Exception {
		MainActivity main = home();
		save(1);
		save(3);
		shown(next(tile(main, 2), CommonUseActivity.class), 2);
		int port = server.getPort();
		// The port is kept so that finally can restart the server on the same address even when
		// the assertion fails.
		server.stop();
		try {
			// This second open hits a stopped server, so both rows must come from what the first
			// open stored locally.
			ListView list = shown(next(tile(main, 2), CommonUseActivity.class), 2);
			assertEquals("[拱北→澳門半島, 橫琴→氹仔]", texts(list).toString());
		} finally {
			server.start(port);
		}
	}

	/** 本地没有线路数据的常用线路不列出；删它后面的一行，服务器上删掉的是这一行 */
	@Test
	public void deleteAfterSkippedRoute() throws Exception {
		MainActivity main = home();
		save(1);
		save(3);
		// Without its local row, route 1 is not listed, so visible row 0 is route 3. The server
		// must then keep 1 and lose 3.
		MyApplication.getDataase().getDatabase().execSQL("delete from xls3 where xlid = 1");
		CommonUseActivity use = next(tile(main, 2), CommonUseActivity.class);
		ListView list = shown(use, 1);
		swipeAndDelete(list, 0);
		waitFor(() -> list.getCount() == 0);
		synchronized (server) {
			// Only this member's routes are compared.
			assertEquals("[1]", server.routes.stream().filter(r -> r.userid == Constant.USERID)
					.map(r -> r.xlid).collect(Collectors.toList()).toString());
		}
	}

	// ---------------------------------------------------------------- 辅助

	/** 像 CheckRoad 长按那样把线路存为常用线路 */
	private static void save(int xlid) throws Exception {
		assertEquals(1, send(Constant.USE_ROAD_SAVE, RequestParamsUtils.getSaveUse(xlid + "")).getIntValue("code"));
	}

	/** 等列表显示 n 行 */
	private ListView shown(CommonUseActivity use, int n) {
		ListView list = use.findViewById(R.id.common_use);
		// getCount is the adapter's count and getChildCount the laid-out views. Waiting for both
		// guarantees that getChildAt can be used afterwards.
		waitFor(() -> list.getCount() == n && list.getChildCount() == n);
		return list;
	}

	/** 在第 i 行上向左划开菜单，点“删除” */
	private static void swipeAndDelete(ListView list, int i) {
		View row = list.getChildAt(i);
		// The swipe starts 10 px inside the right edge at the row's vertical centre and moves 100
		// px left.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_MOVE, x - 100, y);
		touch(list, MotionEvent.ACTION_UP, x - 100, y);
		idle();
		// Child 1 of the row is the menu revealed by the swipe, and its first child is the delete
		// button.
		ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.getChildAt(0).performClick();
		idle();
	}
}
