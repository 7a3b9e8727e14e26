/*
 * Stacks a zoomable HighlightImageView and an optional bubble view in one FrameLayout. All shape
 * calls are forwarded to the image view. The bubble is added as a second child only when a shape
 * is attached to it, and the image view moves it whenever its matrix or this layout changes.
 */
package com.nordetix.trans_island_android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nordetix.trans_island_android.core.Bubble;
import com.nordetix.trans_island_android.core.Shape;
import com.nordetix.trans_island_android.core.ShapeExtension;

/**
 * 地图控件：地图图片（HighlightImageView）加上跟随图形的气泡
 */
public class ImageMap extends FrameLayout implements ShapeExtension {

	private HighlightImageView highlightImageView;
	private Bubble bubble;

	public ImageMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		highlightImageView = new HighlightImageView(context);
		// Added first, so a bubble added later draws above the map.
		addView(highlightImageView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setMapBitmap(Bitmap bitmap) {
		highlightImageView.setImageBitmap(bitmap);
	}

	public HighlightImageView getHighlightImageView() {
		return highlightImageView;
	}

	/**
	 * 设置气泡视图，下一次 addShapeAndRefToBubble 时显示
	 */
	public void setBubbleView(View bubbleView, Bubble.RenderDelegate delegate) {
		// Removes any current bubble, so only one exists at a time.
		removeBubble();
		bubble = new Bubble(bubbleView, delegate);
	}

	/**
	 * 添加图形并把气泡显示在它的位置
	 */
	public void addShapeAndRefToBubble(Shape shape) {
		addShape(shape);
		if (bubble != null) {
			// A view can't be added while it already has a parent, so the bubble is added only
			// once and reused for later shapes.
			if (bubble.getView().getParent() == null) {
				addView(bubble.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
			}
			// Shows the bubble at the shape first; setBubble then places it at the shape's center
			// under the current matrix.
			bubble.showAtShape(shape);
			highlightImageView.setBubble(bubble);
		}
	}

	public void removeBubble() {
		if (bubble != null) {
			removeView(bubble.getView());
			// Clears the reference so matrix changes no longer reposition the removed view.
			highlightImageView.setBubble(null);
			bubble = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 气泡量好大小后再定位
		highlightImageView.moveBubble();
	}

	@Override
	public void addShape(Shape shape) {
		highlightImageView.addShape(shape);
	}

	@Override
	public void clearShapes() {
		highlightImageView.clearShapes();
	}

	@Override
	public void removeShape(Object tag) {
		highlightImageView.removeShape(tag);
	}

	@Override
	public int getShapeMark(Object tag) {
		return highlightImageView.getShapeMark(tag);
	}

	@Override
	public void redrawShapes(Object tag) {
		highlightImageView.redrawShapes(tag);
	}

	@Override
	public void redrawAnimation(Object tag) {
		highlightImageView.redrawAnimation(tag);
	}
}
