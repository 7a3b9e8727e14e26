/*
 * Base class for figures drawn on the map. It holds an identifying tag, a fill colour, a label, a
 * mark state, a ripple flag and two anti-aliased paints. Subclasses supply the geometry: parsing
 * coordinates, drawing, hit testing, scaling, translating and ripple drawing. The string form of
 * setValues only splits and parses the numbers, then hands the float array to the subclass.
 */
package com.nordetix.trans_island_android.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * 地图上的图形，坐标为地图图片的像素坐标
 */
public abstract class Shape {

	public Object tag; // 图形标识（站点或地区 ID）
	protected int coverColor;
	protected String text; // 显示的名称
	protected int mark; // 1 站点，2 选中，其它为普通标记
	protected boolean animation_flag; // 是否绘制波纹
	protected boolean cl_flag;
	protected int map_height;
	/**
	 * Starts at 255, the top of Paint's 0–255 alpha range.
	 */
	protected int alaph = 255;
	protected Paint drawPaint;
	protected Paint drawTextPaint;

	public Shape(Object tag, int coverColor, String text) {
		// Defaults the mark to 0, which means an ordinary marker.
		this(tag, coverColor, text, 0);
	}

	public Shape(Object tag, int coverColor, String text, int mark) {
		// Defaults to no ripple animation.
		this(tag, coverColor, text, mark, false);
	}

	public Shape(Object tag, int coverColor, String text, int mark,
			boolean animation_flag) {
		this.tag = tag;
		this.coverColor = coverColor;
		this.text = text;
		this.mark = mark;
		this.animation_flag = animation_flag;
		// The fill colour is copied into the paint here, so assigning coverColor later does not
		// recolour drawPaint.
		drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		drawPaint.setColor(coverColor);
		drawTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Centre alignment makes the x passed to drawText the middle of the label; its colour is
		// left at Paint's default.
		drawTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public String getText() {
		return text;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public boolean isAnimation() {
		return animation_flag;
	}

	/**
	 * 坐标字符串 "x,y[,r]"
	 */
	public void setValues(String coords) {
		// "10, 20,5" gives [10.0, 20.0, 5.0], because trim removes the spaces; any part that is
		// not a number throws NumberFormatException before the subclass is called.
		String[] values = coords.split(",");
		float[] floats = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			floats[i] = Float.parseFloat(values[i].trim());
		}
		setValues(floats);
	}

	/**
	 * Receives as many values as the string held; how many are needed and what they mean is up to
	 * each subclass.
	 */
	public abstract void setValues(float... coords);

	public abstract PointF getCenterPoint();

	public abstract void draw(Canvas canvas, Context context);

	public abstract void scaleBy(float scale, float centerX, float centerY);

	public abstract void onScale(float scale);

	public abstract void translate(float deltaX, float deltaY);

	public abstract boolean inArea(float x, float y);

	public abstract void getAnimation(Context context, Canvas canvas);
}
