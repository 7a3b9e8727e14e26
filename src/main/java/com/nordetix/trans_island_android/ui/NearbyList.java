/*
 * Lists the nearby facilities of one station, whose id arrives as the "tag" string extra, by
 * reading ZhouBianData rows with that zdid. Tapping a row opens NearbyDetails with that row. The
 * right title button loads the ZhouBianType rows and shows a popup with an "all" header above one
 * row per type. Picking an entry queries again by station (and by type for a type row), refills
 * list_data in place and calls notifyDataSetChanged. While the popup is open the window is dimmed
 * to alpha 0.4, and it goes back to 1.0 when the popup is dismissed.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.adapter.UpDownAdapter;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.vo.TopText;
import com.nordetix.trans_island_android.vo.ZDBaseData;
import com.nordetix.trans_island_android.vo.ZhouBianData;
import com.nordetix.trans_island_android.vo.ZhouBianType;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边内容的列表界面
 */

@ContentView(R.layout.setting)
public class NearbyList extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;// 头部布局
	@ViewInject(R.id.left_text)
	private ImageView left_text;// 返回上一级
	@ViewInject(R.id.center_text)
	private TextView center_text;// 显示当前界面的文字或者图片
	@ViewInject(R.id.right_text)
	private ImageView right_text;// 布局上的其他选项，文字或者图片

	// 显示数据的控件
	@ViewInject(R.id.listView1)
	private ListView zbs_data;

	private UpDownAdapter adapter;// 数据适配器
	private List<ZhouBianData> list_data;// 周边数据
	private DbUtils db;// 数据库访问
	private String tag;// 站点的id
	private ZDBaseData zd;// 站点数据
	private TopText topText;// 头部控件的数据封装

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		list_data = new ArrayList<ZhouBianData>();
		// tag must parse as an integer: Integer.valueOf throws NumberFormatException, which the
		// DbException handler below does not catch.
		tag = getIntent().getStringExtra("tag");
		db = MyApplication.getDataase();
		try {
			// A null result returns here before the adapter, the title bar and the type button are
			// set up.
			if (db.findAll(Selector.from(ZhouBianData.class).where("zdid", "=",
					Integer.valueOf(tag))) != null) {
				list_data = db.findAll(Selector.from(ZhouBianData.class)
						.where("zdid", "=", Integer.valueOf(tag)));
				for (int i = 0; i < list_data.size(); i++) {
					if (MyApplication.sp1.getBoolean("flag", false)/* 语言环境是繁体 */) {
					} else {// 简体
					}
				}
			} else {
				return;
			}

			// The adapter gets list_data itself, which the popup handlers later clear and refill
			// without ever reassigning the field.
			adapter = new UpDownAdapter(this, list_data, 1);
			zbs_data.setAdapter(adapter);
			zbs_data.setOnItemClickListener(this);

			initTopData();
			AppInitTop.initTop(topText);
			right_text.setOnClickListener(this);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {// 传递数据对象
		Intent intent = new Intent(this, NearbyDetails.class);
		// The row object travels as a Serializable extra and is read back by NearbyDetails through
		// getSerializableExtra("details").
		intent.putExtra("details", list_data.get(position));
		startActivity(intent);
	}

	private void initTopData() {
		re_top.setBackgroundResource(R.drawable.lightblue_top);
		
		topText = new TopText();
		topText.setLeft_text(left_text);
		topText.setLeft_string(getResources().getString(R.string.back));

		topText.setCenter_text(center_text);
		// With at least one facility the title comes from the "address" extra; with none it falls
		// back to the guide_name string.
		if (list_data.size() > 0) {
			if (MyApplication.sp1.getBoolean("flag", false))
				topText.setCenter_string(getIntent().getStringExtra("address"));
			else
				topText.setCenter_string(getIntent().getStringExtra("address"));
		} else {
			topText.setCenter_string(getResources().getString(
					R.string.guide_name));
		}

		topText.setRight_text(right_text);
		topText.setRight_string(getResources().getString(R.string.type));

		topText.setUi_type(Constant.NEARBYLIST);
	}

	/**
	 * Filled in onClick just before getPopupWindow, because PopupAdapter reads it for its count
	 * and rows.
	 */
	private List<ZhouBianType> list_zb_type;// 周边类型的数据集

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text:// 选择类型
			try {
				// 判断本地数据库时否有周边的类型数据
				if (db.tableIsExist(ZhouBianType.class)) {
					if (db.findAll(ZhouBianType.class) != null) {
						list_zb_type = db.findAll(ZhouBianType.class);
						getPopupWindow();
					} else {
						Toast.makeText(this,
								getResources().getString(R.string.network),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.network),
							Toast.LENGTH_SHORT).show();
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private PopupWindow popup;

	// 初始化选择周边类型的窗口
	private void getPopupWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.type_popup, null);

		// 创建一个“全部”Item。显示第一行的全部信息
		View textView = LayoutInflater.from(this).inflate(
				R.layout.nearby_tyep_text, null);
		((TextView) textView.findViewById(R.id.textView1)).setText("全部");
		// The header entry brings back every facility of the station with no type filter.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (db.findAll(Selector.from(ZhouBianData.class).where(
							"zdid", "=", Integer.valueOf(tag))) != null) {
						List<ZhouBianData> list_data2 = db.findAll(Selector
								.from(ZhouBianData.class).where("zdid", "=",
										Integer.valueOf(tag)));
						list_data.clear();
						list_data.addAll(list_data2);
						if (MyApplication.sp1.getBoolean("flag", false)/* 语言环境是繁体 */) {
						} else {// 简体
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				popup.dismiss();
			}
		});

		ListView listView = (ListView) popupWindow.findViewById(R.id.listView1);
		// The header sits above the adapter's rows and handles its own clicks, so PopupAdapter's
		// positions still index list_zb_type directly.
		listView.addHeaderView(textView);
		listView.setAdapter(new PopupAdapter());

		// The popup's width comes from a dimension resource, and its height wraps the list.
		int zb_type_pop_width = (int) (getResources().getDimension(
				R.dimen.zb_type_pop_width));
		popup = new PopupWindow(popupWindow, zb_type_pop_width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setAnimationStyle(R.style.popwin);// 动画效果

		// A background drawable is set because older platform versions need one before a touch
		// outside or the back key dismisses a PopupWindow.
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popup.setBackgroundDrawable(cd);
		// 弹出时调暗窗口背景
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);

		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		// Drops down under the type button; update applies the outside-touch and focus settings
		// made above.
		popup.showAsDropDown(right_text);
		popup.update();

		// 设置取消窗口后的回调
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * One row per facility type; the count and labels come from list_zb_type.
	 */
	public class PopupAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list_zb_type.size();
		}

		@Override
		public Object getItem(int position) {
			return list_zb_type.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			RelativeLayout re;
			TextView text_name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(NearbyList.this).inflate(
						R.layout.nearby_tyep_text, parent, false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The child views are looked up again on every call, and a new click listener is
			// attached each time, so the position captured by the listener is always the row being
			// shown.
			holder.re = (RelativeLayout) convertView.findViewById(R.id.re);
			holder.text_name = (TextView) convertView
					.findViewById(R.id.textView1);
			// Same language switch as elsewhere: true shows getMcT and false shows getMcS.
			if (MyApplication.sp1.getBoolean("flag", false)/* 语言环境是繁体 */) {
				holder.text_name.setText(list_zb_type.get(position).getMcT());
			} else {// 简体
				holder.text_name.setText(list_zb_type.get(position).getMcS());
			}

			holder.re.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Filters by both station id and type id; a null result leaves the list
						// unchanged, but the popup is still dismissed.
						if (db.findAll(Selector
								.from(ZhouBianData.class)
								.where("zdid", "=", Integer.valueOf(tag))
								.and("zbsstypeid",
										"=",
										Integer.valueOf(list_zb_type.get(position)
												.getZbsstypeid()))) != null) {
							List<ZhouBianData> list_data2 = db.findAll(Selector.from(
									ZhouBianData.class)
									.where("zdid", "=", Integer.valueOf(tag))
									.and("zbsstypeid",
											"=",
											Integer.valueOf(list_zb_type.get(position)
													.getZbsstypeid())));
							list_data.clear();
							list_data.addAll(list_data2);
							if (MyApplication.sp1.getBoolean("flag", false)/* 语言环境是繁体 */) {
							} else {// 简体
							}
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					// Called whether or not the query succeeded, so the list redraws from whatever
					// list_data now holds.
					adapter.notifyDataSetChanged();
					popup.dismiss();
				}
			});
			return convertView;
		}

	}
}
