/*
 * Seat special-case record stored by xUtils in table zws, keyed by the caller-supplied seat code
 * zwtid, with an integer seat status and a free-text note.
 */
package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "zws")
public class ZuoWeiData implements Serializable {

	/**
	 * 查看座位特殊情况
	 */
	private static final long serialVersionUID = 1928002135136073963L;

	  /****************************
	 *  绑定数据库 字段 取别名column 
	 ****************************/
	@Id(column="zwtid")@NoAutoIncrement
	private int zwtid;//座位代码
	/**
	 * This class does not define what each status value means, and an unset status reads 0.
	 */
	private int zws;//座位状态
	private String zwt;//座位特殊情况
	
	public int getZwtid() {
		return zwtid;
	}
	public void setZwtid(int zwtid) {
		this.zwtid = zwtid;
	}
	public int getZws() {
		return zws;
	}
	public void setZws(int zws) {
		this.zws = zws;
	}
	public String getZwt() {
		return zwt;
	}
	public void setZwt(String zwt) {
		this.zwt = zwt;
	}
	@Override
	public String toString() {
		return "ZuoWeiData [zwtid=" + zwtid + ", zws=" + zws + ", zwt=" + zwt
				+ "]";
	}

}
