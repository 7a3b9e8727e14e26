/*
 * Shows a bitmap through one Matrix that maps image pixels to view coordinates, and draws the
 * registered shapes through the same matrix so they stay in place while the user pinches or drags.
 * Touch events feed a scale detector and a move detector; both change the matrix and then go
 * through moveBy, which keeps the image centered or flush with the view edges. A touch that stays
 * within the slop using a single finger counts as a tap: it is mapped back to image pixels and
 * hit-tested against the shapes from the top down. Highlighting sets a shape's mark to 2 and
 * remembers the old mark so it can be restored.
 */
package com.nordetix.trans_island_android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.nordetix.trans_island_android.core.Bubble;
import com.nordetix.trans_island_android.core.Shape;
import com.nordetix.trans_island_android.core.ShapeExtension;
import com.nordetix.trans_island_android.utils.MoveGestureDetector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 可缩放、拖动的地图图片，按图片矩阵绘制图形并处理图形点击。
 * 图形坐标是图片像素坐标；缩放比例 1 为图片原始大小（最大），最小为整张图放进视图。
 */
public class HighlightImageView extends ImageView implements ShapeExtension {

	/**
	 * Insertion order sets the paint order, so later shapes draw on top; putting an existing tag
	 * again replaces the shape but keeps its original position.
	 */
	private Map<Object, Shape> shapes = new LinkedHashMap<Object, Shape>();
	private Matrix matrix = new Matrix();
	private OnShapeActionListener onShapeClickListener;
	private boolean flag; // 点击的图形是否高亮（mark 2）
	private Shape selected; // 当前高亮的图形
	/**
	 * Restored onto selected when another shape is highlighted.
	 */
	private int selectedMark; // 高亮前的 mark
	private Bubble bubble;
	/**
	 * Stays false until fitImage runs with a drawable and a non-zero view size.
	 */
	private boolean fitted;
	/**
	 * Both stay 1 until the first fit, so pinching does nothing before that.
	 */
	private float minScale = 1, maxScale = 1;

	private ScaleGestureDetector scaleDetector;
	private MoveGestureDetector moveDetector;
	private float downX, downY;
	private boolean tap; // 按下后没有拖动或多指
	private int touchSlop;

