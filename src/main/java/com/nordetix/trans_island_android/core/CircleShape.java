/*
 * Map marker that keeps a center point, a radius and two zoom factors, draws a marker bitmap with
 * a text label, and answers tap hit tests. setValues must run first, because every other method
 * reads the center it creates. draw picks the bitmap from the inherited mark value and stores the
 * drawn bitmap height in distance. inArea adds that height to the radius, so hit tests follow the
 * most recent draw. scaleBy, onScale and translate move the center and multiply the radius and
 * zoom factors, which the next draw applies to bitmap and text size.
 */
package com.nordetix.trans_island_android.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.support.ScaleUtility;
import com.nordetix.trans_island_android.utils.AnimateDrawable;

public class CircleShape extends Shape {

	private PointF center;
	/**
	 * Default radius until setValues gets a third value; it also sets the label offset below the
	 * center.
	 */
	private float radius = 5;
	private AnimationSet set;
	/**
	 * Height in pixels of the last drawn marker bitmap; stays 0 until the first draw, so early hit
	 * tests use the radius alone.
	 */
	private float distance; // 距离
	/**
	 * Running zoom products that start at 1; two zooms by 2 leave them at 4.
	 */
	private float text_scale = 1;
	private float bitmap_scale = 1;

	public CircleShape(Object tag, int coverColor, String text) {
		super(tag, coverColor, text);
	}

	public CircleShape(Object tag, int coverColor, String text, int mark) {
		super(tag, coverColor, text, mark);
	}

	public CircleShape(Object tag, int coverColor, String text, int mark,
			boolean animation_flag) {
		super(tag, coverColor, text, mark, animation_flag);
	}

	@Override
	public void setValues(float... floats) {
         // Needs at least two values, or indexing throws; a new PointF replaces center, so a point
         // taken earlier from getCenter no longer follows later moves.
         float x = floats[0];
         float y = floats[1];		
         center = new PointF(x, y);
         if(floats.length > 2){
        	 radius = floats[2];
         }
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}
	
	public PointF getCenter(){
		return center; 
	}

	@Override
	public PointF getCenterPoint() {
		return center;
	}

	/*
	 * 圆形的绘制
	 */
	@Override
	public void draw(Canvas canvas, Context context) {
		// Mark 1 and the last branch differ only in the drawable; mark 2 also draws a popup behind
		// the label in white text.
		if( mark == 1){
			cl_flag = true ;
			Bitmap bitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.bas_potho);
			float text_size = context.getResources().getDimension(R.dimen.map_text_size);
			Matrix matrix = new Matrix();
			matrix.postScale(bitmap_scale, bitmap_scale);
			Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0 , 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
			// Anchors the bitmap's bottom center on the point: a 40x60 bitmap at scale 1.5 becomes
			// 60x90 and is drawn at (x-30, y-90).
			canvas.drawBitmap(dstbmp, center.x - dstbmp.getWidth()/2 , center.y - dstbmp.getHeight(), null);
			distance = dstbmp.getHeight();
			drawPaint.setAlpha(alaph);
			drawTextPaint.setTextSize(text_scale * text_size);
			drawTextPaint.setARGB(255, 33, 33, 33);
			// Stored widths above 480 put the label further down: radius 5 gives y+27 here against
			// y+15 otherwise.
			if(MyApplication.getMyApplication().sp3.getFloat("width", 0) > 480){
				canvas.drawText(text, center.x, center.y + (int)(radius * 5.5), drawTextPaint);//绘制文字
			}else{
				canvas.drawText(text, center.x, center.y + radius * 3, drawTextPaint);//绘制文字
 			}
		}else if( mark == 2){
			Bitmap bitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.select_state_press);
			float text_size = context.getResources().getDimension(R.dimen.map_text_size);
			Matrix matrix = new Matrix();
			matrix.postScale(bitmap_scale, bitmap_scale);
			Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0 , 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
			// Half the scaled marker height, kept in the inherited field.
			map_height = dstbmp.getHeight()/2 ;
			canvas.drawBitmap(dstbmp, center.x - dstbmp.getWidth()/2 , center.y - dstbmp.getHeight(), null);
			distance = dstbmp.getHeight();
			drawPaint.setAlpha(alaph);
			float textWidth = drawPaint.measureText(text);//get the width of the text
			
