/*
 * Measures the grid at the full height of all its rows, so an enclosing scroll container does the
 * scrolling instead of the grid.
 */
package com.nordetix.trans_island_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部高度的 GridView，可放在滚动布局里
 */
public class TimerGridView extends GridView {

	public TimerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps only 30 bits for the size, so the largest value is shifted right by
		// two to fit. AT_MOST with that limit makes GridView lay out every row.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
