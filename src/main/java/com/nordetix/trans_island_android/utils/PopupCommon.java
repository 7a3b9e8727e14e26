/*
 * Shows and hides the app's loading indicators and alert dialogs. loadingPopup and loadingDialog
 * each store the window they create in a static field, which destery and desteryDialog later
 * dismiss, so each show needs its matching dismiss call. The popup variant also dims the activity
 * window while it is shown. alterUpdataDialog clears a group of Constant flags and signals
 * UpdateService when the user confirms.
 */
package com.nordetix.trans_island_android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.service.UpdateService;

public class PopupCommon {

	/**
	 * These hold only the most recently created popup and dialog; each new show call replaces the
	 * reference.
	 */
	public static PopupWindow popup=null;
	public static Dialog dialog=null;
	
	public static void loadingPopup(final Activity context,View view1) {
		
		View view=LayoutInflater.from(context).inflate(R.layout.loading,null);
		ImageView image=(ImageView) view.findViewById(R.id.imageView1);
		
		Animation animation=AnimationUtils.loadAnimation(context, R.anim.guide_animation3);
		
		image.startAnimation(animation);
		
		popup=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The alpha byte is zero, so this background is fully transparent.
		ColorDrawable cd=new ColorDrawable(0x000000);
		popup.setBackgroundDrawable(cd);
		// Restores full window opacity however the popup is closed, undoing the 0.4 dim applied
		// below.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp=context.getWindow().getAttributes();
				lp.alpha=1f;
				context.getWindow().setAttributes(lp);
			}
		});
		
		WindowManager.LayoutParams lp=context.getWindow().getAttributes();
		// Dims the whole activity to 40% opacity behind the popup while it is shown.
		lp.alpha=0.4f;
		context.getWindow().setAttributes(lp);
		
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		
		// view1 is used only to place the popup, which is centred with no offset.
		popup.showAtLocation(view1, Gravity.CENTER, 0, 0);
	}
	
	public static void loadingDialog(final Context context) {
		
		dialog=new Dialog(context,R.style.dialog);
		RelativeLayout relat=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.loading,null);
		ImageView image=(ImageView) relat.findViewById(R.id.imageView1);
		
		Animation animation=AnimationUtils.loadAnimation(context, R.anim.guide_animation3);
		
		image.startAnimation(animation);
		
		dialog.addContentView(relat, new ViewGroup.LayoutParams(
				 ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Sizes the dialog window itself; the params passed to addContentView only size the
		// content inside it.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
	
	/**
	 * Does nothing if no dialog was ever created or if it is already hidden.
	 */
	public static void desteryDialog(Context context) {
		
		if (dialog!=null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Sets the alpha back here before dismissing; the dismiss listener does the same, so the
	 * window returns to full opacity either way.
	 */
	public static void destery(final Activity context) {
		if (popup!=null) {
			WindowManager.LayoutParams lp = context.getWindow().getAttributes();
			lp.alpha = 1f;
			context.getWindow().setAttributes(lp);
			popup.dismiss();
		}
	}

	public static void alterDialog(Context context,String string) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(string).setPositiveButton(context.getResources().getString(R.string.seat_dialgo_button),new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * Confirming clears each listed Constant flag and then sends message 4 to UpdateService's
	 * static handler; cancelling only closes the dialog.
	 */
	public static void alterUpdataDialog(Context context,String string) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(string).setPositiveButton(context.getResources().getString(R.string.seat_dialgo_button),new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Constant.bcs_flag=false;//班次
				Constant.zwt_flag=false;//座位图
				Constant.jjrq_flag=false;//节假日
				Constant.dqs_flag=false;//地区
				Constant.zds_flag=false;//站点
				Constant.xls_flag=false;//线路
				Constant.sytk_flag=false;//使用条款
				Constant.appupdate_flag=false;
				Constant.zbsss_flag=false;
				Constant.zbtypes_flag=false;
				Constant.zdbases_flag=false;
				
				UpdateService.handler.sendEmptyMessage(4);
			}
		}).setNegativeButton(context.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
}
