/*
 * Handles leaving an order-detail screen. If the one-way or round-trip booking screen is still
 * tracked by AppManager, this screen sets requestCode as its result and finishes. Otherwise it
 * starts a fresh booking screen and then finishes, so the user always lands back on booking.
 */
package com.nordetix.trans_island_android.utils;

import android.app.Activity;
import android.content.Intent;

import com.nordetix.trans_island_android.ui.BuyTicketActivity;
import com.nordetix.trans_island_android.ui.GoBackTicket;

/**
 * @describe: 描述: 返回按钮的跳转及处理
 */
public class BuyDetailReturn {
	//返回单程
    public static void returnDetails(Activity activity,int requestCode){
		if(AppManager.getAppManager().isExitActivity(BuyTicketActivity.class)){
			activity.setResult(requestCode);
			AppManager.getAppManager().finishActivity(activity);
		}else{
			Intent intent = new Intent(activity,BuyTicketActivity.class);
			activity.startActivity(intent);
			AppManager.getAppManager().finishActivity(activity);
		}
	}

	//返回往返的订单
	public static void returnDoubleDetails(Activity activity,int requestCode){
		if(AppManager.getAppManager().isExitActivity(GoBackTicket.class)){
			activity.setResult(requestCode);
			AppManager.getAppManager().finishActivity(activity);
		}else{
			Intent intent = new Intent(activity,GoBackTicket.class);
			activity.startActivity(intent);
			AppManager.getAppManager().finishActivity(activity);
		}
	}
}
