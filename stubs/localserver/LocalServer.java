// Local stand-in for the app's ticket server, written from this app's calls; not the original server.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nordetix.trans_island_android.utils.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 本地票务服务器：一个端口同时提供 /eticket.service/*、/ticket_member/core_servlet、/BusPayment/* 和
 * /eticket.manager/upload/zbss/*。基础数据来自 data.json，会员、座位锁、订单、车票和常用线路保存在内存中。
 * 订单只有在测试代码把 {@link Order#paid} 设为 true 后才算已付款。
 */
public class LocalServer {

	/** 会员 */
	public static class Member {
		public int id;
		public String equipmentId;
		public String password;		//明文密码，E1 返回给用户
		public Integer mergedInto;	//合并到的会员 id
	}

	/** 座位锁 */
	public static class Lock {
		public int userid, bcid, seat;
		public long until;
	}

	/** 订单（购票，或改签差价） */
	public static class Order {
		public String number;
		public int userid, price;
		public long expires;
		/** 已付款：只由测试代码设置 */
		public volatile boolean paid;
		public boolean cancelled;
		/** 改签：差价付清（或无须付款）时才生效 */
		Runnable change;

		/** 1 已付款（或无须付款），2 未付款，3 已取消或已过期 */
		public int result() {
			if (paid || price == 0) {
				return 1;
			}
			return cancelled || System.currentTimeMillis() > expires ? 3 : 2;
		}
	}

	/** 车票；名称等在列出时从班次、线路和站点取得 */
	public static class Ticket {
		public int cpId, userId, bcid, sczdId, xczdId, zwbh, ckType, istp, moneyType, price;
		public int status = 102;
		public String number, code, order, buyDate;
	}

	/** 常用线路 */
	public static class Route {
		public int cyxlid, userid, xlid;
	}

	/** 某一天的班次 */
	public static class Dep {
		public int bcid, xzzw, zws;
		public LocalDate date;
		public String time;
		public JSONObject line;
		public List<Integer> seats = new ArrayList<>();
	}

