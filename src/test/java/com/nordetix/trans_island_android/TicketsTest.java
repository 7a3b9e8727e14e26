/*
 * Exercises My tickets (home tile 4) against the local server: the current list, detail and QR
 * code, used tickets, changing, lending, and the refusal and offline paths. buy() buys a ticket
 * directly through the BUYTICKET request, marks the order paid on the server and returns the
 * server's ticket record; tests then open the list with tickets() and the detail page with
 * detail(), drive the screens, and read or change server-side tickets, orders and members only
 * inside synchronized (server). lend() and the dialog checks tell a new reply apart by comparing
 * dialog instances.
 */
package com.nordetix.trans_island_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.ui.BuyTicketActivity;
import com.nordetix.trans_island_android.ui.MainActivity;
import com.nordetix.trans_island_android.ui.NotSeatActivity;
import com.nordetix.trans_island_android.ui.PayActivity;
import com.nordetix.trans_island_android.ui.SelectBanciActivity;
import com.nordetix.trans_island_android.ui.TicketActivity;
import com.nordetix.trans_island_android.ui.TicketDetailActivity;
import com.nordetix.trans_island_android.ui.TicketDetailActivity1;
import com.nordetix.trans_island_android.utils.PopupCommon;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.utils.TicketParams;
import com.nordetix.trans_island_android.vo.BuyTicketOrder;

import localserver.LocalServer;

/**
 * 我的车票（首页第 4 格）：当前车票与二维码、已使用车票、改签、转让
 */
public class TicketsTest extends AppTest {

	/** 查看当前车票：列表、详情页、二维码（点一下重新取） */
	@Test
	public void currentTickets() throws Exception {
		MainActivity main = home();
		LocalServer.Ticket t = buy(2);
		TicketActivity list = tickets(main, 1);
		View row = ((ListView) list.findViewById(R.id.ticket)).getChildAt(0);
		assertEquals("由: 拱北口岸", text(row, R.id.start));
		assertEquals("去: 關閘", text(row, R.id.end));
		TicketDetailActivity detail = detail(list, 0);
		// The ticket number is shown on the view pager's page.
		assertEquals(t.number, text(detail.findViewById(R.id.viewpager), R.id.pm));
		ImageView qr = (ImageView) detail.findViewById(R.id.erweima);
		// qr gives null while the placeholder is shown, so this waits for the first real code.
		waitFor(() -> qr(qr) != null);
		Bitmap first = qr(qr);
		tap(qr);
		// Compared by identity: the tap must replace the image with a new bitmap, not just keep
		// the old one.
		waitFor(() -> qr(qr) != null && qr(qr) != first);
	}

	/** 已使用车票：已打印的车票在“已使用”列表里，点开看详情 */
	@Test
	public void usedTickets() throws Exception {
		MainActivity main = home();
		LocalServer.Ticket t = buy(2);
		synchronized (server) {
			t.status = 104; // 在车站打印了车票
		}
		TicketActivity list = tickets(main, 1);
		// Switches to the used tab, which loads its own list from the server.
		tap(list.findViewById(R.id.had_use));
		ListView used = (ListView) list.findViewById(R.id.ticket1);
		waitFor(() -> used.getChildCount() == 1);
		assertEquals(app.getString(R.string.take_state1), text(used.getChildAt(0), R.id.text));
		item(used, 0);
		// 详情页被系统重建（如旋转）后仍显示车票
		TicketDetailActivity1 detail = Robolectric.buildActivity(TicketDetailActivity1.class,
				shadowOf(list).getNextStartedActivity()).setup().recreate().get();
		assertEquals(t.number, text(detail.findViewById(R.id.viewpager), R.id.pm));
		// A used ticket cannot be lent, so the lend button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.ticket_lend).getVisibility());
	}

	/** 服务器不认这位会员（code 不是 1）：已使用车票的加载框关掉，提示没有车票 */
	@Test
	public void usedTicketsRefused() throws Exception {
		MainActivity main = home();
		buy(2);
		TicketActivity list = tickets(main, 1);
		LocalServer.Member m;
		synchronized (server) {
			// Removing the member makes the server refuse; the record is kept so finally can put
			// it back under its id.
			m = server.members.remove(Constant.USERID);
		}
		try {
			tap(list.findViewById(R.id.had_use));
			waitFor(() -> app.getString(R.string.no_ticket).equals(ShadowToast.getTextOfLatestToast()));
			// PopupCommon.dialog is the shared loading dialog; it must be closed even on refusal.
			assertFalse(PopupCommon.dialog.isShowing());
		} finally {
			synchronized (server) {
				server.members.put(m.id, m);
			}
		}
	}

