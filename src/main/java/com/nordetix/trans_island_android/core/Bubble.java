/*
 * Ties a view to the map shape it currently describes. showAtShape records the shape and lets the
 * delegate fill in the view, and setPosition moves the view by translation.
 */
package com.nordetix.trans_island_android.core;

import android.view.View;

/**
 * 地图上跟随某个图形的气泡视图
 */
public class Bubble {

	public interface RenderDelegate {
		public void onDisplay(Shape shape, View bubbleView);
	}

	private View view;
	private RenderDelegate delegate;
	private Shape shape;

	public Bubble(View view, RenderDelegate delegate) {
		this.view = view;
		this.delegate = delegate;
	}

	public View getView() {
		return view;
	}

	public Shape getShape() {
		return shape;
	}

	/**
	 * 把气泡关联到图形并通知 delegate
	 */
	public void showAtShape(Shape shape) {
		this.shape = shape;
		// With no delegate, the shape is still recorded but the view content is left unchanged.
		if (delegate != null) {
			delegate.onDisplay(shape, view);
		}
	}

	/**
	 * 让气泡中心位于 (x, y)（父视图坐标）
	 */
	public void setPosition(float x, float y) {
		// Uses the measured size, so it centres correctly only after layout; for a view 80 wide
		// and x = 200, translationX becomes 160.
		view.setTranslationX(x - view.getWidth() / 2f);
		view.setTranslationY(y - view.getHeight() / 2f);
	}
}
