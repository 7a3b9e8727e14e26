/*
 * Finds every area that has nearby facilities at one of its stations and marks each area that has
 * coordinates on a scaled map. Tapping a marker opens UpAndDown for that area. The data comes from
 * the local database in three steps: distinct station ids from zbs, then the area links in
 * DiquAndZD, then the area rows in DiquData, which are collected into list_data. list_data and
 * long_lat are kept in step so that the locate button can turn LocationCompare's index back into
 * an area. The chosen area is kept in s and shown again on every onResume.
 */
package com.nordetix.trans_island_android.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.core.Bubble;
import com.nordetix.trans_island_android.core.Shape;
import com.nordetix.trans_island_android.core.ShapeExtension;
import com.nordetix.trans_island_android.utils.AddShape;
import com.nordetix.trans_island_android.utils.AppInitTop;
import com.nordetix.trans_island_android.utils.ImageAnimation;
import com.nordetix.trans_island_android.utils.LocationCompare;
import com.nordetix.trans_island_android.utils.ScaleBitmap;
import com.nordetix.trans_island_android.view.HighlightImageView;
import com.nordetix.trans_island_android.view.ImageMap;
import com.nordetix.trans_island_android.vo.DiquAndZD;
import com.nordetix.trans_island_android.vo.DiquData;
import com.nordetix.trans_island_android.vo.TopText;
import com.nordetix.trans_island_android.vo.ZhouBianData;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边设施所在的地区
 */
