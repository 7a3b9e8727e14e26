package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 可购票天数（数据包 banci_day，只有一条）
 * The single row is written with saveOrUpdate, so the id is not auto-increment: a re-sent id
 * replaces the row.
 */
@Table(name="banci_day")
public class DaysCount implements Serializable {

	private static final long serialVersionUID = 1566235827201258163L;

	@Id(column="id")
	@NoAutoIncrement
	private int id;
	private String value;		//从今天起可购票的天数

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
