/*
 * Maps to the xUtils table moment, keyed by zdid, and describes one station or departure entry. It
 * holds a station name, a time string, a position string, x and y ints, an xztp code and a type
 * code. Every method is a plain getter or setter, and toString prints all eight fields.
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
@Table(name="moment")
public class MomentZhanDian implements Serializable{

	private static final long serialVersionUID = -8708209716251485558L;

	private String ccsj;		//出车时间
	private String position;
	private String zdbaseName;		//站点名称
	/**
	 * zdid is the primary key and is not generated, so code must set it before saving. Entries
	 * that share a zdid cannot be stored as separate rows, whatever their type.
	 */
	@Id(column="zdid")
	@NoAutoIncrement
	private int zdid;				//站点id
	private int x;	
	private int y;	
	private int xztp;
	/**
	 * A new object has type 0, so an entry whose type was never set reads as a departure rather
	 * than a station.
	 */
	private int type;				//0.出车；1.站点<br/>
	
	public String getCcsj() {
		return ccsj;
	}
	public void setCcsj(String ccsj) {
		this.ccsj = ccsj;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}	
	public String getZdbaseName() {
		return zdbaseName;
	}
	public void setZdbaseName(String zdbaseName) {
		this.zdbaseName = zdbaseName;
	}
	
	public int getZdid() {
		return zdid;
	}
	public void setZdid(int zdid) {
		this.zdid = zdid;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getXztp() {
		return xztp;
	}
	public void setXztp(int xztp) {
		this.xztp = xztp;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		return "MomentZhanDian [ccsj=" + ccsj + ", position=" + position
				+ ", zdbaseName=" + zdbaseName + ", zdid=" + zdid + ", x=" + x
				+ ", y=" + y + ", xztp=" + xztp + ", type=" + type + "]";
	}

}
