/*
 * Contract for a view that keeps shapes identified by tag objects, redraws them or their
 * animation, and reports shape taps through a nested listener.
 */
package com.nordetix.trans_island_android.core;

public interface ShapeExtension {
	
	public interface OnShapeActionListener {
		public void onShapeClick(Shape shape, float x, float y);
	}
	
	public void addShape(Shape shape);
	
	public void clearShapes();
	
	public void removeShape(Object tag);
	
	public int getShapeMark(Object tag);
	/**
	 * 重绘图形
	 */
	public void redrawShapes(Object tag); 
	/**
	 * 重绘图形动画
	 */
    public void redrawAnimation(Object tag);
}
