package com.nordetix.trans_island_android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nordetix.trans_island_android.utils.AppManager;

/**
 * 所有界面的基类
 * Each screen joins AppManager's stack when created and leaves it when destroyed, so
 * finishActivity() and isExitActivity(...) see the open screens.
 */
public class BaseActivity extends FragmentActivity {

	protected Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
