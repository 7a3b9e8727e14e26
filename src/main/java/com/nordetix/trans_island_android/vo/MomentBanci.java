/*
 * Maps to the xUtils table momentBanci, keyed by a bcid that code must assign, and describes one
 * schedule. It holds a time string, line name, two seat counts and an istp code. Comparable lets
 * lists of these be sorted by bcsj.
 */
package com.nordetix.trans_island_android.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 动态实体类
 *
 */
@Table(name="momentBanci")
public class MomentBanci implements Serializable,Comparable<MomentBanci>{

	private static final long serialVersionUID = 575415091247289142L;

	@Id(column="bcid")
	@NoAutoIncrement
	private int bcid;
	private int istp;				//管理员状态
	private String bcsj;			//班次时间
	private String xlmc;			//线路名称
	private int xzzw;
	private int zws;				//总座数，包括用于保护的座位，即包括实际可余票数量	
	
	public int getBcid() {
		return bcid;
	}
	public void setBcid(int bcid) {
		this.bcid = bcid;
	}
	public int getIstp() {
		return istp;
	}
	public void setIstp(int istp) {
		this.istp = istp;
	}
	public String getBcsj() {
		return bcsj;
	}
	public void setBcsj(String bcsj) {
		this.bcsj = bcsj;
	}
	public String getXlmc() {
		return xlmc;
	}
	public void setXlmc(String xlmc) {
		this.xlmc = xlmc;
	}
	public int getXzzw() {
		return xzzw;
	}
	public void setXzzw(int xzzw) {
		this.xzzw = xzzw;
	}
	public int getZws() {
		return zws;
	}
	public void setZws(int zws) {
		this.zws = zws;
	}
	
	
	@Override
	public String toString() {
		return "MomentBanci [bcid=" + bcid + ", istp=" + istp + ", bcsj="
				+ bcsj + ", xlmc=" + xlmc + ", xzzw=" + xzzw + ", zws=" + zws
				+ "]";
	}
	/**
	 * This is a plain String comparison of bcsj, not a time comparison: "09:30" sorts before
	 * "10:00", but "9:30" sorts after it because '9' > '1'. A null bcsj on either side throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(MomentBanci another) {
		return this.getBcsj().compareTo(another.getBcsj());
	}
	
}
