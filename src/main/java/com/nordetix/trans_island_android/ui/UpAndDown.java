/*
 * Shows the boarding and alighting places for a stop by placing an UpFragment in
 * fragment_container beneath a light blue header. The header's back, title and local texts are set
 * up first, then the fragment is added, and the header's right view is handed to the fragment.
 */
package com.nordetix.trans_island_android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.fragment.UpFragment;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.vo.TopText;

// 站点的上下车地点
@ContentView(R.layout.nearby_up_down)
public class UpAndDown extends BaseActivity {
	@ViewInject(R.id.left_text)
	private ImageView left_text;
	@ViewInject(R.id.center_text)
	private TextView center_text;
	@ViewInject(R.id.right_text)
	private ImageView right_text;
	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;
	private TopText topText;
	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		// The header values must be assembled before AppInitTop applies them.
		initTopData();
		AppInitTop.initTop(topText);
		initView();
	}

	private void initView() {
		// The fragment receives the header's right view rather than finding it itself.
		fragment = new UpFragment(right_text);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fragment_container, fragment);
		// The transaction is recorded on the back stack under the fragment's class name.
		ft.addToBackStack(fragment.getClass().getName());
		ft.commit();
	}

	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.lightblue_top);
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));
		topText.setCenter_text(center_text);
		topText.setCenter_string(getResources().getString(
				R.string.nearly_facilities));
		topText.setRight_text(right_text);
		topText.setRight_string(getResources().getString(R.string.local));
		// Tags the header with this screen's UI type for AppInitTop.
		topText.setUi_type(Constant.UPANDDOWN);
	}
}
