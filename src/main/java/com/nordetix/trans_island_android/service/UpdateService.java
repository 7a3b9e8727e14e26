package com.nordetix.trans_island_android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.nordetix.trans_island_android.data.update.AppBaseCheck;

/**
 * 数据包更新服务
 * Each start fetches the server's version list and then requests the data types whose stored
 * version differs. The list arrives asynchronously, so on a clean install the first start finds no
 * version table and requests nothing; MainActivity restarts this service every 30 s until all
 * data flags are set, and those later starts use the stored list.
 */
public class UpdateService extends Service {

	/** MainActivity 的 handler，由 MainActivity 在启动服务前设置 */
	public static Handler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppBaseCheck.saveDataVerCheck(this);
		AppBaseCheck.versionUpdate(this, "1,2,3,4,5,6,7,8,9,10,11,13,14,19", handler);
		return START_NOT_STICKY;
	}
}
