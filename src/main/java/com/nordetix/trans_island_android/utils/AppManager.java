/*
 * Tracks open Activity instances in a static Stack, so any caller can finish the current screen,
 * every screen of one class, or all screens before ending the process. The accessor lazily creates
 * one AppManager, but the stack is static and shared by any instance. The finish methods drop an
 * activity from the stack before calling finish, so it stops counting as current at once.
 */
package com.nordetix.trans_island_android.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 界面栈管理
 * BaseActivity adds every screen when it is created and removes it when destroyed; the last one
 * added is the current screen.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {

	}

	public static AppManager getAppManager() {
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	/**
	 * 添加界面到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从栈中移除界面（界面销毁时）
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束当前界面（最后加入的）
	 */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			// The last element is the most recently added activity.
			finishActivity(activityStack.lastElement());
		}
	}

	/**
	 * 结束指定的界面
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 结束指定类名的所有界面
	 */
	public void finishActivity(Class<?> cls) {
		// Matches are collected first because finishActivity removes from the stack, and removing
		// while iterating over it would throw ConcurrentModificationException.
		List<Activity> list = new ArrayList<Activity>();
		for (Activity activity : activityStack) {
			// Uses exact class equality, so subclasses of cls are not matched.
			if (activity.getClass().equals(cls)) {
				list.add(activity);
			}
		}
		for (Activity activity : list) {
			finishActivity(activity);
		}
	}

	/**
	 * 指定类名的界面是否在栈中
	 */
	public boolean isExitActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 退出应用：结束所有界面，再结束进程
	 */
	public void AppExit(Context context) {
		// Walks a copy, so the stack itself is not iterated while anything changes it.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
		// Ends the process, so no statement after this call runs.
		System.exit(0);
	}
}