			Bitmap bitmap1 =  BitmapFactory.decodeResource(context.getResources(), R.drawable.popup_address);
			Matrix matrix1 = new Matrix();
			// The popup's horizontal stretch is the text width over 60: a 120-pixel text gives 2,
			// cut to 1.8 when the stored width is above 480, and height 1.2 otherwise.
			if((textWidth/60f) > 1 ){
				if(MyApplication.getMyApplication().sp3.getFloat("width", 0) > 480){
					matrix1.postScale(textWidth/60f -0.2f, 1.0f);
				}else{
					matrix1.postScale(textWidth/60f, 1.2f);
				}
			}else{
				if(MyApplication.getMyApplication().sp3.getFloat("width", 0) > 480){
					matrix1.postScale(textWidth/60f, 1.0f);
				}else{
					matrix1.postScale(textWidth/60f, 1.0f);
				}
			}
			Bitmap dstbmp1 = Bitmap.createBitmap(bitmap1, 0 , 0, bitmap1.getWidth(),bitmap1.getHeight(), matrix1, true);
			// Applies the marker zoom on top of the text-based stretch, so the popup grows with
			// the map.
			Bitmap dstbmp2 = Bitmap.createBitmap(dstbmp1, 0 , 0, dstbmp1.getWidth(),dstbmp1.getHeight(), matrix, true);
			// The popup hangs just below the center, under the marker bitmap.
			canvas.drawBitmap(dstbmp2, center.x - dstbmp2.getWidth()/2 , center.y + radius/2, null);
			drawTextPaint.setTextSize(text_scale * text_size);
			drawTextPaint.setARGB(255, 255, 255, 255);
			if(MyApplication.getMyApplication().sp3.getFloat("width", 0) > 480){
				canvas.drawText(text, center.x, center.y + (int)(radius * 5.5), drawTextPaint);//绘制文字
			}else{
				canvas.drawText(text, center.x, center.y + radius * 3, drawTextPaint);//绘制文字
			}
		}else{
			Bitmap bitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.mark);
			float text_size = context.getResources().getDimension(R.dimen.map_text_size);
			Matrix matrix = new Matrix();
			matrix.postScale(bitmap_scale, bitmap_scale);
			Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0 , 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
			canvas.drawBitmap(dstbmp, center.x - dstbmp.getWidth()/2 , center.y - dstbmp.getHeight(), null);
			distance = dstbmp.getHeight();
			drawPaint.setAlpha(alaph);
			drawTextPaint.setTextSize(text_scale * text_size);
			drawTextPaint.setARGB(255, 33, 33, 33);
			if(MyApplication.getMyApplication().sp3.getFloat("width", 0) > 480){
				canvas.drawText(text, center.x, center.y + (int)(radius * 5.5), drawTextPaint);//绘制文字
			}else{
				canvas.drawText(text, center.x, center.y + radius * 3, drawTextPaint);//绘制文字
			}
		}
	}

	/*
	 * 圆形的放大
	 */
	@Override
	public void scaleBy(float scale, float centerX, float centerY) {
		// The new center comes from ScaleUtility.scaleByPoint with (centerX, centerY) as the
		// pivot; size factors are multiplied, not replaced.
		PointF shapeCenterPoint = ScaleUtility.scaleByPoint(center.x, center.y, centerX, centerY, scale);
		radius *= scale;
		text_scale *= scale;
		bitmap_scale *= scale;
		center.set(shapeCenterPoint.x, shapeCenterPoint.y);
	}
	
	@Override
	public void onScale(float scale) {
		bitmap_scale *=scale;
		text_scale *= scale;
		radius *=scale;
		// Scales the center about the origin (0,0), not about a pivot.
		center.set(center.x *= scale, center.y *= scale);
	}

	/*
	 * 移动位移
	 */
	@Override
	public void translate(float deltaX, float deltaY) {
		center.x += deltaX;
		center.y += deltaY;
	}

	/*
	 * 
	 * 判断点击的点是否在指定的范围内 返回 true 表示在
	 */
	@Override
	public boolean inArea(float x, float y) {
		boolean ret = false;

		// 图形点的x-新的点的x的绝对值
		float dx = center.x - Math.abs(x); 
		float dy = center.y - Math.abs(y); // 图形点的y-新的点的y的绝对值
		// A tap below the center never hits, because the bitmap is drawn above the center.
		if(dy < 0){
			ret = false ;
		}
		else {
			float d = (float) Math.sqrt(dx * dx + dy * dy);
			// The hit radius grows with the drawn bitmap: radius 5 and a 90-pixel marker accept
			// taps within 95 pixels.
			if (d < radius + distance) {
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}

	@Override
	public void getAnimation(Context context, Canvas canvas) {

		Drawable drawable = context.getResources().getDrawable(
				R.drawable.wave_mark);
		// Centers the drawable on the marker at its intrinsic size.
		drawable.setBounds((int) (center.x - drawable.getIntrinsicWidth() / 2),
				(int) (center.y - drawable.getIntrinsicHeight() / 2),
				(int) (center.x - drawable.getIntrinsicWidth() / 2 + drawable
						.getIntrinsicWidth()),
				(int) (center.y - drawable.getIntrinsicHeight() / 2 + drawable
						.getIntrinsicHeight()));

		// Scales from 1 to 1 about its own middle; it runs for one second, repeats without end and
		// reverses each cycle.
		Animation move = new ScaleAnimation(1, 1, 1, 1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		 
		
		move.setDuration(1000);
		// 动画重复次数
		move.setRepeatCount(Animation.INFINITE);
		// 重复方式
		move.setRepeatMode(Animation.REVERSE);
		// The animation is initialized and started on each call before the wrapper draws once onto
		// the given canvas.
		move.initialize(0, 0, 0, 0);
		AnimateDrawable mDrawable = new AnimateDrawable(drawable, move);
		move.startNow();
		mDrawable.draw(canvas);
	}

}
