/*
 * Serializable seat cell holding its row and column both as numbers and as display names, plus an
 * integer status.
 */
package com.nordetix.trans_island_android.vo;

import java.io.Serializable;

public class SeatMo implements Serializable{

	/**
	 * 座位对象
	 */
	private static final long serialVersionUID = 6014694723323166766L;
	public int row;//第几排
	public int column;//第几列
	public String rowName;//第几排
	public String seatName;//第几列
	public int status;
}
