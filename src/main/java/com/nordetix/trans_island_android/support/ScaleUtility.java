package com.nordetix.trans_island_android.support;

import android.graphics.PointF;

/**
 * 缩放计算工具
 */
public class ScaleUtility {

	/**
	 * 以 (scaleCenterX, scaleCenterY) 为中心缩放 scale 倍后，点 (targetX, targetY) 的新位置
	 */
	public static PointF scaleByPoint(float targetX, float targetY,
			float scaleCenterX, float scaleCenterY, float scale) {
		return new PointF(scaleCenterX + (targetX - scaleCenterX) * scale,
				scaleCenterY + (targetY - scaleCenterY) * scale);
	}
}
