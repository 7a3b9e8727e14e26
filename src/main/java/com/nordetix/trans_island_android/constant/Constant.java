/*
 * Process-wide static state and settings shared across the app: payment channel codes, the latest
 * location written by MyApplication's listener, the user id loaded at startup, data update flags,
 * data package keys, screen request codes and server endpoint URLs. The fields are mutable
 * statics, except the keys and request codes, so a value written anywhere is seen everywhere in
 * the process. The URLs are joined from three base addresses once, when the class is first
 * initialized.
 */
package com.nordetix.trans_island_android.constant;

/** 配置文件 */
public class Constant {

	public static boolean IS_DEBUG = true;

	/**
	 * Channel codes sent as plain strings. The HK and RMB variants hold identical values, so the
	 * value alone does not tell them apart.
	 */
	public static String VISA = "VISA";
	public static String Master = "Master";
	public static String Diners = "Diners";
	public static String CHINAPAY_HK = "CHINAPAY";
	public static String ALIPAY_HK = "ALIPAY";
	public static String CHINAPAY_RMB = "CHINAPAY";
	public static String ALIPAY_RMB = "ALIPAY";
	public static String TENPAY="TENPAY";
	public static String BILL="99BILL";



	/**
	 * Last fix from the location listener, written about every 5 seconds. 0 and empty strings mean
	 * no fix has arrived yet.
	 */
	public static double longitude=0;
	public static double latitude=0;

	public static String province="";
	public static String city="";
	public static String district ="";
	public static String addrStr="";

	/**
	 * Accuracy radius of the fix, passed to MyLocationData.accuracy.
	 */
	public static  float radios=0;
	public static float direction=0;

	/**
	 * Loaded from the "userid" preferences in MyApplication.onCreate, 0 when nothing is stored.
	 */
	public static int USERID = 0;
	public static String PASSWORD = "";
	public static String SIMCOUNTRY ="";

	/** 测试数据版本钱是否可以更新 */
	public static boolean bcs_flag = false;
	/**
	 * Each flag starts false and is not persisted, so it resets on every process start.
	 */
	public static boolean zwt_flag = false;
	public static boolean jjrq_flag = false;
	public static boolean dqs_flag = false;
	public static boolean zds_flag = false;
	public static boolean xls_flag = false;
	public static boolean sytk_flag = false;
	public static boolean appupdate_flag = false;
	public static boolean zbsss_flag = false;
	public static boolean zbtypes_flag = false;
	public static boolean zdbases_flag = false;

	/** 测试APP接口是否请求 */
	public static boolean app_interface = false;
	/**
	 * Like app_interface, starts false on each process start.
	 */
	public static boolean app_version = false;



	/** 班次数据 */
	public static final  String BCS = "bcs";
	/** 数据包版本号 */
	public static final  String APPVERSION ="appVersion";

	/** 数据包使用协议 */
	public static final String USERPROVISION = "userProvision";

	/** 节假日期 */
	public static final  String JJRS = "jjrs";// 节假日期
	/** 底券价格数据 */
	public static final String DQS = "dqs";
	/** 站点数据 */
	public static final String ZDS = "zds";
	/** 线路数据 */
	public static final String XLS = "xls";
	/** 车站站点数据报库 */
	public static final String ZBS = "zbs";

	/** 主界面 */
	public static final int MAINACTIVITY = 1001;

	/** 检票 */
	public static final int CHECKROAD = 100;
	/** 线路详情 */
	public static final int ROADDETAIL = 101;
	/** 检票具体信息 */
	public static final int MAPVIEWCHECK = 102;
	/** 检票日历 */
	public static final int CLANDERACTIVITY = 103;

	/** 班次日期 */
	public static final int SELECTBANCIACTIVITY = 111;
	/** 上车点 */
	public static final int SELECTUPACTIVITY = 112;
	/** 上车点列表 */
	public static final int UPLISTACTIVITY = 113;
	/** 座位 */
	public static final int SEATACTIVITY = 114;
	/** 支付 */
	public static final int PAYACTIVITY = 116;

