package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 节假日数据（数据包 jjrs）
 * The server sends no key, so rows get an auto-increment id.
 */
@Table(name="jjrs")
public class JiejiaData implements Serializable {

	private static final long serialVersionUID = 2364617220144524439L;

	@Id(column="id")
	private int id;
	private String date;		//日期 yyyy-MM-dd
	private int mark;		//2 时在日历上显示 msg
	private String msg;		//节日说明

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
