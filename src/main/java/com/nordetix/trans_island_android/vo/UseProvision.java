/*
 * Stores one version of the terms of service in both Simplified and Traditional Chinese, mapped by
 * xUtils to table userProvision1 with sytkid as a key the caller supplies. The version is a plain
 * column, and nothing in this class compares versions.
 */
package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "userProvision1")
public class UseProvision implements Serializable {
	/**
	 * 服务条款
	 */
	private static final long serialVersionUID = 8985021218760817019L;

	private String textSimplified;
	private String textTraditional;
	
    /**
     * No auto-increment, so sytkid must be set before saving, and saving another record with the
     * same sytkid uses the same key.
     */
    @Id(column = "sytkid")@NoAutoIncrement
	private int sytkid;
    private int version;
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getTextSimplified() {
		return textSimplified;
	}
	public void setTextSimplified(String textSimplified) {
		this.textSimplified = textSimplified;
	}
	public String getTextTraditional() {
		return textTraditional;
	}
	public void setTextTraditional(String textTraditional) {
		this.textTraditional = textTraditional;
	}
	
	public int getSytkid() {
		return sytkid;
	}
	public void setSytkid(int sytkid) {
		this.sytkid = sytkid;
	}
	@Override
	public String toString() {
		return "UseProvision [textSimplified=" + textSimplified
				+ ", textTraditional=" + textTraditional + ", sytkid=" + sytkid
				+ ", version=" + version + "]";
	}
	
	
}
