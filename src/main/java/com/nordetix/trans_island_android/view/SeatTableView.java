/*
 * Paints a grid of seats from a two-dimensional SeatMo array as rounded squares colored by status,
 * each with its name centered inside. The caller supplies the array, its row and column counts,
 * the cell size and the pan offsets. Drawing reads them directly, and none of the setters repaint,
 * so callers must invalidate after changing them.
 */
package com.nordetix.trans_island_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.vo.SeatMo;

/**
 * 座位图。第 i 排第 j 列的座位格子左上角在
 * (mPosX + seat_x + j * defWidth, mPosY + seat_y + i * defWidth)，边长 defWidth，
 * 与 SeatActivity.getClickPoint 的换算一致。null 为没有座位；status 1 可选，2 已选，其它已售。
 */
public class SeatTableView extends View {

	public float mPosX = 0; // 平移量
	public float mPosY = 0;
	private SeatMo[][] seatTable;
	private int rowSize;
	private int columnSize;
	/**
	 * In pixels; also the hit-test size returned by getSeatWidth and getSeatHeight.
	 */
	private int defWidth = 20; // 座位格子边长
	private float seatX, seatY; // 座位图的左、上偏移
	private Paint seatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SeatTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// getDimension returns the resource value converted to pixels.
		seatX = getResources().getDimension(R.dimen.seat_x);
		seatY = getResources().getDimension(R.dimen.seat_y);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (seatTable == null) {
			return;
		}
		// With defWidth 20, the gap is 2, so each seat is a 16x16 square inside its cell with a
		// corner radius of 2.
		float gap = defWidth / 10f; // 座位之间的间隔
		textPaint.setTextSize(defWidth / 3f);
		// The loops follow rowSize and columnSize, not the array lengths, so these must not exceed
		// the array's dimensions.
		for (int i = 0; i < rowSize; i++) {
			for (int j = 0; j < columnSize; j++) {
				SeatMo seat = seatTable[i][j];
				if (seat == null) {
					continue;
				}
				// For example, with zero offsets and defWidth 20, row 1, column 2 has its top-left
				// corner at (40, 20).
				float left = mPosX + seatX + j * defWidth;
				float top = mPosY + seatY + i * defWidth;
				if (seat.status == 1) {
					seatPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50)); // 可选
				} else if (seat.status == 2) {
					seatPaint.setColor(Color.rgb(0xFF, 0x98, 0x00)); // 已选
				} else {
					seatPaint.setColor(Color.rgb(0xBD, 0xBD, 0xBD)); // 已售
				}
				rect.set(left + gap, top + gap, left + defWidth - gap, top + defWidth - gap);
				canvas.drawRoundRect(rect, gap, gap, seatPaint);
				if (seat.seatName != null) {
					// Ascent is negative, so with an ascent of -10 and a descent of 3 the baseline
					// is centerY + 3.5, which centers the text vertically.
					canvas.drawText(seat.seatName, rect.centerX(), rect.centerY()
							- (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
				}
			}
		}
	}

	public void setDefWidth(int defWidth) {
		this.defWidth = defWidth;
	}

	public void setSeatTable(SeatMo[][] seatTable) {
		this.seatTable = seatTable;
	}

	public void setRowSize(int rowSize) {
		this.rowSize = rowSize;
	}

	public void setColumnSize(int columnSize) {
		this.columnSize = columnSize;
	}

	public int getRowSize() {
		return rowSize;
	}

	public int getColumnSize() {
		return columnSize;
	}

	/**
	 * Cells are square, so width and height both return defWidth.
	 */
	public float getSeatWidth() {
		return defWidth;
	}

	public float getSeatHeight() {
		return defWidth;
	}
}
