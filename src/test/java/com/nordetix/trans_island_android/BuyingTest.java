/*
 * End-to-end purchase flows. Each test starts at the home screen, moves screen by screen with
 * taps, list items, seat-map touches and calendar cells, and takes each new activity with next or
 * load and returns with back. It then checks both the text on screen and what LocalServer stored,
 * such as locks, orders, tickets and routes, always read under synchronized(server). The private
 * helpers build on each other: review goes through departures, which goes through calendar and
 * road. Tests that change server departures or Constant URLs put them back in finally, because the
 * server and Constant are shared by every test in the JVM.
 */
package com.nordetix.trans_island_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.db.sqlite.Selector;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.ui.BankPayActivity;
import com.nordetix.trans_island_android.ui.BuyTicketActivity;
import com.nordetix.trans_island_android.ui.CheckRoad;
import com.nordetix.trans_island_android.ui.ClanderActivity;
import com.nordetix.trans_island_android.ui.GoBackTicket;
import com.nordetix.trans_island_android.ui.MainActivity;
import com.nordetix.trans_island_android.ui.MapViewCheck;
import com.nordetix.trans_island_android.ui.NotSeatActivity;
import com.nordetix.trans_island_android.ui.PayActivity;
import com.nordetix.trans_island_android.ui.RoadDetail;
import com.nordetix.trans_island_android.ui.SeatActivity;
import com.nordetix.trans_island_android.ui.SelectBanciActivity;
import com.nordetix.trans_island_android.ui.SelectUpActivity;
import com.nordetix.trans_island_android.ui.UpListActivity;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.view.SeatTableView;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.MyTicket;
import com.nordetix.trans_island_android.vo.XianLuID;
import com.nordetix.trans_island_android.wxapi.WXPayEntryActivity;

import localserver.LocalServer;

/**
 * 查线路、单程和往返购票、付款：从首页起一屏一屏走到结果，再看服务器存下的状态。各测试用不同的日期。
 * 默认币种港币：拱北→澳門半島成人 70，长者、婴儿 35，往返套票成人 130。
 */
public class BuyingTest extends AppTest {

	@Before
	public void realAnimations() {
		// 定位气泡的波纹动画无限重复：只在绘制时推进，不让主线程空转
		ShadowView.setUseRealViewAnimations(true);
	}

	/** 查线路：详情（地区、最低票价、时间、上下车站），站点地图，长按存为常用线路 */
	@Test
	public void lookUpRoute() {
		// Tile 0 opens the route query with the two areas already chosen.
		CheckRoad road = road(home(), 0);
		AdapterView<?> lines = road.findViewById(R.id.road_list);
		item(lines, 0);
		RoadDetail detail = next(road, RoadDetail.class);
		// containsAll checks that the texts are present, in any order.
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(List.of("拱北", "澳門半島", detail.getString(R.string.one_way_road) + " $70 起")));
		// texts keeps display order, so the times must appear exactly as listed.
		assertEquals("[08:00, 10:30, 14:00, 18:30]", texts(detail.findViewById(R.id.bc_time)).toString());
		ExpandableListView stops = detail.findViewById(R.id.up_down_expand);
		stops.expandGroup(0);
		stops.expandGroup(1);
		// Both groups must be laid out before their stop names can be read or clicked.
		idle();
		assertTrue(texts(stops).containsAll(List.of("珠海站", "拱北口岸", "關閘", "新馬路")));
		View stop = find(stops, "新馬路");
		stops.performItemClick(stop, stops.getPositionForView(stop), 0);
		// The marker must sit on the clicked stop's longitude and latitude.
		assertMarker(next(detail, MapViewCheck.class), 113.5420, 22.1930);

