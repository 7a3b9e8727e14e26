/*
 * Draws a wrapped Drawable under the live state of an Animation. Each draw samples the animation
 * at the current animation clock, applies the sampled matrix to the canvas and the sampled alpha
 * to the target, and then draws the target; color filter and alpha calls go straight to the
 * target.
 */
package com.nordetix.trans_island_android.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * 按动画的当前变换（矩阵和透明度）绘制目标 Drawable
 */
public class AnimateDrawable extends Drawable {

	private Drawable target;
	private Animation animation;
	private Transformation transformation = new Transformation();

	public AnimateDrawable(Drawable target, Animation animation) {
		this.target = target;
		this.animation = animation;
	}

	@Override
	public void draw(Canvas canvas) {
		// Fills the single reused Transformation with the matrix and alpha for the current
		// animation time, so no object is allocated per frame.
		animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
		// Saving before concat and restoring afterwards keeps the animation matrix from moving
		// anything drawn later on the same canvas.
		canvas.save();
		canvas.concat(transformation.getMatrix());
		// Alpha runs from 0 to 1 and is scaled to 0..255, so 0.5 gives 127 after truncation; this
		// overwrites any value given to setAlpha on every frame.
		target.setAlpha((int) (transformation.getAlpha() * 255));
		target.draw(canvas);
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		target.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		target.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