	/** 常用 */
	public static final int COMMONUSEACTIVITY = 120;
	/** 票查询界面 */
	public static final int TICKETACTIVITY = 130;

	/** 票详情界面 */
	public static final int TICKETDETAIL= 131;
	/** 输入上下车点 */
	public static final int UPANDDOWN = 141;
	/** 附近 */
	public static final int NEARBY = 140;
	/** 附近列表 */
	public static final int NEARBYLIST = 142;
	/** 附近详情 */
	public static final int NEARBYDETAILS = 143;
	/** 设置 */
	public static final int SETTING = 160;
	/** 购买成功后界面 */
	public static final int BUYTICKETACTIVITY = 200;
	/** 选择下车点界面 */
	public static final int SELECTDOWNACTIVITY = 212;
	/** 没有座位界面 */
	public static final int NOTSEATACTIVITY = 1140;
	/** 返回到购买车票页面 */
	public static final int GOBACKTICKET = 214;

	/** 服务器地址 */
	public static String baseURL = System.getProperty("server.url", "http://203.0.113.10:8080");
	/**
	 * All three bases read the same "server.url" property, so when it is set all three become the
	 * same address and the separate default ports are dropped.
	 */
	public static String baseURL2 = System.getProperty("server.url", "http://203.0.113.10:80");
	public static String baseURL1 = System.getProperty("server.url", "http://203.0.113.10:8081");

	/**
	 * Each URL is concatenated during class initialization, so changing a base URL later leaves
	 * these strings unchanged.
	 */
	public static String AUTO_REGISTER_URL = baseURL1 + "/ticket_member/core_servlet?service_id=12005";
	public static String DATA_PACK_VERSION = baseURL + "/eticket.service/version.shtm";
	public static String DATA_PACK_UPDATE = baseURL + "/eticket.service/data.shtm";
	public static String USE_ROAD_SAVE = baseURL + "/eticket.service/save_cyxl.shtm";
	public static String USE_ROAD_CHECK = baseURL + "/eticket.service/get_cyxl.shtm";
	public static String ZW_CHECK = baseURL + "/eticket.service/zw.shtm";
	public static String ZW_PRICE = baseURL + "/eticket.service/cpt_cp_price.shtm";
	public static String ZW_LOCK = baseURL + "/eticket.service/lock_zw.shtm";
	public static String CP_CHECK = baseURL + "/eticket.service/cpcx.shtm";
	/** 二维码地址，%s 为参数 */
	public static String ERWEIMA = baseURL + "/eticket.service/code/%s";
	public static String BUYTICKET = baseURL + "/eticket.service/cpgm.shtm";
	public static String DELETEROAD = baseURL + "/eticket.service/del_cyxl.shtm";
	public static String CHANGE_TICKET = baseURL + "/eticket.service/get_chepiao_change.shtm";
	public static String CHANGE_TICKET_IN = baseURL + "/eticket.service/chepiao_change.shtm";
	public static String ORDERSTATE = baseURL + "/eticket.service/get_order_notify.shtm";
	public static String RETURNPAY = baseURL + "/eticket.service/pay_back_notify.shtm";
	public static String CHECK_UP_DOWN = baseURL + "/eticket.service/zd_get.shtm";
	public static String CHECK_BANCI = baseURL + "/eticket.service/bc_get.shtm";
	public static String TICKET_LEND = baseURL + "/eticket.service/ticket_transfer.shtm";
	public static String WX_ORDER = baseURL + "/eticket.service/wechat_order.shtm";
	/**
	 * Uses baseURL1 with a service_id query, like AUTO_REGISTER_URL, and not the eticket.service
	 * path.
	 */
	public static String TICKET_UNION = baseURL1 + "/ticket_member/core_servlet?service_id=12013";
	/**
	 * Ends with "?", so callers append the query parameters directly.
	 */
	public static String payUrl = baseURL2 + "/BusPayment/payDollarPayment.action?";

}
