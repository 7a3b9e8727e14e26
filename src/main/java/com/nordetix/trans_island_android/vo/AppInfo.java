package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 最新应用版本信息（数据包 appversion 的 text）
 * Only one row is kept; the version string is its key.
 */
@Table(name="appVersion")
public class AppInfo implements Serializable {

	private static final long serialVersionUID = -29348504350449763L;

	@Id(column="version")
	@NoAutoIncrement
	private String version;		//版本名，与 versionName 比较
	private String url;		//安装包下载地址

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