	/** 数据包类型代码 k 对应的键 */
	private static final String[] KEYS = {null, "bcs", "zwt", "jjrs", "dqs", "zds", "xls", "sytk", "appversion",
			"zbsss", "zbsstype", "zdbases", null, "server_path", "banci_day", null, null, null, null, "area_station_relations"};
	private static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};

	public final JSONObject data;
	public final Map<Integer, Dep> deps = new LinkedHashMap<>();
	public final Map<Integer, Member> members = new LinkedHashMap<>();
	public final List<Lock> locks = new ArrayList<>();
	public final Map<String, Order> orders = new LinkedHashMap<>();
	public final Map<Integer, Ticket> tickets = new LinkedHashMap<>();
	public final List<Route> routes = new ArrayList<>();

	private final Random random = new Random();
	private final int dayVersion;
	private int memberSeq = 1000, cpSeq, orderSeq, routeSeq;
	private HttpServer server;
	private int port;

	public LocalServer(File dataFile) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), UTF_8));
		LocalDate today = LocalDate.now();
		dayVersion = Integer.parseInt(today.format(DateTimeFormatter.BASIC_ISO_DATE));
		for (int i = 0; i <= data.getIntValue("bookingDays"); i++) {
			LocalDate day = today.plusDays(i);
			for (JSONObject line : list(data, "lines")) {
				for (JSONObject t : list(line, "departures")) {
					Dep d = new Dep();
					d.bcid = (int) day.toEpochDay() * 100 + t.getIntValue("id");
					d.date = day;
					d.time = t.getString("time");
					d.xzzw = t.getIntValue("xzzw");
					d.zws = t.getIntValue("zws");
					d.line = line;
					for (JSONObject z : list(data, "seatLayouts")) {
						if (d.xzzw == 1 && z.getIntValue("zws") == d.zws) {
							for (String s : z.getString("zwt").split(",")) {
								if (Integer.parseInt(s.trim()) > 0) {
									d.seats.add(Integer.parseInt(s.trim()));
								}
							}
						}
					}
					for (int n = 1; d.xzzw != 1 && n <= d.zws; n++) {
						d.seats.add(n);
					}
					deps.put(d.bcid, d);
				}
			}
		}
	}

	/** 启动服务器，port 为 0 时选空闲端口，返回实际端口 */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		this.port = server.getAddress().getPort();
		return this.port;
	}

	public int getPort() {
		return port;
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + port;
	}

	public void stop() {
		server.stop(0);
	}

	/** 参数：端口 [数据文件]，一直运行到进程结束 */
	public static void main(String[] args) throws IOException {
		LocalServer s = new LocalServer(new File(args.length > 1 ? args[1] : "stubs/localserver/data.json"));
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("LocalServer " + s.getBaseUrl());
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String type = "application/json;charset=UTF-8";
		byte[] body;
		synchronized (this) {
			try {
				if (path.startsWith("/eticket.service/code/")) {
					body = qr(decode(path.substring(22)));
					type = "image/png";
				} else if (path.startsWith("/eticket.manager/upload/zbss/")) {
					body = logo(decode(path.substring(29)));
					type = "image/png";
				} else if (path.equals("/BusPayment/payDollarPayment.action")) {
					body = payPage(q).getBytes(UTF_8);
					type = "text/html;charset=UTF-8";
				} else {
					body = JSON.toJSONString(api(path, q), SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8);
				}
			} catch (RuntimeException e) {
				body = JSON.toJSONString(fail("參數錯誤：" + e)).getBytes(UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	/** 查询串按 UTF-8 解码 */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				q.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
			}
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private Object api(String path, Map<String, String> q) {
		String name = path.startsWith("/eticket.service/") ? path.substring(17)
				: path.equals("/ticket_member/core_servlet") ? "core_servlet:" + q.get("service_id") : path;
		return call(name, JSON.parseObject(q.containsKey("par") ? q.get("par") : "{}"));
	}

	private Object call(String name, JSONObject par) {
		settle();
		switch (name) {
			case "core_servlet:12005": return register(par);
			case "core_servlet:12013": return union(par);
			case "version.shtm": return versions();
			case "data.shtm": return pack(par);
			case "get_cyxl.shtm": return routeList(par);
			case "del_cyxl.shtm": return routeDelete(par);
			case "save_cyxl.shtm": return routeSave(par);
			case "zd_get.shtm": return stops(par);
			case "bc_get.shtm": return departures(par);
			case "zw.shtm": return seats(par);
			case "cpt_cp_price.shtm": return price(par);
			case "lock_zw.shtm": return lock(par);
			case "cpgm.shtm": return buy(par);
			case "get_order_notify.shtm": return orderState(par);
			case "pay_back_notify.shtm": return returnPay(par);
			case "wechat_order.shtm": return wechatOrder(par);
			case "cpcx.shtm": return ticketList(par);
			case "get_chepiao_change.shtm": return changeCheck(par);
			case "chepiao_change.shtm": return change(par);
			case "ticket_transfer.shtm": return lend(par);
			default: return fail("沒有這個接口");
		}
	}

	// ---------------------------------------------------------------- 会员 E1 E22

	private Object register(JSONObject par) {
		String device = par.getString("equipmentId");
		Member m = null;
		for (Member x : members.values()) {
			if (device != null && device.equals(x.equipmentId)) {
				m = x;
			}
		}
		if (m == null) {
			m = new Member();
			m.id = ++memberSeq;
			m.equipmentId = device;
			m.password = String.format("%06d", random.nextInt(1000000));
			members.put(m.id, m);
		}
		return obj("code", 101, "data", obj("id", m.id, "password", m.password));
	}

	private Object union(JSONObject par) {
		Member from = resolve(num(par, "appUserId")), to = resolve(num(par, "mergeUserId"));
		if (from == null || to == null) {
			return obj("code", 0, "msg", "會員不存在");
		}
		if (from == to) {
			return obj("code", 0, "msg", "不能合併到自己");
		}
		if (!MD5.getInstance().getMD5ofStrTwo(to.password, 5).equals(par.getString("password"))) {
			return obj("code", 0, "msg", "密碼錯誤");
		}
		for (Ticket t : tickets.values()) {
			if (t.userId == from.id) {
				t.userId = to.id;
			}
		}
		routes.removeIf(r -> r.userid == from.id && findRoute(to.id, r.xlid) != null);
		for (Route r : routes) {
			if (r.userid == from.id) {
				r.userid = to.id;
			}
		}
		locks.removeIf(l -> l.userid == from.id);
		from.mergedInto = to.id;
		return obj("code", 101, "msg", "合併成功");
	}

	// ---------------------------------------------------------------- 数据包 E2 E3

	private int version(int k) {
		return k == 1 || k == 5 ? dayVersion : k == 13 ? port : data.getJSONObject("versions").getIntValue(KEYS[k]);
	}

	private Object versions() {
		List<Object> list = new ArrayList<>();
		for (int k : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13}) {
			list.add(obj("k", k, "v", version(k)));
		}
		list.add(obj("k", 20, "v", data.getIntValue("appVersionCode")));
		return ok(list);
	}

	private Object pack(JSONObject par) {
		String type = par.getString("type");
		List<Object> items = new ArrayList<>();
		for (int k : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 19}) {
			if (type == null || ("," + type.replace(" ", "") + ",").contains("," + k + ",")) {
				items.add(obj(KEYS[k], payload(k)));
			}
		}
		return ok(items);
	}

	private Object payload(int k) {
		List<Object> rows = new ArrayList<>();
		switch (k) {
			case 1:
				for (Dep d : deps.values()) {
					rows.add(obj("bcid", d.bcid, "bcrq", d.date.toString(), "bcsj", d.time, "xlid", d.line.getIntValue("xlid"),
							"xzzw", d.xzzw, "zws", d.zws, "jbpjCNY", fare(d.line, false, 1)[0], "jbpjHKD", fare(d.line, false, 2)[0]));
				}
				break;
			case 5:
				for (Dep d : deps.values()) {
					List<JSONObject> stops = list(d.line, "stops");
					for (int i = 0; i < stops.size(); i++) {
						rows.add(obj("zdid", d.bcid * 10 + i, "bcid", d.bcid, "zdbaseid", stops.get(i).getIntValue("zdbaseid"),
								"type", stops.get(i).getIntValue("type"), "ccsj", ccsj(d, i), "xztp", xztp(d.line)));
					}
				}
				break;
			case 6:
				for (JSONObject l : list(data, "lines")) {
					rows.add(obj("xlid", l.getIntValue("xlid"), "qsdqid", l.getIntValue("qsdqid"), "zddqid", l.getIntValue("zddqid"),
							"dqid", l.getIntValue("qsdqid"), "xlfx", l.getIntValue("xlfx"), "display", 0));
				}
				break;
			case 7:
				JSONObject terms = new JSONObject(new LinkedHashMap<>(data.getJSONObject("terms")));
				terms.put("version", version(7));
				return obj("version", version(7), "content", terms);
			case 8:
				JSONObject app = data.getJSONObject("appInfo");
				return obj("version", version(8), "text", obj("version", app.getString("version"), "url", getBaseUrl() + app.getString("url")));
			case 9:
				for (JSONObject f : list(data, "facilities")) {
					JSONObject r = new JSONObject(new LinkedHashMap<>(f));
					r.put("zdmc", station(f.getIntValue("zdid")).getString("zdmc"));
					r.put("dqid", station(f.getIntValue("zdid")).getIntValue("dqid"));
					rows.add(r);
				}
				break;
			case 13:
				JSONObject paths = data.getJSONObject("serverPath");	//可选的 {flag: 地址}，默认都是本服务器
				for (String flag : new String[]{"103", "104", "107", "108"}) {
					rows.add(obj("flag", flag, "value", paths != null ? paths.getString(flag) : getBaseUrl()));
				}
				break;
			case 14:
				return obj("data", obj("id", 1, "value", data.getString("bookingDays")));
			case 19:
				for (JSONObject s : list(data, "stations")) {
					rows.add(obj("siteid", s.getIntValue("zdbaseid"), "areaId", s.getIntValue("dqid")));
				}
				return obj("data", rows);
			default:
				String[] source = {null, null, "seatLayouts", "holidays", "areas", null, null, null, null, null, "facilityTypes", "stations"};
				return obj("version", version(k), "data", data.getJSONArray(source[k]));
		}
		return obj("version", version(k), "data", rows);
	}

	// ---------------------------------------------------------------- 常用线路 E4 E5 E6

	private Object routeList(JSONObject par) {
		Member m = user(par);
		if (m == null) {
			return fail("用戶不存在");
		}
		List<Object> rows = new ArrayList<>();
		for (Route r : routes) {
			if (r.userid == m.id) {
				rows.add(obj("cyxlid", r.cyxlid, "xlid", r.xlid));
			}
		}
		return ok(rows);
	}

	private Object routeDelete(JSONObject par) {
		Member m = user(par);
		int id = num(par, "cyxlid");
		return m != null && routes.removeIf(r -> r.cyxlid == id && r.userid == m.id) ? obj("code", 1) : fail("刪除失敗");
	}

	private Object routeSave(JSONObject par) {
		Member m = user(par);
		int xlid = num(par, "xlid");
		if (m == null || line(xlid) == null) {
			return fail(m == null ? "用戶不存在" : "線路不存在");
		}
		Route r = findRoute(m.id, xlid);
		if (r == null) {
			r = new Route();
			r.cyxlid = ++routeSeq;
			r.userid = m.id;
			r.xlid = xlid;
			routes.add(r);
		}
		return ok(obj("cyxlid", r.cyxlid));
	}

	private Route findRoute(int userid, int xlid) {
		for (Route r : routes) {
			if (r.userid == userid && r.xlid == xlid) {
				return r;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- 查询 E7 E8 E9 E10

	private Object stops(JSONObject par) {
		int xlid = num(par, "p1");
		LocalDate date = LocalDate.parse(par.getString("p2"));
		Map<String, Object> rows = new LinkedHashMap<>();
		for (Dep d : deps.values()) {
			if (d.line.getIntValue("xlid") == xlid && d.date.equals(date)) {
				List<JSONObject> stops = list(d.line, "stops");
				for (int i = 0; i < stops.size(); i++) {
					JSONObject s = station(stops.get(i).getIntValue("zdbaseid"));
					int type = stops.get(i).getIntValue("type");
					rows.putIfAbsent(s.getIntValue("zdbaseid") + "-" + type, obj("zdid", s.getIntValue("zdbaseid"), "zdbaseName", s.getString("zdmc"),
							"type", type, "x", s.getIntValue("x"), "y", s.getIntValue("y"), "position", s.getString("position"),
							"ccsj", ccsj(d, i), "xztp", xztp(d.line)));
				}
			}
		}
		return rows.isEmpty() ? fail("該日期沒有班次！") : ok(new ArrayList<>(rows.values()));
	}

	private Object departures(JSONObject par) {
		Member m = user(par);
		int xlid = num(par, "p1");
		LocalDate date = LocalDate.parse(par.getString("p2"));
		List<Object> rows = new ArrayList<>();
		for (Dep d : deps.values()) {
			JSONObject l = d.line;
			if (l.getIntValue("xlid") == xlid && d.date.equals(date) && serves(d, num(par, "p3"), num(par, "p4"))
					&& !free(d, m == null ? 0 : m.id).isEmpty()) {
				rows.add(obj("bcid", d.bcid, "bcsj", d.time, "xlmc", area(l.getIntValue("qsdqid")) + "—" + area(l.getIntValue("zddqid")),
						"xzzw", d.xzzw, "zws", d.zws, "istp", xztp(l)));
			}
		}
		return rows.isEmpty() ? obj("code", 1, "msg", "該日期沒有班次") : ok(rows);
	}

	private Object seats(JSONObject par) {
		Member m = user(par);
		Dep d = deps.get(num(par, "bcid"));
		if (d == null) {
			return fail("班次不存在");
		}
		List<Integer> free = free(d, m == null ? 0 : m.id);
		StringBuilder zw = new StringBuilder();
		for (Integer s : free) {
			zw.append(zw.length() > 0 ? "," : "").append(s);
		}
		return ok(obj("zws", free.size(), "zw", zw.toString()));
	}

	private Object price(JSONObject par) {
		Dep d = deps.get(num(par, "bcid1")), back = deps.get(num(par, "bcid2"));
		if (d == null || !serves(d, num(par, "sczdid1"), num(par, "xczdid1")) || num(par, "sczdid1") == 0) {
			return fail("班次或上下車站點不符");
		}
		int mt = num(par, "money_type");
		int[] p = fare(d.line, false, mt);
		if (par.containsKey("bcid2")) {
			if (back == null || !serves(back, num(par, "sczdid2"), num(par, "xczdid2")) || num(par, "sczdid2") == 0) {
				return fail("回程班次或上下車站點不符");
			}
			p = fare(d.line, true, mt);	// 往返套票价：回程座位的合计即往返应付金额
		}
		return ok(obj("cnpj", p[0], "yepj", p[1], "zzpj", p[2]));
	}

	// ---------------------------------------------------------------- 锁座、购票、订单 E11-E16

	private Object lock(JSONObject par) {
		Member m = user(par);
		if (m == null) {
			return fail("用戶不存在");
		}
		boolean two = "2".equals(par.getString("p5"));
		String[][] legs = two ? new String[][]{{"p6", "p7", "stationId"}, {"p8", "p9", "stationId2"}} : new String[][]{{"p6", "p7", "stationId"}};
		List<Lock> added = new ArrayList<>();
		for (String[] leg : legs) {
			Dep d = deps.get(num(par, leg[0]));
			if (d == null || past(d)) {
				return fail("班次不存在或已開出");
			}
			if (par.containsKey(leg[2]) && stop(d, num(par, leg[2]), true) < 0) {
				return fail("上車站點不符");
			}
			List<Integer> free = free(d, m.id);
			for (String token : String.valueOf(par.getString(leg[1])).split(",")) {
				for (String n : token.contains(".a") ? new String[0] : token.split("(?=-)")) {
					int seat = n.matches("-?\\d+") ? Integer.parseInt(n) : -1;
					if (seat > 0 && !free.contains(seat)) {
						return fail("座位" + seat + "已被選，請重新選擇");
					}
					if (seat > 0) {
						Lock l = new Lock();
						l.userid = m.id;
						l.bcid = d.bcid;
						l.seat = seat;
						l.until = System.currentTimeMillis() + data.getIntValue("lockMinutes") * 60000L;
						added.add(l);
					}
				}
			}
		}
		for (Lock l : added) {
			locks.removeIf(x -> x.userid == m.id && x.bcid == l.bcid);
		}
		locks.addAll(added);
		return obj("code", 1);
	}

	private Object buy(JSONObject par) {
		Member m = user(par);
		JSONArray cp = par.getString("cp") == null ? null : JSON.parseArray(par.getString("cp"));
		if (m == null || cp == null || cp.isEmpty()) {
			return fail(m == null ? "用戶不存在" : "沒有車票");
		}
		Order o = newOrder(m.id);
		List<Ticket> list = new ArrayList<>();
		Dep first = deps.get(cp.getJSONObject(0).getIntValue("bcId"));
		for (int i = 0; i < cp.size(); i++) {
			JSONObject e = cp.getJSONObject(i);
			Dep d = deps.get(e.getIntValue("bcId"));
			int up = e.getIntValue("sczdId"), down = e.getIntValue("xczdId"), ck = e.getIntValue("ckType"), mt = e.getIntValue("moneyType");
			if (d == null || past(d)) {
				return fail("班次不存在或已開出");
			}
			if (up == 0 || !serves(d, up, down)) {
				return fail("上下車站點不符");
			}
			if (ck < 1 || ck > 3) {
				return fail("乘客類型不符");
			}
			List<Integer> free = free(d, m.id);
			for (Ticket t : list) {
				if (t.bcid == d.bcid) {
					free.remove((Integer) t.zwbh);
				}
			}
			int seat = e.getIntValue("zwbh") > 0 ? e.getIntValue("zwbh") : free.isEmpty() ? 0 : free.get(0);
			if (!free.contains(seat)) {
				return fail(seat == 0 ? "座位不足" : "座位" + seat + "已被選，請重新選擇");
			}
			Ticket t = new Ticket();
			t.userId = m.id;
			t.order = o.number;
			t.bcid = d.bcid;
			t.sczdId = up;
			t.xczdId = down;
			t.zwbh = seat;
			t.ckType = ck;
			t.istp = e.getIntValue("istp");
			t.moneyType = mt;
			int one = fare(first.line, false, mt)[ck - 1];
			t.price = t.istp != 1 ? fare(d.line, false, mt)[ck - 1] : d.bcid == first.bcid ? one : fare(first.line, true, mt)[ck - 1] - one;
			list.add(t);
			o.price += t.price;
		}
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		for (Ticket t : list) {
			t.cpId = ++cpSeq;
			t.number = String.format("T%08d", t.cpId);
			t.code = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + t.cpId;
			t.buyDate = now;
			tickets.put(t.cpId, t);
			locks.removeIf(l -> l.userid == m.id && l.bcid == t.bcid && l.seat == t.zwbh);
		}
		orders.put(o.number, o);
		return ok(obj("order_number", o.number, "order_price", String.valueOf(o.price)));
	}

	private Order newOrder(int userid) {
		Order o = new Order();
		o.number = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++orderSeq);
		o.userid = userid;
		o.expires = System.currentTimeMillis() + data.getIntValue("orderExpiryMinutes") * 60000L;
		return o;
	}

	private Object orderState(JSONObject par) {
		Member m = user(par);
		Order o = orders.get(par.getString("order_number"));
		if (m == null || o == null || resolve(o.userid) != m) {
			return fail("訂單不存在");
		}
		return ok(obj("result", o.result()));
	}

	private Object returnPay(JSONObject par) {
		Member m = user(par);
		if (m == null) {
			return fail("用戶不存在");
		}
		for (Order o : orders.values()) {
			if (resolve(o.userid) == m && o.result() == 2) {
				o.cancelled = true;
			}
		}
		locks.removeIf(l -> l.userid == m.id);
		return obj("code", 1);
	}

	/** 微信下单：未付款的订单得到一个预付单号，不给签名和密钥；付款由微信替身回答未付 */
	private Object wechatOrder(JSONObject par) {
		Order o = orders.get(par.getString("orderNumber"));
		if (o == null || o.result() != 2) {
			return fail(o == null ? "訂單不存在" : "訂單不是未付款");
		}
		return obj("code", 101, "data", obj("prepay_id", "wx" + o.number));
	}

	/** 付款页：只显示订单，本地不能付款 */
	private String payPage(Map<String, String> q) {
		Order o = orders.get(q.get("orderNumber"));
		String state = o == null ? "訂單不存在" : o.result() == 1 ? "已付款" : o.result() == 3 ? "已取消或已過期" : "未付款";
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>網上付款</title></head>\n<body>\n<h3>" + esc(q.get("orderName")) + "</h3>\n"
				+ "<p>訂單號：" + esc(q.get("orderNumber")) + "</p>\n"
				+ "<p>金額：" + (o == null ? esc(q.get("orderPrice")) : o.price) + " " + ("344".equals(q.get("currCode")) ? "港幣" : "人民幣") + "</p>\n"
				+ "<p>付款方式：" + esc(q.get("payMethod")) + "</p>\n<p>狀態：" + state + "</p>\n"
				+ "<p>本地服務器不能收款，這張訂單不會在這裡付款。請按返回。</p>\n</body></html>\n";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- 车票 E17-E21

	private boolean visible(Ticket t) {
		Order o = orders.get(t.order);
		return o != null && o.result() == 1;
	}

	private Object ticketList(JSONObject par) {
		Member m = user(par);
		if (m == null) {
			return fail("用戶不存在");
		}
		List<String> status = Arrays.asList(String.valueOf(par.getString("status")).replace(" ", "").split(","));
		List<Object> rows = new ArrayList<>();
		for (Ticket t : tickets.values()) {
			if (resolve(t.userId) == m && visible(t) && status.contains(String.valueOf(t.status))) {
				rows.add(wire(t));
			}
		}
		return rows.isEmpty() ? obj("code", 1) : ok(rows);	//没有车票时不带 data，应用据此清空列表
	}

	private Object wire(Ticket t) {
		Dep d = deps.get(t.bcid);
		JSONObject l = d.line;
		int up = stop(d, t.sczdId, true);
		return obj("cpId", t.cpId, "number", t.number, "code", t.code, "bcId", t.bcid,
				"bch", String.format("%02d%s", l.getIntValue("xlid"), d.time.replace(":", "")),
				"xlId", l.getIntValue("xlid"), "xlfx", l.getIntValue("xlfx"), "bcrq", d.date.toString(),
				"bcrqfull", d.date.getYear() + "年" + d.date.getMonthValue() + "月" + d.date.getDayOfMonth() + "日 星期" + WEEK[d.date.getDayOfWeek().getValue() - 1],
				"bcsj", d.time, "sczdsj", ccsj(d, up), "buyDate", t.buyDate,
				"qsdqId", l.getIntValue("qsdqid"), "qsdqMc", area(l.getIntValue("qsdqid")),
				"zddqId", l.getIntValue("zddqid"), "zddqMc", area(l.getIntValue("zddqid")),
				"sczdId", t.sczdId, "sczdMc", station(t.sczdId).getString("zdmc"),
				"xczdId", t.xczdId, "xczdMc", station(t.xczdId).getString("zdmc"),
				"zwbh", t.zwbh, "ckType", t.ckType, "istp", t.istp, "moneyType", t.moneyType, "price", t.price,
				"status", t.status, "userId", t.userId);
	}

	/** 车票二维码 */
	private byte[] qr(String code) {
		for (Ticket t : tickets.values()) {
			if (t.code.equals(code) && visible(t)) {
				try {
					BitMatrix bm = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
					BufferedImage img = new BufferedImage(bm.getWidth(), bm.getHeight(), BufferedImage.TYPE_INT_RGB);
					for (int x = 0; x < bm.getWidth(); x++) {
						for (int y = 0; y < bm.getHeight(); y++) {
							img.setRGB(x, y, bm.get(x, y) ? 0 : 0xFFFFFF);
						}
					}
					return png(img);
				} catch (WriterException e) {
					return null;
				}
			}
		}
		return null;
	}

	/** 附近设施图标：按类型着色的方块 */
	private byte[] logo(String name) {
		for (JSONObject f : list(data, "facilities")) {
			if (f.getString("zbsslogo").equals(name)) {
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 64; x++) {
					for (int y = 0; y < 64; y++) {
						img.setRGB(x, y, f.getIntValue("zbsstypeid") == 1 ? 0xE8742A : 0x2A7AE8);
					}
				}
				return png(img);
			}
		}
		return null;
	}

	private static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/** 本人的、已付款的、102/103 且未开出的车票可以改签或转让 */
	private boolean changeable(Ticket t, Member m) {
		return t != null && m != null && resolve(t.userId) == m && visible(t) && (t.status == 102 || t.status == 103) && !past(deps.get(t.bcid));
	}

	private Object changeCheck(JSONObject par) {
		return ok(obj("result", changeable(tickets.get(num(par, "cpid")), user(par)) ? 1 : 0));
	}

	private Object change(JSONObject par) {
		Member m = user(par);
		Ticket t = tickets.get(num(par, "cpid"));
		if (!changeable(t, m)) {
			return fail("這張車票不能改簽");
		}
		Dep d = deps.get(num(par, "bcid")), old = deps.get(t.bcid);
		int up = num(par, "sczdid"), down = num(par, "xczdid"), mt = num(par, "moneyType") == 0 ? t.moneyType : num(par, "moneyType");
		if (d == null || past(d)) {
			return fail("班次不存在或已開出");
		}
		if (up == 0 || !serves(d, up, down)) {
			return fail("上下車站點不符");
		}
		List<Integer> free = free(d, m.id);
		if (d == old) {
			free.add(t.zwbh);
		}
		int seat = num(par, "zwh") > 0 ? num(par, "zwh") : free.isEmpty() ? 0 : free.get(0);
		if (!free.contains(seat)) {
			return fail(seat == 0 ? "座位不足" : "座位" + seat + "已被選，請重新選擇");
		}
		Order o = newOrder(m.id);
		o.price = Math.max(0, fare(d.line, false, mt)[t.ckType - 1] - fare(old.line, false, mt)[t.ckType - 1]);
		o.change = () -> {
			t.bcid = d.bcid;
			t.sczdId = up;
			t.xczdId = down;
			t.zwbh = seat;
			t.status = 103;
			locks.removeIf(l -> l.userid == m.id && l.bcid == t.bcid && l.seat == t.zwbh);
		};
		orders.put(o.number, o);
		settle();
		return ok(obj("order_number", o.number, "order_price", String.valueOf(o.price)));
	}

	/** 差价已付清的改签生效 */
	private void settle() {
		for (Order o : orders.values()) {
			if (o.change != null && o.result() == 1) {
				o.change.run();
				o.change = null;
			}
		}
	}

	private Object lend(JSONObject par) {
		Member m = user(par), to = resolve(num(par, "p2"));
		Ticket t = null;
		for (Ticket x : tickets.values()) {
			if (x.number.equals(par.getString("p1"))) {
				t = x;
			}
		}
		if (!changeable(t, m)) {
			return fail("這張車票不能轉讓");
		}
		if (to == null || to == m) {
			return fail(to == null ? "會員不存在" : "不能轉讓給自己");
		}
		t.userId = to.id;
		return obj("code", 1, "msg", "轉讓成功");
	}

	// ---------------------------------------------------------------- 工具

	private Member user(JSONObject par) {
		return resolve(num(par, "userid"));
	}

	/** 会员，已合并的取合并后的会员 */
	private Member resolve(int id) {
		Member m = members.get(id);
		while (m != null && m.mergedInto != null) {
			m = members.get(m.mergedInto);
		}
		return m;
	}

	private static int num(JSONObject par, String key) {
		try {
			return par.getIntValue(key);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** 空闲座位：未售出（已付款或未过期的未付款订单）且没有被别的用户锁定 */
	private List<Integer> free(Dep d, int userid) {
		List<Integer> free = new ArrayList<>(d.seats);
		for (Ticket t : tickets.values()) {
			Order o = orders.get(t.order);
			if (t.bcid == d.bcid && o.result() != 3) {
				free.remove((Integer) t.zwbh);
			}
		}
		long now = System.currentTimeMillis();
		for (Lock l : locks) {
			if (l.bcid == d.bcid && l.userid != userid && l.until > now) {
				free.remove((Integer) l.seat);
			}
		}
		return free;
	}

	private boolean past(Dep d) {
		return d == null || LocalDateTime.of(d.date, LocalTime.parse(d.time)).isBefore(LocalDateTime.now());
	}

	/** 站点在班次中的序号；boarding 为 true 找上车站（type 1），否则找下车站 */
	private int stop(Dep d, int zdbaseid, boolean boarding) {
		List<JSONObject> stops = list(d.line, "stops");
		for (int i = 0; i < stops.size(); i++) {
			if (stops.get(i).getIntValue("zdbaseid") == zdbaseid && (stops.get(i).getIntValue("type") == 1) == boarding) {
				return i;
			}
		}
		return -1;
	}

	/** 班次是否在 up 上车、之后在 down 下车；0 表示不限 */
	private boolean serves(Dep d, int up, int down) {
		int i = up == 0 ? -1 : stop(d, up, true), j = down == 0 ? 99 : stop(d, down, false);
		return (up == 0 || i >= 0) && j > i;
	}

	private String ccsj(Dep d, int i) {
		return LocalTime.parse(d.time).plusMinutes(i < 0 ? 0 : list(d.line, "stops").get(i).getIntValue("min")).toString();
	}

	private int xztp(JSONObject line) {
		return line.getIntValue("reverseXlid") > 0 ? 1 : 0;
	}

	/** 票价 [成人, 儿童, 长者]；moneyType 2 为港币；回程线路用去程线路的票价 */
	private int[] fare(JSONObject line, boolean roundTrip, int moneyType) {
		JSONObject l = line.containsKey("fare") ? line : line(line.getIntValue("reverseXlid"));
		JSONArray a = l.getJSONObject(roundTrip ? "fareRt" : "fare").getJSONArray(moneyType == 2 ? "hkd" : "cny");
		return new int[]{a.getIntValue(0), a.getIntValue(1), a.getIntValue(2)};
	}

	private JSONObject line(int xlid) {
		return find("lines", "xlid", xlid);
	}

	private JSONObject station(int zdbaseid) {
		return find("stations", "zdbaseid", zdbaseid);
	}

	private String area(int dqid) {
		return find("areas", "dqid", dqid).getString("dqmc");
	}

	private JSONObject find(String list, String key, int id) {
		for (JSONObject o : list(data, list)) {
			if (o.getIntValue(key) == id) {
				return o;
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONObject o, String key) {
		return o.getJSONArray(key).toJavaList(JSONObject.class);
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JSONObject ok(Object data) {
		return obj("code", 1, "data", data);
	}

	private static JSONObject fail(String msg) {
		return obj("code", 0, "msg", msg);
	}
}
