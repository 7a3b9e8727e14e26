// Stand-in for xUtils 2's BitmapUtils, written from this app's calls; not the original library.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;

/** 在后台线程经 HTTP 取图并显示；失败不记住，再次 display 会重新下载 */
public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public void display(final ImageView container, final String uri, final BitmapDisplayConfig displayConfig) {
		if (displayConfig.getLoadingDrawable() != null) container.setImageDrawable(displayConfig.getLoadingDrawable());
		HttpUtils.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = HttpUtils.open("GET", uri, 15000, 15000);
					try {
						if (conn.getResponseCode() / 100 == 2) {
							InputStream in = conn.getInputStream();
							try {
								bitmap = BitmapFactory.decodeStream(in);
							} finally {
								in.close();
							}
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					// 按失败处理
				}
				final Bitmap result = bitmap;
				HttpUtils.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) container.setImageBitmap(result);
						else if (displayConfig.getLoadFailedDrawable() != null) container.setImageDrawable(displayConfig.getLoadFailedDrawable());
					}
				});
			}
		});
	}
}
