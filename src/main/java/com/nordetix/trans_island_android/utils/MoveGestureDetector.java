/*
 * Turns raw touch events into movements of the average point of all fingers that are down. Every
 * event recomputes that average. Down and pointer-up events only reset the stored focus, while
 * move events store the change since the last focus and then call the listener, which reads it
 * through getFocusDelta.
 */
package com.nordetix.trans_island_android.utils;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 拖动手势检测：跟踪所有手指的中心点，每次移动报告中心点的位移
 */
public class MoveGestureDetector {

	public interface OnMoveGestureListener {
		public boolean onMove(MoveGestureDetector detector);
	}

	public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}
	}

	private OnMoveGestureListener listener;
	private float focusX, focusY;
	private PointF focusDelta = new PointF();

	public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// 抬起的那根手指不计入中心点
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float sumX = 0, sumY = 0;
		int count = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != skip) {
				sumX += event.getX(i);
				sumY += event.getY(i);
				count++;
			}
		}
		// If no pointer was counted, the previous focus is kept.
		float x = count > 0 ? sumX / count : focusX;
		float y = count > 0 ? sumY / count : focusY;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		// Resetting when a finger lifts avoids a false jump: with fingers at (0,0) and (100,0) the
		// focus is (50,0); when the second finger lifts, the focus becomes (0,0) with a delta of 0
		// instead of -50.
		case MotionEvent.ACTION_POINTER_UP:
			focusX = x;
			focusY = y;
			focusDelta.set(0, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, moving from a focus of (50,0) to (60,5) stores a delta of (10,5).
			focusDelta.set(x - focusX, y - focusY);
			focusX = x;
			focusY = y;
			listener.onMove(this);
			break;
		}
		return true;
	}

	/**
	 * 上一次移动中心点的位移
	 */
	public PointF getFocusDelta() {
		// Returns the same PointF each time, overwritten on every event, so read it inside onMove.
		return focusDelta;
	}
}