@ContentView(R.layout.nearby)
public class Nearby extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.re_top)
	private RelativeLayout re_top;// 头部布局
	@ViewInject(R.id.left_text)
	private ImageView left_text;// 返回上一级
	@ViewInject(R.id.center_text)
	private TextView center_text;// 显示当前界面的文字或者图片
	@ViewInject(R.id.right_text)
	private ImageView right_text;// 布局上的其他选项，文字或者图片
	@ViewInject(R.id.map_info)
	private ImageMap map_info;// 地图
	/**
	 * Filled only by initUI; an area linked to several stations is added once per link, because
	 * addAll does not merge equal rows.
	 */
	private List<DiquData> list_data;// 地区的数据
	private HighlightImageView map_listener;
	/**
	 * One position string per kept area, in the same order as list_data once initUI's marking loop
	 * has run.
	 */
	private List<String> long_lat;
	private TopText topText;
	private boolean on_flag = false;
	private String tag = "";
	private Bubble bubble;
	private List<DiquAndZD> listdq;// 地区id的数据
	private List<ZhouBianData> list_zhoubian;// 周边数据
	private DbUtils db;
	private Bitmap free;
	/**
	 * image2 and set are handed both to ImageAnimation.getHandler and to every locationDiQu call,
	 * so those calls share the same arrays.
	 */
	private ImageView[] image2 = new ImageView[4];
	private AnimationSet set[] = new AnimationSet[5];
	// 缩放按钮
	@ViewInject(R.id.add_scale)
	private Button add_scale;// 放大
	@ViewInject(R.id.sub_scale)
	private Button sub_scale;// 缩小
	private ScaleGestureDetector mScaleDetector;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		initTopData();
		AppInitTop.initTop(topText);

		right_text.setOnClickListener(this);
		add_scale.setOnClickListener(this);
		sub_scale.setOnClickListener(this);

		long_lat = new ArrayList<String>();
		handler = ImageAnimation.getHandler(image2, set);
		list_data = new ArrayList<DiquData>();
		list_zhoubian = new ArrayList<ZhouBianData>();
		map_listener = map_info.getHighlightImageView();
		// Application-wide database, shared with the other screens through MyApplication.
		db = MyApplication.getDataase();
		try {
			// 查询周边数据中所有不重复的站点ID
			String sql = "SELECT distinct zbs.zdid from zbs";
			// Without the zbs table no query runs, list_data stays empty, no marker is drawn and
			// the locate button does nothing.
			if (db.tableIsExist(ZhouBianData.class)) {
				Cursor cursor = db.getDatabase().rawQuery(sql, null);
				// Each distinct station id is followed to its area links by siteid and then to the
				// area rows by dqid; every lookup runs once for the null check and again to keep
				// the result.
				while (cursor.moveToNext()) {
					// 在表格中查询siteid等于cursor找到的站点ID的地区
					if (db.findAll(Selector.from(DiquAndZD.class).where(
							"siteid", "=", cursor.getInt(0))) != null) {
						listdq = db
								.findAll(Selector.from(DiquAndZD.class).where(
										"siteid", "=", cursor.getInt(0)));
						if (listdq != null) {
							for (DiquAndZD dq_and_zd : listdq) {
								if (db.findAll(Selector.from(DiquData.class)
										.where("dqid", "=",
												dq_and_zd.getAreaId())) != null) {
									List<DiquData> diqu = db.findAll(Selector
											.from(DiquData.class).where("dqid",
													"=", dq_and_zd.getAreaId()));
									list_data.addAll(diqu);
								}
							}
						}
					}
				}
				cursor.close();
			}
			map_listener
					.setOnShapeClickListener(new ShapeExtension.OnShapeActionListener() {
						@Override
						public void onShapeClick(Shape shape, float xOnImage,
								float yOnImage) {
							// The shape tag is the area's dqid as a string (set from getDqid() +
							// "" in showPosition1), and UpAndDown receives it under "tag".
							map_listener.redrawShapes(shape.tag);
							Intent intent = new Intent(Nearby.this,
									UpAndDown.class);
							intent.putExtra("tag", (String) shape.tag);
							startActivity(intent);
						}
					});
		} catch (DbException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = ScaleBitmap.readBitMap(this, R.drawable.map_image);
		// The width and height arguments are not used by Small, which also recycles the bitmap it
		// is given, so only free is kept.
		free = Small(bitmap, bitmap.getWidth(), bitmap.getHeight());
		map_info.setMapBitmap(free);

		for (int i = 0; i < list_data.size(); i++) {// 标记有坐标的地区
			// An area is marked only when both X and Y are nonzero; for example X=120, Y=0 is
			// dropped.
			if ((list_data.get(i).getX()==0 | list_data.get(i).getY()==0) == false) {
				AddShape.showPosition1(map_info, list_data.get(i).getDqid() + "",
						list_data.get(i).getDqmc(), list_data.get(i).getX(), list_data
								.get(i).getY(), 0, true);
				// LocationCompare's index is used on list_data, so a skipped area is taken out of
				// list_data to keep long_lat indexes in line with it.
				long_lat.add(list_data.get(i).getPosition());
			} else {
				// Stepping i back makes the element that moved into slot i be checked next instead
				// of skipped.
				list_data.remove(i--);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// free is the only map bitmap still held once Small has recycled the others, so it is
		// released here and the field cleared.
		if (free != null && !free.isRecycled())
		{
			free.recycle();
			free = null;
			System.gc();
		}
	}
	/**
	 * Builds the TopText that AppInitTop.initTop reads, so it must run before that call.
	 */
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

		topText.setUi_type(Constant.NEARBY);
	}
	/**
	 * Area last chosen by the locate button; it stays null until the first tap, so onResume
	 * animates nothing before then.
	 */
	DiquData s;
	@Override
	protected void onResume() {
		super.onResume();
		if (s != null) {
			ImageAnimation.locationDiQu(s, map_info, handler, this, image2, set,
					2);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		on_flag = true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_scale:// 放大
			// Zooming in is allowed only while the scale is below 1; at 1 or above, the add button
			// gets its disabled drawable and the map is not scaled.
			if(map_listener.getScale()<1){
				sub_scale.setBackgroundResource(R.drawable.btn_sub_selector);
				add_scale.setBackgroundResource(R.drawable.btn_add_selector);
				map_listener.postScaleToImage(1.05f, 250, 350);
				map_listener.moveBy(0, 0);// 移动地图的位置
			} else {
				add_scale.setBackgroundResource(R.drawable.add_no_press);
			}
			break;
		case R.id.sub_scale:// 缩小
				// Zooming out is allowed only while the scale is above the view's minimum; at the
				// minimum, the sub button looks disabled and the add button is restored.
				if(map_listener.getScale()>map_listener.getMinScale()){
				map_listener.moveBy(0, 0);// 移动地图的位置
				sub_scale.setBackgroundResource(R.drawable.btn_sub_selector);
				map_listener.postScaleToImage(0.95f, 250, 350);
			} else {
				add_scale.setBackgroundResource(R.drawable.btn_add_selector);
				sub_scale.setBackgroundResource(R.drawable.sub_no_press);
			}
			break;
		case R.id.right_text:
			// Guarding on the list being empty keeps get() from being called on an empty list;
			// long_lat is as long as list_data.
			if (list_data.size()>0) {
				// 判断最短距离，并得到地区
				s = list_data.get(LocationCompare.getMinDistanceIndex(long_lat));
				ImageAnimation.locationDiQu(s, map_info, handler, this, image2,
						set, 2);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 根据保存的屏幕宽度缩放图片
	 * 
	 * @param bitmap
	 *            要缩放的图片
	 * @param width
	 *            未使用
	 * @param height
	 *            未使用
	 * @return 缩放后的图片
	 */
	public Bitmap Small(Bitmap bitmap, float width, float height) {
		// Scales to a fixed target size chosen by the screen width saved in sp3: above 1280 gives
		// 2880x4773, above 900 gives 2160x3580, 720 or more gives 1440x2387, and anything smaller
		// gives 1080x1790; a missing width reads as 0 and falls into the last case. For example, a
		// saved width of 1080 and a 1000x1657 source give scale factors of 2.16 and about 2.16.
		Matrix matrix = new Matrix();
		if (MyApplication.sp3.getFloat("width", 0) > 1280) {//屏幕宽度大于1280
			matrix.postScale(2880f / bitmap.getWidth(), 4773f
					/ bitmap.getHeight()); //长和宽放大缩小的比例
		} else if (MyApplication.sp3.getFloat("width", 0) > 900) {//屏幕宽度大于900
			matrix.postScale(2160f / bitmap.getWidth(), 3580f
					/ bitmap.getHeight());
		} else if (MyApplication.sp3.getFloat("width", 0) >= 720) {//屏幕宽度不小于720
			matrix.postScale(1440f / bitmap.getWidth(), 2387f
					/ bitmap.getHeight());
		} else {
			matrix.postScale(1080f / bitmap.getWidth(), 1790f
					/ bitmap.getHeight());
		}
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		// ARGB_4444 uses 2 bytes per pixel, so a 2160x3580 result takes about 15.5 MB; both the
		// scaled bitmap and the input are recycled afterwards, so the caller must not use the
		// input again.
		Bitmap img2 = resizeBmp.copy(Bitmap.Config.ARGB_4444, false);
		resizeBmp.recycle(); // 记得回收哦  
		bitmap.recycle(); // 记得回收哦  
		return img2;
	}
}
