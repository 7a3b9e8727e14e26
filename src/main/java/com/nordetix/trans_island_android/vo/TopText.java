/*
 * Carries the parts of a screen's header: three strings for left, center and right text, the
 * matching views, the header RelativeLayout and an integer ui_type. It only stores what callers
 * set, and nothing here applies the strings to the views or reads ui_type, so every field stays
 * null or 0 until a setter runs.
 */
package com.nordetix.trans_island_android.vo;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** 
 * 用于初始化头部信息  
 */
public class TopText {
	private String left_string;
	private String center_string;
	private String right_string;
	/**
	 * Unlike the left and right slots, this one is typed as TextView, so callers can set text on
	 * it without a cast.
	 */
	private TextView center_text;
	public View getLeft_text() {
		return left_text;
	}
	public void setLeft_text(View left_text) {
		this.left_text = left_text;
	}
	public TextView getCenter_text() {
		return center_text;
	}
	public void setCenter_text(TextView center_text) {
		this.center_text = center_text;
	}
	public View getRight_text() {
		return right_text;
	}
	public void setRight_text(View right_text) {
		this.right_text = right_text;
	}

	private View left_text;
	private View right_text;
	private RelativeLayout re_top;//头部布局
	private int ui_type;
	public RelativeLayout getRe_top() {
		return re_top;
	}
	public void setRe_top(RelativeLayout re_top) {
		this.re_top = re_top;
	}

	public String getLeft_string() {
		return left_string;
	}
	public void setLeft_string(String left_string) {
		this.left_string = left_string;
	}
	public String getCenter_string() {
		return center_string;
	}
	public void setCenter_string(String center_string) {
		this.center_string = center_string;
	}
	public String getRight_string() {
		return right_string;
	}
	public void setRight_string(String right_string) {
		this.right_string = right_string;
	}
	public int getUi_type() {
		return ui_type;
	}
	public void setUi_type(int ui_type) {
		this.ui_type = ui_type;
	}
	
}