		// The long-click listener is called directly, as a long press would call it.
		lines.getOnItemLongClickListener().onItemLongClick(lines, lines.getChildAt(0), 0, 0);
		// The local row is written asynchronously, so the test waits for it before checking the
		// toast and the server's route list.
		waitFor(() -> rows(XianLuID.class) == 1);
		assertEquals(road.getString(R.string.road_save_success), ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			assertEquals(1, server.routes.stream().filter(r -> r.userid == Constant.USERID && r.xlid == 1).count());
		}
	}

	/** 单程（座位图）：日历（可订的日子、节日），定位和列表选站，选座锁座，订单里的站点地图，购票 */
	@Test
	public void buyOneWayWithSeatMap() {
		LocalDate day = LocalDate.now().plusDays(5);
		ClanderActivity calendar = calendar(home());
		// Ten days after the booking day may lie in a month the calendar does not list. Then late
		// is null and this check is skipped.
		View late = day(calendar, day.plusDays(10));
		if (late != null) {
			tap(late);
			// A day outside the bookable range starts nothing, and its text colour differs from a
			// bookable day.
			assertNull(shadowOf(calendar).peekNextStartedActivity());
			assertNotEquals(((TextView) late.findViewById(R.id.clander_up)).getCurrentTextColor(),
					((TextView) day(calendar, day).findViewById(R.id.clander_up)).getCurrentTextColor());
		}
		for (JSONObject h : server.data.getJSONArray("holidays").toJavaList(JSONObject.class)) {
			// A holiday in an unlisted month has no cell and is skipped.
			View cell = day(calendar, LocalDate.parse(h.getString("date")));
			assertTrue(cell == null || texts(cell).contains(h.getString("msg")));
		}
		tap(day(calendar, day));
		SelectUpActivity up = load(calendar, SelectUpActivity.class);
		// 定位：离我最近的上车站是拱北口岸，点地图上它的气泡
		tap(up.findViewById(R.id.right_text));
		tap(up.findViewById(R.id.viewBubble));
		assertEquals("拱北口岸", text(up, R.id.up_dq));
		// Index 1 in the alighting list, with the boarding stop already set by location.
		list(up, R.id.down_dq, 1);
		SelectBanciActivity banci = load(up, SelectBanciActivity.class);
		assertEquals("[08:00, 10:30, 14:00, 18:30]", texts(banci.findViewById(R.id.bc_time)).toString());
		SeatActivity seats = time(banci, "08:00", SeatActivity.class);
		seat(seats, 0, 0, 0);	// 1 号座，成人
		seat(seats, 0, 1, 2);	// 2 号座，婴儿
		// Adult 70 plus infant 35 gives 105.
		assertTrue(text(seats, R.id.money).endsWith("$105.0"));
		confirm(seats);
		int bcid = bcid(day, 1);
		// Confirming locks both chosen seats for this user on departure 1.
		assertEquals(2, locks(bcid));
		BuyTicketActivity review = next(seats, BuyTicketActivity.class);
		ExpandableListView rows = review.findViewById(R.id.listView1);
		assertTrue(texts(rows).containsAll(List.of("拱北口岸", "新馬路", "08:00")));
		assertEquals("$105.0 支付", text(review, R.id.buy_go));
		rows.expandGroup(1);
		idle();
		// Group 1 is expanded first so that its map link exists to tap.
		tap(find(rows, review.getString(R.string.check_map_text)));
		assertMarker(next(review, MapViewCheck.class), 113.5550, 22.2150);
		String order = buy(review, R.id.buy_go);
		// Price 105, two tickets on departure 1: types 1 and 2, seats 1 and 2, one-way (2), stop
		// 101 to stop 105.
		assertEquals("105 [1:1-1-2-101-105, 1:2-2-2-101-105]", order(order));
		// Buying releases this user's locks on the departure.
		assertEquals(0, locks(bcid));
	}

	/** 单程（无座位图）：选人数，在订单里改人数，购票；座位由服务器分配 */
	@Test
	public void buyOneWayWithoutSeatMap() {
		BuyTicketActivity review = review(home(), LocalDate.now().plusDays(6), 1);
		assertEquals("$70.0 支付", text(review, R.id.buy_go));
		// Group 4 of the order opens the passenger count screen.
		group(review.findViewById(R.id.listView1), 4);
		NotSeatActivity counts = free(load(review, NotSeatActivity.class));
		// The screen opens with the order's one adult.
		assertEquals("1", text(counts, R.id.adult_edit));
		tap(counts.findViewById(R.id.add_old));
		tap(counts.findViewById(R.id.confirm));
		back(counts, review);
		// One adult and one elder: 70 + 35 = 105.
		assertTrue(texts(review.findViewById(R.id.listView1)).contains(review.getString(R.string.adult_name) + "×1\n" + review.getString(R.string.old_name) + "×1"));
		assertEquals("$105.0 支付", text(review, R.id.buy_go));
		String order = buy(review, R.id.buy_go);
		// The server assigned seats 1 and 2 on departure 2, with types 1 and 3.
		assertEquals("105 [2:1-1-2-101-105, 2:3-2-2-101-105]", order(order));
	}

	/** 订单里改下车站：定位选最近的下车站（新馬路），回到订单 */
	@Test
	public void changeAlightingStopByLocation() {
		BuyTicketActivity review = review(home(), LocalDate.now().plusDays(13), 1);
		ExpandableListView rows = review.findViewById(R.id.listView1);
		rows.expandGroup(2);
		idle();
		tap(find(rows, review.getString(R.string.change_down_text)));
		SelectUpActivity up = load(review, SelectUpActivity.class);
		tap(up.findViewById(R.id.right_text));
		tap(up.findViewById(R.id.viewBubble));
		assertEquals("新馬路", text(up, R.id.down_dq));
		// SelectUpActivity closes itself once the nearest stop is picked.
		assertTrue(up.isFinishing());
	}

	/** 往返：回程的日期（不早于去程）、站点、班次、同样的乘客；套票价，两程锁座（再进选座金额不变），一次购票 */
	@Test
	public void buyReturnTicket() throws Exception {
		LocalDate day = LocalDate.now().plusDays(7);
		// 14:00 is departure 3 on the outbound day.
		SeatActivity seats = time(departures(home(), day), "14:00", SeatActivity.class);
		seat(seats, 0, 0, 0);
		confirm(seats);
		BuyTicketActivity review = next(seats, BuyTicketActivity.class);
		tap(review.findViewById(R.id.buy_go_back));
		GoBackTicket both = next(review, GoBackTicket.class);
		assertEquals(both.getString(R.string.pay_text), text(both, R.id.pay_));
		ExpandableListView rows = both.findViewById(R.id.fragment_container).findViewById(R.id.listView1);

		// Group 0 of the return order opens the calendar.
		group(rows, 0);
		ClanderActivity calendar = next(both, ClanderActivity.class);
		tap(day(calendar, day.minusDays(1)));
		// A return day before the outbound day is refused with the tip1 dialog.
		assertEquals(both.getString(R.string.tip1), message());
		tap(day(calendar, day.plusDays(1)));
		// The next day is accepted. The calendar finishes and its result goes back to the return
		// screen.
		back(calendar, both);
		stop(both, rows, 1, R.id.up_dq, 1);	// 上车：關閘
		stop(both, rows, 2, R.id.down_dq, 0);	// 下车：拱北口岸
		group(rows, 3);
		SelectBanciActivity banci = load(both, SelectBanciActivity.class);
		// The return direction has its own departure times.
		assertEquals("[09:00, 13:00, 17:30]", texts(banci.findViewById(R.id.bc_time)).toString());
		tap(find(banci.findViewById(R.id.bc_time), "09:00"));
		back(banci, both);
		// 再开回程班次、翻到后一天、不选就返回：本地班次表只剩那天的，座位一行不响应；重选 09:00 后再选座
		group(rows, 3);
		banci = load(both, SelectBanciActivity.class);
		day(banci, R.id.go_tomorrow);
		tap(banci.findViewById(R.id.left_text));
		back(banci, both);
		group(rows, 4);
		// With the return departure cleared, tapping the seat row starts no activity.
		assertNull(shadowOf(both).getNextStartedActivity());
		group(rows, 3);
		banci = load(both, SelectBanciActivity.class);
		tap(find(banci.findViewById(R.id.bc_time), "09:00"));
		back(banci, both);
		// Round 0 picks the return seat. Round 1 reopens the seat map to check that the amount has
		// not changed.
		for (int round = 0; round < 2; round++) {
			group(rows, 4);
			seats = load(both, SeatActivity.class);
			if (round == 0) {
				seat(seats, 0, 1, 2);	// 去程没有婴儿
				assertEquals(both.getString(R.string.seat_dialog_text), message());
				seat(seats, 0, 0, 0);
			}
			// One adult on the return package costs 130.
			assertTrue(text(seats, R.id.money).endsWith("$130.0"));
			confirm(seats);
			back(seats, both);
			assertEquals("$130.0 支付", text(both, R.id.pay_));
		}
		assertTrue(texts(rows).containsAll(List.of("關閘", "拱北口岸", "09:00")));
		// Outbound is departure 3 on day; return is departure 5 on the next day. Together they
		// should hold two locks.
		int go = bcid(day, 3), ret = bcid(day.plusDays(1), 5);
		assertEquals(2, locks(go) + locks(ret));
		String order = buy(both, R.id.pay_);
		// Trip type 1 marks a return: outbound 101 to 105, return 104 to 101, both seat 1.
		assertEquals("130 [3:1-1-1-101-105, 5:1-1-1-104-101]", order(order));

		// 购票记录的表空了：从日历回到这一屏、再点支付，都不出错
		group(rows, 0);
		calendar = next(both, ClanderActivity.class);
		// The table is emptied while the calendar is still open, before its result comes back.
		MyApplication.getDataase().deleteAll(BuyTickSelect.class);
		calendar.finish();
		back(calendar, both);
		tap(both.findViewById(R.id.pay_));
	}

	/** 人民币的付款方式；付款页和微信（替身）都答未付，应用仍请付款；离开时服务器取消订单 */
	@Test
	public void paymentAnsweredUnpaid() {
		MainActivity main = home();
		// 用户在设置里选了人民币
		app.getSharedPreferences("RMB", 0).edit().putBoolean("rmbFlag", false).commit();
		PayActivity pay = pay(review(main, LocalDate.now().plusDays(9), 1));
		String order = pay.getIntent().getStringExtra("order");
		// The same one adult is priced at 60.0 in RMB.
		assertEquals(pay.getString(R.string.pay_money_rmb) + "60.0", text(pay, R.id.pay_price));
		assertEquals(View.GONE, pay.findViewById(R.id.re5).getVisibility());

		tap(pay.findViewById(R.id.re1));	// 支付宝：付款页
		// Waits for the server's reply, which is what starts the payment page.
		started(pay);
		BankPayActivity bank = next(pay, BankPayActivity.class);
		String url = shadowOf((WebView) bank.findViewById(R.id.webView)).getLastLoadedUrl();
		// The loaded URL must carry this order number and the RMB payment method, with the
		// currency code at the end.
		assertTrue(url, url.matches(".*orderNumber=" + order + "&.*payMethod=" + Constant.ALIPAY_RMB + "&currCode=156"));
		bank.onBackPressed();
		waitFor(bank::isFinishing);
		back(bank, pay);
		// The order is still unpaid when the page closes, so a toast says so and the payment
		// options stay visible.
		assertEquals("未支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.li_is).getVisibility());

		tap(pay.findViewById(R.id.re2));	// 微信
		started(pay);
		// The WeChat entry activity finishes as soon as it has posted the response.
		assertTrue(next(pay, WXPayEntryActivity.class).isFinishing());
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.li_is).getVisibility());
		// After both attempts, the server's result for the order is still 2.
		assertEquals(2, result(order));

		tap(pay.findViewById(R.id.left_text));
		// Leaving the payment screen makes the server change the order's result to 3. This happens
		// asynchronously, so the test waits.
		waitFor(() -> result(order) == 3);
	}

	/** 测试标为已付的订单：付款页返回后显示支付成功，存下车票 */
	@Test
	public void paymentOfOrderMarkedPaid() throws Exception {
		PayActivity pay = pay(review(home(), LocalDate.now().plusDays(10), 2));
		String order = pay.getIntent().getStringExtra("order");
		// Two adults at 70 each give 140.
		assertEquals(pay.getString(R.string.pay_money_hk) + "140.0", text(pay, R.id.pay_price));
		tap(pay.findViewById(R.id.re1));	// VISA：付款页
		started(pay);
		BankPayActivity bank = next(pay, BankPayActivity.class);
		List<Integer> cps = new ArrayList<>();
		synchronized (server) {
			// The order is marked paid on the server, and its ticket ids are collected while the
			// page is open.
			server.orders.get(order).paid = true;
			server.tickets.values().stream().filter(t -> t.order.equals(order)).forEach(t -> cps.add(t.cpId));
		}
		bank.onBackPressed();
		// Waits until the page has closed and the tickets have reached the local table.
		waitFor(() -> bank.isFinishing() && rows(MyTicket.class) > 0);
		back(bank, pay);
		assertTrue(texts(pay.getWindow().getDecorView()).containsAll(List.of("支付成功!", pay.getString(R.string.pay_yes_buy), pay.getString(R.string.pay_check_ticket))));
		assertEquals(View.GONE, pay.findViewById(R.id.li_is).getVisibility());
		// One ticket per adult, and each must be stored locally under its cpid.
		assertEquals(2, cps.size());
		for (int cp : cps) {
			assertNotNull(MyApplication.getDataase().findFirst(Selector.from(MyTicket.class).where("cpid", "=", cp)));
		}
	}

	/** 付款后车票查询答复出错：本地存下的车票不丢 */
	@Test
	public void ticketsKeptWhenTicketQueryFails() throws Exception {
		PayActivity pay = pay(review(home(), LocalDate.now().plusDays(8), 1));
		MyTicket kept = new MyTicket();
		kept.setCpId(1);
		// A ticket saved locally before payment. It must survive the failed query.
		MyApplication.getDataase().save(kept);
		tap(pay.findViewById(R.id.re1));
		started(pay);
		BankPayActivity bank = next(pay, BankPayActivity.class);
		synchronized (server) {
			server.orders.get(pay.getIntent().getStringExtra("order")).paid = true;
		}
		String query = Constant.CP_CHECK;
		// Constant is static, so the real URL is restored in finally for later tests.
		Constant.CP_CHECK = query.replace("cpcx", "cpcx_none");	// 服务器答 code 0
		try {
			bank.onBackPressed();
			int[] rounds = { 0 };
			// The counter only rises once the page is finishing, thanks to &&. That gives 51 more
			// one-second rounds for the failing query to complete.
			waitFor(() -> bank.isFinishing() && ++rounds[0] > 50);
		} finally {
			Constant.CP_CHECK = query;
		}
		assertEquals(1, rows(MyTicket.class));
	}

	/** 别的会员锁住的座位不能选 */
	@Test
	public void seatsLockedByAnotherMemberAreNotFree() throws Exception {
		LocalDate day = LocalDate.now().plusDays(11);
		SelectBanciActivity banci = departures(home(), day);
		// Seats 1 and 2 are locked before the seat map loads, so the map shows them as taken.
		lockAsOtherMember(bcid(day, 1), "1,2");
		SeatActivity seats = time(banci, "08:00", SeatActivity.class);
		seat(seats, 0, 4, 0);	// 3 号座；票价已取到，再点空座会立即弹出乘客类型
		tap(seats.findViewById(R.id.seatviewcont), 0, 0);	// 1 号座
		assertFalse(popupShowing());
		drag(seats.findViewById(R.id.seatviewcont), 0, 5, -5);	// 在 4 号座上往上拖，不是点
		assertFalse(popupShowing());
		confirm(seats);
		// Only seat 3 ends up locked by this user.
		assertEquals(1, locks(bcid(day, 1)));
	}

	/** 翻到没有班次的一天显示“当天没有班次”，翻回来又有 */
	@Test
	public void dayWithoutDepartures() {
		LocalDate day = LocalDate.now().plusDays(12);
		SelectBanciActivity banci = departures(home(), day);
		List<LocalServer.Dep> removed = new ArrayList<>();
		synchronized (server) {
			server.deps.values().removeIf(d -> d.date.equals(day.plusDays(1)) && d.line.getIntValue("xlid") == 1 && removed.add(d));
		}
		try {
			View grid = banci.findViewById(R.id.bc_time), none = banci.findViewById(R.id.no_msg);
			day(banci, R.id.go_tomorrow);
			// The next day shows an empty grid and the no-departure message.
			assertEquals("[] [" + banci.getString(R.string.today_no_banci) + "]", texts(grid) + " " + texts(none));
			day(banci, R.id.go_yestoday);
			assertEquals("[08:00, 10:30, 14:00, 18:30] []", texts(grid) + " " + texts(none));
		} finally {
			synchronized (server) {
				// The removed departures are put back under their bcid keys.
				removed.forEach(d -> server.deps.put(d.bcid, d));
			}
		}
	}

	/** 列表载入后班次被撤下：选人数界面的载入框照样关掉；购票记录的表空了，选座界面点座位不出错 */
	@Test
	public void departureGoneAfterListing() throws Exception {
		LocalDate day = LocalDate.now().plusDays(4);
		SelectBanciActivity banci = departures(home(), day);
		LocalServer.Dep gone;
		synchronized (server) {
			// Departure 2, the 10:30 one, disappears after the list was shown.
			gone = server.deps.remove(bcid(day, 2));
		}
		try {
			// time() returns only after the loading dialog closes, which is what this step checks.
			time(banci, "10:30", NotSeatActivity.class);
		} finally {
			synchronized (server) {
				server.deps.put(gone.bcid, gone);
			}
		}
		tap(find(banci.findViewById(R.id.bc_time), "08:00"));
		started(banci);
		// The table is emptied after the seat screen was started but before it loads.
		MyApplication.getDataase().deleteAll(BuyTickSelect.class);
		SeatActivity seats = load(banci, SeatActivity.class);
		tap(seats.findViewById(R.id.seatviewcont), 0, 0);
		// The test passes if tapping a seat and finishing the load throw nothing.
		loaded();
	}

	/** 人数不超过空位：30 座被别的会员锁了 28 座，只能加两位 */
	@Test
	public void passengersLimitedToFreeSeats() throws Exception {
		LocalDate day = LocalDate.now().plusDays(14);
		SelectBanciActivity banci = departures(home(), day);
		// The other member locks seats "1,2,…,28".
		lockAsOtherMember(bcid(day, 2), IntStream.rangeClosed(1, 28).mapToObj(String::valueOf).collect(Collectors.joining(",")));
		NotSeatActivity counts = free(time(banci, "10:30", NotSeatActivity.class));
		for (int i = 0; i < 3; i++) {
			tap(counts.findViewById(R.id.add_adult));
		}
		tap(counts.findViewById(R.id.add_baby));
		// With 30 − 28 = 2 free seats, the third adult tap and the infant tap are refused: 2
		// adults, 0 infants, total 2.
		assertEquals("2 0 2", text(counts, R.id.adult_edit) + " " + text(counts, R.id.baby_edit) + " " + text(counts, R.id.count_));
	}

	/** 订单里改班次：翻到第二天点同一时间，存下第二天的班次和日期，座位要重选 */
	@Test
	public void sameTimeOnAnotherDay() throws Exception {
		LocalDate day = LocalDate.now().plusDays(3);
		BuyTicketActivity review = review(home(), day, 1);
		group(review.findViewById(R.id.listView1), 3);
		SelectBanciActivity banci = load(review, SelectBanciActivity.class);
		day(banci, R.id.go_tomorrow);
		tap(find(banci.findViewById(R.id.bc_time), "10:30"));
		back(banci, review);
		BuyTickSelect stored = MyApplication.getDataase().findFirst(BuyTickSelect.class);
		// The stored bcid is departure 2 on the next day, and the first comma-separated part of
		// the stored date is that day.
		assertEquals(bcid(day.plusDays(1), 2) + " " + day.plusDays(1), stored.getBcid() + " " + stored.getBcdate().split(",")[0]);
		assertNull(stored.getSeat());
	}

	/** 首页第 i 格（查线路或买票），选拱北→澳門半島 */
	private CheckRoad road(MainActivity main, int i) {
		CheckRoad road = next(tile(main, i), CheckRoad.class);
		for (String area : new String[] { "拱北", "澳門半島" }) {
			tap(road.findViewById(area.equals("拱北") ? R.id.qsdqmc : R.id.zddqmc));
			AlertDialog d = dialog();
			// Each area is picked by its index in the dialog's item list.
			shadowOf(d).clickOnItem(List.of(shadowOf(d).getItems()).indexOf(area));
		}
		return road;
	}

	/** 买票，选拱北→澳門半島，到日历 */
	private ClanderActivity calendar(MainActivity main) {
		CheckRoad road = road(main, 1);
		item(road.findViewById(R.id.road_list), 0);
		return next(road, ClanderActivity.class);
	}

	/** 到选班次：日历选 day，列表选拱北口岸→新馬路 */
	private SelectBanciActivity departures(MainActivity main, LocalDate day) {
		ClanderActivity calendar = calendar(main);
		tap(day(calendar, day));
		SelectUpActivity up = load(calendar, SelectUpActivity.class);
		list(up, R.id.up_dq, 1);
		// Index 1 in each list: 拱北口岸 for boarding, 新馬路 for alighting.
		list(up, R.id.down_dq, 1);
		SelectBanciActivity banci = load(up, SelectBanciActivity.class);
		return banci;
	}

	/** 点班次时间，到选座或选人数 */
	private <T extends Activity> T time(SelectBanciActivity banci, String time, Class<T> type) {
		tap(find(banci.findViewById(R.id.bc_time), time));
		return load(banci, type);
	}

	/** 10:30 班（无座位图）adults 位成人，到订单确认 */
	private BuyTicketActivity review(MainActivity main, LocalDate day, int adults) {
		NotSeatActivity counts = free(time(departures(main, day), "10:30", NotSeatActivity.class));
		for (int i = 0; i < adults; i++) {
			tap(counts.findViewById(R.id.add_adult));
		}
		tap(counts.findViewById(R.id.confirm));
		return next(counts, BuyTicketActivity.class);
	}

	/** 等空位数到了（加号亮起） */
	private NotSeatActivity free(NotSeatActivity counts) {
		// The plus button changes to btn_add once the free-seat count has arrived.
		waitFor(() -> shadowOf(counts.findViewById(R.id.add_adult).getBackground()).getCreatedFromResId() == R.drawable.btn_add);
		return counts;
	}

	/** 往返订单第 g 行（上、下车站）：展开，点更改，列表选第 i 个 */
	private void stop(GoBackTicket both, ExpandableListView rows, int g, int field, int i) {
		rows.expandGroup(g);
		idle();
		tap(find(rows, both.getString(g == 1 ? R.string.change_up_text : R.string.change_down_text)));
		SelectUpActivity up = load(both, SelectUpActivity.class);
		list(up, field, i);
		back(up, both);
		// Collapsed again, so the order list shows only its group rows.
		rows.collapseGroup(g);
	}

	/** 点上、下车站框，列表里点第 i 个 */
	private void list(SelectUpActivity up, int field, int i) {
		tap(up.findViewById(field));
		UpListActivity list = next(up, UpListActivity.class);
		item(list.findViewById(R.id.listView1), i);
		back(list, up);
	}

	/** 购票，到付款界面 */
	private PayActivity pay(BuyTicketActivity review) {
		buy(review, R.id.buy_go);
		PayActivity pay = load(review, PayActivity.class);
		return pay;
	}

	/** 点购票，等服务器开出订单，返回订单号 */
	private String buy(Activity a, int button) {
		tap(a.findViewById(button));
		// The order number comes from the intent the screen starts after the server's reply.
		return started(a).getStringExtra("order");
	}

	/** 点座位图第 row 行第 col 格 */
	private void tap(SeatTableView map, int row, int col) {
		drag(map, row, col, 0);
	}

	/** 在座位图第 row 行第 col 格按下，纵向移动 dy 后抬起（dy 为 0 即点一下） */
	private void drag(SeatTableView map, int row, int col, float dy) {
		// The centre of the cell. With seat_x 10, width 40 and col 4, x = 10 + 4.5 × 40 = 190.
		float x = map.getResources().getDimension(R.dimen.seat_x) + (col + 0.5f) * map.getSeatWidth();
		float y = map.getResources().getDimension(R.dimen.seat_y) + (row + 0.5f) * map.getSeatHeight();
		touch(map, MotionEvent.ACTION_DOWN, x, y);
		// A move is sent only when dy is non-zero. The finger is lifted where it ended.
		if (dy != 0) {
			touch(map, MotionEvent.ACTION_MOVE, x, y + dy);
		}
		touch(map, MotionEvent.ACTION_UP, x, y + dy);
		idle();
	}

	/** 点确认，等锁座后界面结束 */
	private void confirm(SeatActivity seats) {
		tap(seats.findViewById(R.id.confirm));
		waitFor(seats::isFinishing);
	}

	/** 点座位，弹出的乘客类型里点第 type 项（0 成人，1 长者，2 婴儿） */
	private void seat(SeatActivity seats, int row, int col, int type) {
		tap((SeatTableView) seats.findViewById(R.id.seatviewcont), row, col);
		waitFor(this::popupShowing);
		// The list row index equals the passenger type.
		item(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView), type);
	}

	private boolean popupShowing() {
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		return p != null && p.isShowing();
	}

	/** 点订单（可展开列表）的第 g 行 */
	private void group(ExpandableListView rows, int g) {
		// The flat position counts the expanded children above the group. With group 0 expanded to
		// 2 children, group 1 is at flat position 3.
		int flat = rows.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
		rows.performItemClick(rows.getChildAt(flat - rows.getFirstVisiblePosition()), flat, g);
		idle();
	}

	/** 选班次界面翻到前一天或后一天 */
	private void day(SelectBanciActivity banci, int button) {
		tap(banci.findViewById(button));
		loaded();
	}

	/** 日历里某一天的格子；没有列出那个月时为 null */
	private View day(ClanderActivity calendar, LocalDate day) {
		ListView months = calendar.findViewById(R.id.clander_listView);
		// Months from the current month. Now in month 11 and day in month 1 of the next year gives
		// 12 + 1 − 11 = 2.
		int row = (day.getYear() - LocalDate.now().getYear()) * 12 + day.getMonthValue() - LocalDate.now().getMonthValue();
		if (row < 0 || row >= months.getCount()) {
			return null;
		}
		months.setSelection(row);
		// After setSelection, 100 ms on the looper lets the row lay out before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View month = months.getChildAt(row - months.getFirstVisiblePosition());
		// Today's cell shows "今天" instead of its day number.
		String text = day.equals(LocalDate.now()) ? "今天" : String.valueOf(day.getDayOfMonth());
		// The matched text view's parent is the day cell.
		return (View) find(month.findViewById(R.id.gridView1), text).getParent();
	}

	/** next，再等载入框关掉 */
	private <T extends Activity> T load(Activity from, Class<T> type) {
		T a = next(from, type);
		loaded();
		return a;
	}

	/** 等载入框关掉 */
	private void loaded() {
		// PopupCommon.dialog is static. null means no loading dialog has been shown.
		waitFor(() -> PopupCommon.dialog == null || !PopupCommon.dialog.isShowing());
	}

	/** 看得见的、文字为 text 的视图 */
	private static View find(View v, String text) {
		ArrayList<View> out = new ArrayList<>();
		v.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches substrings regardless of case, so exact equality is checked:
		// "1" would also match "10". With no exact match, orElseThrow fails the test.
		return out.stream().filter(t -> ((TextView) t).getText().toString().equals(text)).findFirst().orElseThrow();
	}

	/** 这位用户在班次上锁住的座位数 */
	private static long locks(int bcid) {
		synchronized (server) {
			return server.locks.stream().filter(l -> l.userid == Constant.USERID && l.bcid == bcid).count();
		}
	}

	private static int result(String order) {
		synchronized (server) {
			return server.orders.get(order).result();
		}
	}

	/** 服务器存的订单：金额 [班次:乘客类型-座位-行程（2 单程，1 往返）-上车站-下车站, …] */
	private static String order(String number) {
		synchronized (server) {
			List<String> out = new ArrayList<>();
			for (LocalServer.Ticket t : server.tickets.values()) {
				if (t.order.equals(number)) {
					// t.bcid % 100 gives the departure index back: 2000003 % 100 = 3.
					out.add(t.bcid % 100 + ":" + t.ckType + "-" + t.zwbh + "-" + t.istp + "-" + t.sczdId + "-" + t.xczdId);
				}
			}
			return server.orders.get(number).price + " " + out;
		}
	}

	/** 另一部手机上的会员锁座 */
	private static void lockAsOtherMember(int bcid, String seats) throws Exception {
		// A second member is registered from another phone and locks the seats directly on the
		// server, as that phone's app would.
		int other = member("other-phone").getIntValue("id");
		// p6 carries the departure and p7 the comma-separated seats. A code of 1 is required.
		assertEquals(1, send(Constant.ZW_LOCK, JSON.toJSONString(Map.of("userid", other, "p5", "1", "p6", bcid, "p7", seats))).getIntValue("code"));
	}
}

