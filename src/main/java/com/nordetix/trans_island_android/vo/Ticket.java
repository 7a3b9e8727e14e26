package com.nordetix.trans_island_android.vo;

/**
 * No accessors exist, so these fields can only be reached by reflection, for example by a JSON
 * mapper.
 */
public class Ticket {
	private int bcId;//班次编号
	private String buyDate;//购买日期
	private String code;
	private int cpId;//车票编号
	private int istp;//是否为台票
	private int moneyType;//支付方式 0在线支付 1网点支付
	private String number;//编号获取二维码使用
	private int sczdId;//上车站点编号
	private int status;//状态：0未支付1已支付
	private int userId;//所属用户编号
	private int xczdId;//下车站点编号
	private int xlId;//线路编号
	private int zwbh;//座位编号
}