	public HighlightImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Clamps the target scale. With the scale at 0.5, a range of 0.4 to 1 and
						// a gesture factor of 3, the target 1.5 is clamped to 1, so the applied
						// factor is 2.
						float scale = Math.max(minScale, Math.min(maxScale,
								getScale() * detector.getScaleFactor()));
						float factor = scale / getScale();
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						// Scaling around the fingers can shift the image off-center or past an
						// edge, so the translation is corrected without moving it.
						moveBy(0, 0);
						return true;
					}
				});
		moveDetector = new MoveGestureDetector(context,
				new MoveGestureDetector.SimpleOnMoveGestureListener() {
					@Override
					public boolean onMove(MoveGestureDetector detector) {
						PointF d = detector.getFocusDelta();
						moveBy(d.x, d.y);
						return true;
					}
				});
	}

	/**
	 * 图片按像素大小作为绘制区域，与图形坐标一致
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
		// With the target density equal to the bitmap's own density, the intrinsic size equals the
		// pixel size, so the matrix maps shape pixel coordinates exactly.
		drawable.setTargetDensity(bm.getDensity());
		setImageDrawable(drawable);
		fitted = false;
		// Returns early if the view has no size yet; onLayout then retries because fitted is
		// false.
		fitImage();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A size change refits the image, which resets any zoom and pan.
		if (!fitted || changed) {
			fitImage();
		}
	}

	/**
	 * 整张图居中放进视图
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float bw = d.getIntrinsicWidth(), bh = d.getIntrinsicHeight();
		// For a 1080x1920 view and a 2160x1080 image, this is min(0.5, 1.78) = 0.5, so the full
		// width fits.
		minScale = Math.min(getWidth() / bw, getHeight() / bh);
		// If the image is smaller than the view, minScale is above 1 and both limits are equal, so
		// zoom is fixed.
		maxScale = Math.max(1, minScale);
		matrix.setScale(minScale, minScale);
		fitted = true;
		moveBy(0, 0);
	}

	public float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// MSCALE_X equals the zoom because the matrix here only ever gets scaled and translated.
		return values[Matrix.MSCALE_X];
	}

	public float getMinScale() {
		return minScale;
	}

	/**
	 * 以视图坐标 (x, y) 为中心再缩放 scale 倍（不限制范围）
	 */
	public void postScaleToImage(float scale, float x, float y) {
		// Skips both the scale limits and the edge correction, so the image may leave its bounds
		// until the next moveBy.
		matrix.postScale(scale, scale, x, y);
		applyMatrix();
	}

	/**
	 * 平移地图；图片比视图小时居中，否则不露出空白
	 */
	public void moveBy(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		Drawable d = getDrawable();
		if (d != null) {
			float[] v = new float[9];
			matrix.getValues(v);
			float w = d.getIntrinsicWidth() * v[Matrix.MSCALE_X];
			float h = d.getIntrinsicHeight() * v[Matrix.MSCALE_Y];
			float x = v[Matrix.MTRANS_X], y = v[Matrix.MTRANS_Y];
			// If the image fits, it is centered; otherwise x is kept between width - w and 0. With
			// a view width of 1000, w of 1500 and x of 100, nx becomes 0, so no gap shows on the
			// left.
			float nx = w <= getWidth() ? (getWidth() - w) / 2 : Math.min(0, Math.max(getWidth() - w, x));
			float ny = h <= getHeight() ? (getHeight() - h) / 2 : Math.min(0, Math.max(getHeight() - h, y));
			// Applies the correction as a further translation on top of the requested move.
			matrix.postTranslate(nx - x, ny - y);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		setImageMatrix(matrix);
		moveBubble();
		invalidate();
	}

	void setBubble(Bubble bubble) {
		this.bubble = bubble;
		moveBubble();
	}

	/**
	 * 气泡跟随它的图形
	 */
	void moveBubble() {
		if (bubble != null && bubble.getShape() != null) {
			PointF c = bubble.getShape().getCenterPoint();
			float[] p = new float[] { c.x, c.y };
			matrix.mapPoints(p);
			// Adds the view's offset because the bubble is positioned in the parent's coordinates.
			bubble.setPosition(getLeft() + p[0], getTop() + p[1]);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Shapes use image pixel coordinates, so drawing them through the image matrix puts them
		// over the same spot of the bitmap.
		canvas.concat(matrix);
		for (Shape shape : shapes.values()) {
			if (shape.isAnimation()) {
				shape.getAnimation(getContext(), canvas);
			}
			shape.draw(canvas, getContext());
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event before tap tracking runs.
		scaleDetector.onTouchEvent(event);
		moveDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tap = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_CANCEL:
			// A second finger or a cancelled gesture means the touch is no longer a tap.
			tap = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Compares the first pointer against the down position; moving more than the slop on
			// either axis turns the touch into a drag.
			if (Math.abs(event.getX() - downX) > touchSlop
					|| Math.abs(event.getY() - downY) > touchSlop) {
				tap = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tap) {
				onTap(event.getX(), event.getY());
			}
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
		return true;
	}

	/**
	 * 把点击点换算成图片坐标，找最上层包含该点的图形
	 */
	private void onTap(float x, float y) {
		Matrix inverse = new Matrix();
		// The inverse maps view coordinates back to image pixels: with a scale of 0.5 and a
		// translation of (100,0), a tap at (150,50) maps to (100,100).
		matrix.invert(inverse);
		float[] p = new float[] { x, y };
		inverse.mapPoints(p);
		List<Shape> list = new ArrayList<Shape>(shapes.values());
		// Walks in reverse paint order, so the topmost shape wins and only that one is reported.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).inArea(p[0], p[1])) {
				if (onShapeClickListener != null) {
					onShapeClickListener.onShapeClick(list.get(i), p[0], p[1]);
				}
				return;
			}
		}
	}

	public void setOnShapeClickListener(OnShapeActionListener listener) {
		this.onShapeClickListener = listener;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void addShape(Shape shape) {
		// put returns the shape previously under this tag; if that was the highlighted one, it has
		// been replaced, so the selection is dropped.
		if (shapes.put(shape.tag, shape) == selected) {
			selected = null;
		}
		invalidate();
	}

	@Override
	public void clearShapes() {
		shapes.clear();
		selected = null;
		invalidate();
	}

	@Override
	public void removeShape(Object tag) {
		if (shapes.remove(tag) == selected) {
			selected = null;
		}
		invalidate();
	}

	/**
	 * 图形原来的 mark（高亮前的），没有该图形时为 0
	 */
	@Override
	public int getShapeMark(Object tag) {
		Shape shape = shapes.get(tag);
		if (shape == null) {
			return 0;
		}
		// Reports the highlighted shape's mark from before highlighting, not 2.
		return shape == selected ? selectedMark : shape.getMark();
	}

	/**
	 * flag 为 true 时高亮 tag 对应的图形并恢复上一个，然后重绘
	 */
	@Override
	public void redrawShapes(Object tag) {
		// When flag is false, the selection is left alone and the view only repaints.
		if (flag) {
			if (selected != null) {
				// Restores the previous mark first, so selecting the same tag twice keeps its
				// original mark rather than storing 2.
				selected.setMark(selectedMark);
			}
			// A tag with no shape clears the selection.
			selected = shapes.get(tag);
			if (selected != null) {
				selectedMark = selected.getMark();
				selected.setMark(2);
			}
		}
		invalidate();
	}

	@Override
	public void redrawAnimation(Object tag) {
		invalidate();
	}
}
