package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 数据包版本校验（k 为数据类型代码，v 为服务器上的版本号）
 * Stored in the separate "BasePackageVersionCheck" database and queried by column "k".
 */
@Table(name="versionCheck")
public class DataVersionCheck implements Serializable {

	private static final long serialVersionUID = -3836577947223477962L;

	@Id(column="k")
	@NoAutoIncrement
	private int k;		//数据类型代码
	private int v;		//版本号

	public int getK() {
		return k;
	}
	public void setK(int k) {
		this.k = k;
	}
	public int getV() {
		return v;
	}
	public void setV(int v) {
		this.v = v;
	}
}
