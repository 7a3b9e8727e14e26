// Stand-in for xUtils 2's ViewUtils, written from this app's calls; not the original library.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/** 注解注入：@ContentView 设布局，@ViewInject 字段以 findViewById 赋值 */
public class ViewUtils {

	/**
	 * 只看 activity 的实际类（不含父类）。找不到的 view 或类型不符的字段保持原样。
	 */
	public static void inject(Activity activity) {
		Class<?> type = activity.getClass();
		ContentView contentView = type.getAnnotation(ContentView.class);
		if (contentView != null) activity.setContentView(contentView.value());
		for (Field field : type.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) continue;
			View view = activity.findViewById(viewInject.value());
			if (view == null || !field.getType().isInstance(view)) continue;
			try {
				field.setAccessible(true);
				field.set(activity, view);
			} catch (Exception e) {
				// 跳过该字段
			}
		}
	}
}
