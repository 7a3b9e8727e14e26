/*
 * Decodes a raw image resource into a new Bitmap with 16-bit pixels.
 */
package com.nordetix.trans_island_android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 读取图片资源
 */
public class ScaleBitmap {

	/**
	 * 以 RGB_565 读取图片资源，返回新的 Bitmap（调用方缩放后会回收它）
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 keeps no alpha and uses 2 bytes per pixel instead of 4; decodeStream returns
		// null if the data can't be decoded.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
}