	/** 没有存着的车票时点改签：加载框关掉 */
	@Test
	public void changeWithoutTickets() {
		// Built with no intent, so the detail page has no ticket stored.
		TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class).setup().get();
		tap(detail.findViewById(R.id.right_text));
		assertFalse(PopupCommon.dialog.isShowing());
	}

	/** 改签：换到同一天 18:30 的班次，车票显示新的出发时间 */
	@Test
	public void changeTicket() throws Exception {
		MainActivity main = home();
		LocalServer.Ticket t = buy(2);
		TicketActivity list = tickets(main, 1);
		TicketDetailActivity detail = detail(list, 0);
		// right_text is the change button on this page.
		tap(detail.findViewById(R.id.right_text));
		started(detail);
		BuyTicketActivity buy = next(detail, BuyTicketActivity.class);
		ExpandableListView rows = (ExpandableListView) buy.findViewById(R.id.listView1);
		// Row 3 opens the departure time picker and row 4 the seat screen.
		item(rows, 3);
		SelectBanciActivity times = next(buy, SelectBanciActivity.class);
		GridView grid = (GridView) times.findViewById(R.id.bc_time);
		waitFor(() -> grid.getChildCount() == 4);
		// The fourth of four times, the 18:30 departure.
		tap(grid.getChildAt(3).findViewById(R.id.textView1));
		back(times, buy);
		item(rows, 4);
		NotSeatActivity seats = next(buy, NotSeatActivity.class);
		waitFor(() -> !"".equals(text(seats, R.id.adult_price)));
		tap(seats.findViewById(R.id.add_adult));
		tap(seats.findViewById(R.id.add_adult));
		// Two taps still give 1, since a change covers only one ticket.
		assertEquals("1", text(seats, R.id.count_)); // 改签只能一张
		tap(seats.findViewById(R.id.confirm));
		back(seats, buy);
		tap(buy.findViewById(R.id.buy_go));
		started(buy);
		PayActivity pay = next(buy, PayActivity.class);
		// Waits until the pay screen has shown its payment options before choosing one.
		waitFor(() -> pay.findViewById(R.id.pay_wx).getVisibility() == View.VISIBLE);
		tap(pay.findViewById(R.id.pay_wx));
		TicketActivity after = next(pay, TicketActivity.class);
		ListView lv = (ListView) after.findViewById(R.id.ticket);
		// The list is reloaded after paying; the row must show the new departure's time.
		waitFor(() -> lv.getChildCount() == 1 && text(lv.getChildAt(0), R.id.bcsj).endsWith("18:45"));
		assertEquals(app.getString(R.string.had_change_ticket), text(lv.getChildAt(0), R.id.text));
		synchronized (server) {
			// On the server the ticket moved to tomorrow's departure 4 and its status became 103.
			assertEquals(bcid(LocalDate.now().plusDays(1), 4), t.bcid);
			assertEquals(103, t.status);
		}
	}

	/** 改签到票价更高的线路：差价付清前车票不变，付清后才换到新班次 */
	@Test
	public void changeWithDifferenceWaitsForPayment() throws Exception {
		home();
		LocalServer.Ticket t = buy(12, 106); // 5 号线 07:30 拱北口岸到氹仔碼頭，人民币 50
		int to = bcid(LocalDate.now().plusDays(1), 4); // 1 号线 18:30，人民币 60
		JSONObject reply = send(Constant.CHANGE_TICKET_IN,
				RequestParamsUtils.getTicketChange("" + t.cpId, "" + to, "0", "101", "104", "1")).getJSONObject("data");
		// The difference: 60 - 50 = 10.
		assertEquals("10", reply.getString("order_price"));
		// Asking before payment must leave the ticket on departure 12.
		send(Constant.CHANGE_TICKET, RequestParamsUtils.getTicketIsChange("" + t.cpId));
		synchronized (server) {
			assertEquals(bcid(LocalDate.now().plusDays(1), 12), t.bcid);
			// Marks the difference order paid, as a completed payment would.
			server.orders.get(reply.getString("order_number")).paid = true;
		}
		// The same request, now after payment, applies the change.
		send(Constant.CHANGE_TICKET, RequestParamsUtils.getTicketIsChange("" + t.cpId));
		synchronized (server) {
			assertEquals(to, t.bcid);
			assertEquals(103, t.status);
		}
	}

	/** 转让：把车票给另一位会员，车票从我的列表移到对方名下 */
	@Test
	public void lendTicket() throws Exception {
		MainActivity main = home();
		LocalServer.Ticket t = buy(2);
		// A second member to receive the ticket.
		int other = member("other-phone").getIntValue("id");
		TicketActivity list = tickets(main, 1);
		TicketDetailActivity detail = detail(list, 0);
		assertEquals("轉讓成功", lend(detail, "" + other));
		// Closes the server's answer before going back.
		tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		back(detail, list);
		ListView lv = (ListView) list.findViewById(R.id.ticket);
		// The lent ticket no longer belongs to this member, so the reloaded list is empty.
		waitFor(() -> lv.getAdapter().getCount() == 0);
		synchronized (server) {
			assertEquals(other, t.userId);
		}
	}

	/** 详情页被系统重建（如旋转）后仍显示车票；转让的答复到来前离开了详情页，不崩溃 */
	@Test
	public void detailRecreatedAndLeftDuringLend() throws Exception {
		MainActivity main = home();
		LocalServer.Ticket t = buy(2);
		int other = member("other-phone").getIntValue("id");
		TicketActivity list = tickets(main, 1);
		item((ListView) list.findViewById(R.id.ticket), 0);
		ActivityController<TicketDetailActivity> c = Robolectric.buildActivity(TicketDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().recreate();
		assertEquals(t.number, text(c.get().findViewById(R.id.viewpager), R.id.pm));
		tap(c.get().findViewById(R.id.ticket_lend));
		AlertDialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("" + other);
		// While the test holds the server's monitor the reply is held back, so the detail page is
		// destroyed before the lend answer arrives.
		synchronized (server) { // 答复要等离开之后
			tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
			c.pause().stop().destroy();
		}
		// The answer still comes and closes the loading dialog without a crash.
		waitFor(() -> !PopupCommon.dialog.isShowing());
		synchronized (server) {
			// The lend took effect on the server although the page had gone.
			assertEquals(other, t.userId);
		}
	}

	/** 不能再改签的车票：改签途中被打印的，提交时服务器拒绝；服务器说不能改签的；列表里已打印的本地就拒绝 */
	@Test
	public void ticketNoLongerChangeable() throws Exception {
		MainActivity main = home();
		LocalServer.Ticket t = buy(2);
		TicketActivity list = tickets(main, 1);
		TicketDetailActivity detail = detail(list, 0);
		tap(detail.findViewById(R.id.right_text));
		started(detail);
		BuyTicketActivity buy = next(detail, BuyTicketActivity.class);
		// Printed after the change screen opened, so only the server can still notice.
		synchronized (server) {
			t.status = 104; // 在车站打印了车票
		}
		// Kept so that the wait can tell the server's new dialog from any earlier one.
		AlertDialog before = dialog();
		tap(buy.findViewById(R.id.buy_go));
		waitFor(() -> dialog() != before);
		assertEquals("這張車票不能改簽", message());
		// The refused submission opens no pay screen.
		assertNull(shadowOf(buy).getNextStartedActivity());

		// A second try from the detail page: the server now says the ticket cannot be changed,
		// shown as a toast.
		tap(detail.findViewById(R.id.right_text));
		waitFor(() -> app.getString(R.string.change_ticket_tip).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(detail).getNextStartedActivity());

		tap(list.findViewById(R.id.right_text)); // 刷新
		ListView lv = (ListView) list.findViewById(R.id.ticket);
		// After the refresh the row shows the printed status.
		waitFor(() -> app.getString(R.string.one_dayin).equals(text(lv.getChildAt(0), R.id.text)));
		TicketDetailActivity printed = detail(list, 0);
		assertEquals(View.GONE, printed.findViewById(R.id.ticket_lend).getVisibility());
		// This detail page refuses by itself from the listed status, before asking the server.
		tap(printed.findViewById(R.id.right_text));
		assertEquals("已經驗票過(過期)的車票不能再改簽了", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(printed).getNextStartedActivity());
		synchronized (server) {
			// Every refusal left the ticket on departure 2.
			assertEquals(bcid(LocalDate.now().plusDays(1), 2), t.bcid);
		}
	}

	/** 转让给自己：显示服务器的提示，车票还是我的；会员编号不能为空 */
	@Test
	public void lendRefused() throws Exception {
		MainActivity main = home();
		LocalServer.Ticket t = buy(2);
		TicketActivity list = tickets(main, 1);
		TicketDetailActivity detail = detail(list, 0);
		tap(detail.findViewById(R.id.ticket_lend));
		AlertDialog dialog = dialog();
		// With an empty field, OK writes the error text into the field and the dialog stays open.
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("不能為空！", ((EditText) dialog.findViewById(R.id.editText1)).getText().toString());
		assertTrue(dialog.isShowing());
		tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		// The server refuses a lend to oneself and the detail page stays open.
		assertEquals("不能轉讓給自己", lend(detail, "" + Constant.USERID));
		assertFalse(detail.isFinishing());
		synchronized (server) {
			assertEquals(Constant.USERID, t.userId);
		}
	}

	/** 没有网络时列表来自本地表（不问服务器）；改签提示没有网络 */
	@Test
	public void offlineList() throws Exception {
		MainActivity main = home();
		buy(2);
		// Opened once online so the list is stored in the local table.
		tickets(main, 1);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		broadcast();
		// Bought straight through the server, so it exists there but not in the local table.
		buy(4); // 服务器上多了一张，离线列表看不到
		TicketActivity offline = tickets(main, 1);
		// Still only the first ticket: offline, the list comes from the local table alone.
		assertEquals("去: 關閘", text(((ListView) offline.findViewById(R.id.ticket)).getChildAt(0), R.id.end));
		TicketDetailActivity detail = detail(offline, 0);
		tap(detail.findViewById(R.id.right_text));
		// Changing needs the server, so offline it only reports there is no network.
		assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- 辅助

	/** 像 CountTicket 一样经 BUYTICKET 买一张明天 1 号线第 dep 班拱北口岸到關閘的成人票，并把订单记为已付款 */
	private LocalServer.Ticket buy(int dep) throws Exception {
		// Station 104 is the alighting stop used by most tests.
		return buy(dep, 104);
	}

	/** 同上，明天第 dep 班拱北口岸到站点 down */
	private LocalServer.Ticket buy(int dep, int down) throws Exception {
		BuyTicketOrder o = new BuyTicketOrder();
		o.setBcId(bcid(LocalDate.now().plusDays(1), dep));
		o.setCkType(1);
		o.setIstp(2);
		o.setMoneyType(1);
		o.setSczdId(101);
		o.setXczdId(down);
		o.setXlId(1);
		// -1 as the seat number, with no seat chosen.
		o.setZwbh(-1);
		List<BuyTicketOrder> orders = new ArrayList<>();
		orders.add(o);
		JSONObject reply = send(Constant.BUYTICKET,
				RequestParamsUtils.getBuyCP(TicketParams.getTicket(orders).toString()).replace("=", ":"));
		String number = reply.getJSONObject("data").getString("order_number");
		synchronized (server) {
			// Marked paid directly on the server, so the ticket counts as bought without going
			// through payment.
			server.orders.get(number).paid = true;
			// Returns the first server ticket made from this order; a single-order buy makes one.
			for (LocalServer.Ticket t : server.tickets.values()) {
				if (number.equals(t.order)) {
					return t;
				}
			}
		}
		// No ticket for the order: fails with the server's reply for diagnosis.
		throw new AssertionError(reply);
	}

	/** 点首页第 4 格，等列表有 n 行 */
	private TicketActivity tickets(MainActivity main, int n) {
		// Index 3 is the fourth tile.
		TicketActivity list = next(tile(main, 3), TicketActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.ticket);
		// Checks both counts so the rows are laid out as child views before tests read them.
		waitFor(() -> lv.getAdapter().getCount() == n && lv.getChildCount() == n);
		return list;
	}

	/** 点列表第 i 行，打开详情页 */
	private TicketDetailActivity detail(TicketActivity list, int i) {
		ListView lv = (ListView) list.findViewById(R.id.ticket);
		item(lv, i);
		return next(list, TicketDetailActivity.class);
	}

	/** 在转让对话框里填会员编号并提交，返回服务器的提示 */
	private String lend(TicketDetailActivity detail, String member) {
		tap(detail.findViewById(R.id.ticket_lend));
		AlertDialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(member);
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		// The lend dialog is replaced by the server's answer; its message is returned.
		waitFor(() -> dialog() != dialog);
		return message();
	}

	private static Bitmap qr(ImageView v) {
		// A bitmap counts only when it is not the erweima_refresh placeholder; otherwise null, so
		// callers can wait on it.
		return v.getDrawable() instanceof BitmapDrawable
				&& shadowOf(v.getDrawable()).getCreatedFromResId() != R.drawable.erweima_refresh
						? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}
}
