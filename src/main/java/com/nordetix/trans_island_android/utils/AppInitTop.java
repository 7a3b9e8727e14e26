package com.nordetix.trans_island_android.utils;

import android.view.View;

import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.vo.TopText;

/**
 * 初始化各界面的Top栏
 */
public class AppInitTop {
	/**
	 * Buttons are only ever made visible here, so any type not listed keeps the visibility set by
	 * the layout.
	 */
	public static void initTop(TopText topText){
		switch (topText.getUi_type()) {
		case 100:
		case 140:
			topText.getRight_text().setVisibility(View.VISIBLE);
			topText.getRight_text().setBackgroundResource(R.drawable.guide_seletor_);
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_home);
			break;
		case 101:
		case 102:
		case 103:
		case 111:
		case 113:
		case 114:
		case 116:
		case 143:
		case 1140:
			// These types show only a back arrow. The right button stays as the layout left it.
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_arrow);
			break;
		case 112:
		case 141:
			topText.getRight_text().setVisibility(View.VISIBLE);
			topText.getRight_text().setBackgroundResource(R.drawable.guide_seletor_);
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_arrow);
			break;
		case 120:
			topText.getRight_text().setVisibility(View.VISIBLE);
			topText.getRight_text().setBackgroundResource(R.drawable.btn_change_ticket);
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_home);
			break;
		case 130:
			topText.getRight_text().setVisibility(View.VISIBLE);
			topText.getRight_text().setBackgroundResource(R.drawable.btn_flush);
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_home);
			break;
		case 131:
			topText.getRight_text().setVisibility(View.VISIBLE);
			topText.getRight_text().setBackgroundResource(R.drawable.btn_change_ticket);
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_arrow);
			break;
		case 142:
			topText.getRight_text().setVisibility(View.VISIBLE);
			topText.getRight_text().setBackgroundResource(R.drawable.select_type_seletor_);
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_arrow);
			break;
		case 160:
		case 214:
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_home);
			break;

		case 200:
			topText.getLeft_text().setVisibility(View.VISIBLE);
			topText.getLeft_text().setBackgroundResource(R.drawable.back_home);
			
			break;
		default:
			break;
		}
		// The title is set for every type, including unknown ones.
		topText.getCenter_text().setText(topText.getCenter_string());
		// 类型116的左侧按钮不绑定返回
		if(topText.getLeft_text().getVisibility()!=View.GONE&&topText.getUi_type()!=116){
			topText.getLeft_text().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyApplication.getMyApplication().appManager.finishActivity();
				}
			});
		}
		if(topText.getRight_text().getVisibility()!=View.GONE){
		}
	}
}
