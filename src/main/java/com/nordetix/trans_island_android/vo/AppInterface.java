package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 服务器地址（数据包 server_path）
 * Each row maps a flag ("103", "104", "107", "108") to a base URL; the flag is the key.
 */
@Table(name="server_path")
public class AppInterface implements Serializable {

	private static final long serialVersionUID = -1806310036269084888L;

	@Id(column="flag")
	@NoAutoIncrement
	private String flag;		//地址类型
	private String value;		//服务器地址，如 http://host:port

	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
