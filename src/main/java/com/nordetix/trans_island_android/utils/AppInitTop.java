/*
 * Sets up a screen's top bar from a TopText. The ui type picks which side buttons become visible
 * and which background images they get; grouped case labels fall through to share one setup. The
 * title is then set from the center string. The left button is bound to close the current activity
 * unless it is GONE or the type is PAYACTIVITY.
 */
package com.nordetix.trans_island_android.utils;

import android.view.View;

import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.vo.TopText;

/**
 * 初始化各界面的Top栏
 */
public class AppInitTop {
	public static void initTop(TopText topText){
		// A type with no case falls to default, which changes no visibility, so the buttons keep
		// whatever state the layout gave them.
		switch (topText.getUi_type()) {
		case Constant.CHECKROAD:
		case Constant.NEARBY:
			// Buttons are only ever made visible here, never hidden; a right button a type does
			// not show keeps its layout visibility.
			topText.getRight_text().setVisibility(View.VISIBLE);
			topText.getRight_text().setBackgroundResource(R.drawable.guide_seletor_);
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_home);
			break;
		case Constant.ROADDETAIL:
		case Constant.MAPVIEWCHECK:
		case Constant.CLANDERACTIVITY:
		case Constant.SELECTBANCIACTIVITY:
		case Constant.UPLISTACTIVITY:
		case Constant.SEATACTIVITY:
		case Constant.PAYACTIVITY:
		case Constant.NEARBYDETAILS:
		case Constant.NOTSEATACTIVITY:
			// These types show only a left back arrow, which closes the screen.
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_arrow);
			break;
		case Constant.SELECTUPACTIVITY:
		case Constant.UPANDDOWN:
			topText.getRight_text().setVisibility(View.VISIBLE);
			topText.getRight_text().setBackgroundResource(R.drawable.guide_seletor_);
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_arrow);
			break;
		case Constant.COMMONUSEACTIVITY:
			topText.getRight_text().setVisibility(View.VISIBLE);
			topText.getRight_text().setBackgroundResource(R.drawable.btn_change_ticket);
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_home);
			break;
		case Constant.TICKETACTIVITY:
			topText.getRight_text().setVisibility(View.VISIBLE);
			topText.getRight_text().setBackgroundResource(R.drawable.btn_flush);
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_home);
			break;
		case Constant.TICKETDETAIL:
			topText.getRight_text().setVisibility(View.VISIBLE);
			topText.getRight_text().setBackgroundResource(R.drawable.btn_change_ticket);
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_arrow);
			break;
		case Constant.NEARBYLIST:
			topText.getRight_text().setVisibility(View.VISIBLE);
			topText.getRight_text().setBackgroundResource(R.drawable.select_type_seletor_);
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_arrow);
			break;
		case Constant.SETTING:
		case Constant.GOBACKTICKET:
			// These types show only the left back_home image.
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_home);
			break;

		case Constant.BUYTICKETACTIVITY:
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_home);
			
			break;
		default:
			break;
		}
		// The title is set for every type, including default, so the caller must fill
		// center_string beforehand.
		topText.getCenter_text().setText(topText.getCenter_string());
		// 类型116的左侧按钮不绑定返回
		if(topText.getLeft_text().getVisibility()!=View.GONE&&topText.getUi_type()!=Constant.PAYACTIVITY){
			topText.getLeft_text().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes the activity through the application's shared AppManager.
					MyApplication.getMyApplication().appManager.finishActivity();
				}
			});
		}
		if(topText.getRight_text().getVisibility()!=View.GONE){
		}
	}
}
