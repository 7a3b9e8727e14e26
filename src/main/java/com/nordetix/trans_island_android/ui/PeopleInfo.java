/*
 * Shows an information screen made of three parts: a header bar built through TopText and
 * AppInitTop, a list filled from the people_info string array and drawn by SettingAdapter1, and an
 * underlined link that opens a web page in a browser. onCreate injects the annotated views before
 * initData runs, because every later step uses those views. Inside initData, initTopData must run
 * before AppInitTop.initTop, since it builds the TopText object that the call reads.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.adapter.SettingAdapter1;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.vo.TopText;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.people_info)
public class PeopleInfo extends BaseActivity implements
		android.view.View.OnClickListener {

	@ViewInject(R.id.left_text)
	private ImageView left_text;

	@ViewInject(R.id.center_text)
	private TextView center_text;

	@ViewInject(R.id.right_text)
	private ImageView right_text;

	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;

	@ViewInject(R.id.ticket_lend)
	private List<String> list;

	@ViewInject(R.id.listView1)
	private ListView listView1;

	private TopText topText;
	private EditText lend_ticket;
	private EditText menber_id;
	@ViewInject(R.id.text_url)
	private TextView text_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills each @ViewInject field from the layout named in @ContentView, so this call must
		// come before initData touches any of those views.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		initTopData();
		AppInitTop.initTop(topText);

		// Replaces the field with a new list that holds the string array's entries in resource
		// order, one item per entry.
		list = new ArrayList<String>();
		String[] string = getResources().getStringArray(R.array.people_info);
		for (int i = 0; i < string.length; i++) {
			list.add(string[i]);
		}
		// Html.fromHtml turns the <u> tags into an underline span so the text looks like a link;
		// the tap itself is handled in onClick.
		text_url.setText(Html.fromHtml("<u>http://www.coach-company.example/zh/</u>"));
		text_url.setOnClickListener(this);
		listView1.setAdapter(new SettingAdapter1(list, this, 2));

	}

	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.setbg);
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));
		topText.setCenter_text(center_text);
		topText.setCenter_string(getResources().getString(
				R.string.peopeo_information));
		topText.setRight_text(right_text);
		// The ui type constant is read by AppInitTop to decide how the header bar is set up.
		topText.setUi_type(Constant.MAPVIEWCHECK);

	}

	/**
	 * Only the link view has a case here; a click from any other view falls to default and does
	 * nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_url:
			Uri uri = Uri.parse("http://www.coach-company.example/zh/");
			// An ACTION_VIEW intent with an http Uri lets the system choose which installed app
			// opens the page.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
