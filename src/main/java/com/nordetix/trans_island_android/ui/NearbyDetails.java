/*
 * Shows one nearby facility passed in as the "details" extra: its name as the title, and its
 * address and description. The language is chosen by sp1's "flag": true uses the ...T getters and
 * false uses the ...S getters. The facility's logo is loaded through BitmapUtils from the server's
 * upload directory, with a gray placeholder. Tapping the re layout opens MapViewCheck at the
 * facility's position.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.vo.TopText;
import com.nordetix.trans_island_android.vo.ZhouBianData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 周边设施的内容显示
 */
@ContentView(R.layout.nearby_detail_info)
public class NearbyDetails extends BaseActivity {
	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;// 头部布局
	@ViewInject(R.id.left_text)
	private ImageView left_text;// 返回上一级
	@ViewInject(R.id.center_text)
	private TextView center_text;// 显示当前界面的文字或者图片
	@ViewInject(R.id.right_text)
	private ImageView right_text;// 布局上的其他选项，文字或者图片
	private TopText topText;

	@ViewInject(R.id.re)
	private RelativeLayout re;
	// 显示数据的
	@ViewInject(R.id.image)
	private ImageView image;
	@ViewInject(R.id.zbAddress)
	private TextView zbAddress;// 周边设施的地址
	@ViewInject(R.id.zbDetails)
	private TextView zbDetails;// 周边设施的简介

	private ZhouBianData details;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		// Read before anything else, because initTopData, initData and the click handler all
		// dereference details.
		details = (ZhouBianData) getIntent()
				.getSerializableExtra("details");
		initTopData();
		AppInitTop.initTop(topText);
		re.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MapViewCheck receives the facility's position string together with flag 1.
				Intent intent = new Intent(NearbyDetails.this, MapViewCheck.class);
				intent.putExtra("position", details.getPosition());
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
		});
		initData();
	}

	private void initData() {
		// The same sp1 "flag" that picks the title language here picks between the two address and
		// description texts.
		if (MyApplication.sp1.getBoolean("flag", false)) {
			zbAddress.setText(details.getZbssdzT());
			zbDetails.setText(details.getZbssmsT());
		} else {
			zbAddress.setText(details.getZbssdzS());
			zbDetails.setText(details.getZbssmsS());
		}
		// 创建BitmapUtils对象
		bitmapUtils = new BitmapUtils(this);
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		// A gray colour drawable is shown while the logo loads and stays if loading fails.
		config.setLoadFailedDrawable(getResources().getDrawable(R.color.gray));
		config.setLoadingDrawable(getResources().getDrawable(R.color.gray));
		String string = "";
		try {
			// Only the logo file name is URL-encoded, so spaces and non-ASCII names stay valid in
			// the path; a space becomes %20, as a plus sign in a path is a plain plus. If encoding
			// throws, the empty string makes the request point at the upload directory itself.
			string = URLEncoder.encode(details.getZbsslogo(), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// For example, a logo named "logo 1.png" is requested from baseURL +
		// "/eticket.manager/upload/zbss/logo%201.png".
		bitmapUtils.display(image, Constant.baseURL
				+"/eticket.manager/upload/zbss/" + string,config);
	}

	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.lightblue_top);
		
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));

		topText.setCenter_text(center_text);
		if (MyApplication.sp1.getBoolean("flag", false)) {
			topText.setCenter_string(details.getZbssmcT());
		} else {
			topText.setCenter_string(details.getZbssmcS());
		}

		topText.setRight_text(right_text);
		// right_text is given the shared label here, but this screen attaches no listener to it.
		topText.setRight_string(getResources().getString(R.string.shared));

		topText.setUi_type(Constant.NEARBYDETAILS);
	}
}
