/*
 * Decides whether the app shows simplified or traditional Chinese and applies that choice to the
 * context's resources. getLanguage records in the "language" preferences whether the system locale
 * is exactly simplified Chinese ("simple"). On any other locale it sets "flag" to true unless "f1"
 * is true. The stored "flag" then selects the locale written into the resource configuration.
 */
package com.nordetix.trans_island_android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * app全局切换语言.
 */
public class AppChangeLanguage {
	
	private SharedPreferences sp;
	private boolean flag;
	/**
	 * One shared instance, created on the first getAppChangeLanguage call. Each getLanguage call
	 * overwrites sp and flag.
	 */
	private static AppChangeLanguage instance=null;
	private AppChangeLanguage(){
		
	}
	public static AppChangeLanguage getAppChangeLanguage(){
		if(instance==null)
			instance=new AppChangeLanguage();
		
		return instance;
	}
	/**
	 * 获取语言记录
	 * @param context
	 */
	public  void getLanguage(Context context) {
		sp = context.getSharedPreferences("language", Context.MODE_PRIVATE);
		// 获得当前系统语言环境
		Configuration configuration = context.getResources().getConfiguration();
		Locale locale = configuration.locale;
		// Locale.equals needs an exact match, so only zh_CN lands here; zh_TW or en_US take the
		// else branch. On zh_CN the stored "flag" is left as it was.
		if (locale.equals(Locale.SIMPLIFIED_CHINESE)) { // 如果本地环境是简体中文，那么就将默认显示简体中文
														// 应用内默认为简体中文
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("simple", true);
			edit.commit();
		
		} else {
			SharedPreferences.Editor edit = sp.edit();
			// When "f1" is false or missing, a non-zh_CN system has "flag" forced to true
			// (traditional) on every call. When "f1" is true, the stored "flag" is kept.
			if(!sp.getBoolean("f1", false)){
				edit.putBoolean("flag", true);
			}
			edit.putBoolean("simple", false);
			edit.commit();
		}
		// Read after commit, so it reflects the write just made. A missing value defaults to
		// false, which means simplified.
		flag = sp.getBoolean("flag", false); // 获得当前的语言

		if (flag) { // 如果记录为繁体，则切换为繁体
			Resources resources = context.getResources();// 获得res资源对象
			Configuration config = resources.getConfiguration();// 获得设置对象
			DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数；主要是分辨率，像素等。
			config.locale = Locale.TRADITIONAL_CHINESE; // 繁体中文
			// Later resource lookups through these Resources use traditional Chinese strings.
			resources.updateConfiguration(config, dm);
			
		} else {
			Resources resources = context.getResources();// 获得res资源对象
			Configuration config = resources.getConfiguration();// 获得设置对象
			DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数；主要是分辨率，像素等。
			config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
			resources.updateConfiguration(config, dm);
		}
	}
}
