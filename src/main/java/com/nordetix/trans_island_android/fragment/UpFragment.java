/*
 * Shows the map image with a marker for every site linked to the area named by the launching
 * intent's "tag" extra, and reacts to taps on it. initView loads the sites through initData's
 * chain of database lookups: area-to-site links, then the nearby rows for each site, then the base
 * site records. It then scales the map bitmap and draws a shape for each site that has
 * coordinates. Tapping a shape opens NearbyList. Clicking the view given to the constructor picks
 * a site via LocationCompare and animates to it, and onResume replays that animation. The scaled
 * bitmap is owned here and recycled in onDestroy.
 */
package com.nordetix.trans_island_android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.core.Shape;
import com.nordetix.trans_island_android.core.ShapeExtension;
import com.nordetix.trans_island_android.ui.NearbyList;
import com.nordetix.trans_island_android.utils.AddShape;
import com.nordetix.trans_island_android.utils.ImageAnimation;
import com.nordetix.trans_island_android.utils.LocationCompare;
import com.nordetix.trans_island_android.utils.ScaleBitmap;
import com.nordetix.trans_island_android.view.HighlightImageView;
import com.nordetix.trans_island_android.view.ImageMap;
import com.nordetix.trans_island_android.vo.DiquAndZD;
import com.nordetix.trans_island_android.vo.ZDBaseData;
import com.nordetix.trans_island_android.vo.ZhouBianData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class UpFragment extends Fragment implements View.OnClickListener {
	private List<ZhouBianData> zhoubian_list;
	private List<DiquAndZD> list_diqu;
	/**
	 * Positions of drawn sites only, in drawing order; this list is what LocationCompare searches
	 * in onClick.
	 */
	private List<String> long_lat;
	private ImageView right_text;
	private ImageMap map;
	Handler handler;
	/**
	 * image2 and set are always handed together to ImageAnimation, both for the handler and for
	 * each locate animation.
	 */
	private ImageView[] image2 = new ImageView[4];
	private AnimationSet[] set = new AnimationSet[5];
	/**
	 * The scaled map bitmap shown by map; it is released in onDestroy.
	 */
	private Bitmap free;
	private DbUtils db;

	private List<ZDBaseData> zdbase_list;
	private String tag;


	/**
	 * Set only by onClick; when non-null, onResume replays the locate animation.
	 */
	private ZDBaseData selectedSite;
	/**
	 * Only clicks on a view with id right_text are acted on, and the list they use is built later,
	 * in onCreateView.
	 */
	public UpFragment(ImageView right_text) {
		this.right_text = right_text;
		right_text.setOnClickListener(this);
		long_lat = new ArrayList<String>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.up_down_fragment, container,
				false);
		initView(view);
		return view;
	}
	private void initView(final View view) {
		// initData parses tag with Integer.valueOf, so it must be a numeric string; only
		// DbException is caught there.
		tag=getActivity().getIntent().getStringExtra("tag");
		// db must be assigned before initData runs, because initData queries it.
		db=MyApplication.getDataase();
		map = (ImageMap) view.findViewById(R.id.map_up_down);
		long_lat.clear();
		initData();
		Bitmap bitmap = ScaleBitmap.readBitMap(getActivity(),
				R.drawable.map_image);
		// Small recycles the bitmap it is given, so only free is used from here on.
		free = Small(bitmap, bitmap.getWidth(), bitmap.getHeight());
		map.setMapBitmap(free);
		final HighlightImageView map_listener = map.getHighlightImageView();
		map_listener.setFlag(true);
		map_listener
				.setOnShapeClickListener(new ShapeExtension.OnShapeActionListener() {
					@Override
					public void onShapeClick(Shape shape, float xOnImage,
							float yOnImage) {
						// The tapped shape is highlighted before NearbyList starts, and the
						// shape's tag and text travel as extras.
						map_listener.redrawShapes(shape.tag);
						Intent intent = new Intent(getActivity(),
								NearbyList.class);
						intent.putExtra("tag", (String) shape.tag);
						intent.putExtra("address", shape.getText());
						startActivity(intent);
					}
				});
		for (int i = 0; i < zdbase_list.size(); i++) {
			// sites without map coordinates are not drawn
			boolean xMissing = zdbase_list.get(i).getX() == 0, yMissing = zdbase_list.get(i)
					.getY() == 0;
			// A site is drawn only when both coordinates are non-zero; for example, x=0, y=35 is
			// skipped.
			if (!(xMissing | yMissing)) {
				long_lat.add(zdbase_list.get(i).getPosition());
				AddShape.showPosition(map, zdbase_list.get(i).getZdbaseid() + "", zdbase_list.get(i).getZdmc(), zdbase_list
						.get(i).getX(), zdbase_list.get(i).getY(), 1);
			} else {
				// kept out of zdbase_list too, so its indices stay those of long_lat
				zdbase_list.remove(i--);
			}

		}
	}

	/**
	 * Appends to zdbase_list the base record of each nearby row's zdid, for every site linked to
	 * the area; zhoubian_list keeps only the last site's rows. An empty query result skips that
	 * branch, and a DbException keeps whatever was added before it. This method also creates the
	 * handler used by the locate animations.
	 */
	private void initData() {
		zhoubian_list = new ArrayList<ZhouBianData>();
		zdbase_list=new ArrayList<ZDBaseData>();
		handler = ImageAnimation.getHandler(image2, set);
		try {
			if (db.findAll(Selector.from(DiquAndZD.class).where("areaId", "=", Integer.valueOf(tag)))!=null) {
				list_diqu = db.findAll(Selector.from(DiquAndZD.class).where("areaId", "=", Integer.valueOf(tag)));
				for (DiquAndZD dq_and_zd : list_diqu) {
					if(db.findAll(Selector.from(ZhouBianData.class).where("zdid", "=", Integer.valueOf(dq_and_zd.getSiteID())))!=null){
						zhoubian_list = db.findAll(Selector.from(ZhouBianData.class).where("zdid", "=",Integer.valueOf(dq_and_zd.getSiteID())));
						for (ZhouBianData zb : zhoubian_list) {
							if(db.findFirst(Selector.from(ZDBaseData.class).where("zdbaseid", "=", Integer.valueOf(zb.getZdid())))!=null){
								ZDBaseData zd = db.findFirst(Selector.from(ZDBaseData.class).where("zdbaseid", "=", Integer.valueOf(zb.getZdid())));
								zdbase_list.add(zd);
							}
						}
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.right_text:
				// Nothing happens while no sites were drawn.
				if (zdbase_list.size()>0) {
					// The index returned from long_lat is read against zdbase_list, which holds the
					// drawn sites in the same order.
					selectedSite=zdbase_list.get(LocationCompare.getMinDistanceIndex(long_lat));
					ImageAnimation.locationDiQu1(selectedSite,map, handler, getActivity(), image2, set, 2);
				}
				break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if (selectedSite != null) {
			ImageAnimation.locationDiQu1(selectedSite,map, handler, getActivity(), image2, set, 2);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The guard prevents a second recycle, and clearing free stops anything from drawing the
		// recycled bitmap.
		if (free != null && !free.isRecycled()) {
			free.recycle();
			free = null;
			System.gc();
		}

	}
	// scales the map to a fixed size chosen by the stored screen width
	public Bitmap Small(Bitmap bitmap, float width, float height) {
		Matrix matrix = new Matrix();
		// The stored width defaults to 0, which falls to the last branch (1080x1790). Each branch
		// scales x and y separately to reach its exact target; for example, width 1080 takes the
		// >900 branch, and a 540x895 source is scaled by 4.0 both ways to 2160x3580.
		if(MyApplication.sp3.getFloat("width", 0) > 1280){
			matrix.postScale(2880.0F / bitmap.getWidth(), 4773.0F / bitmap.getHeight());
		}else if(MyApplication.sp3.getFloat("width", 0) > 900){
			matrix.postScale(2160.0F / bitmap.getWidth(), 3580.0F / bitmap.getHeight());
		}else if(MyApplication.sp3.getFloat("width", 0) >= 720){
			matrix.postScale(1440.0F / bitmap.getWidth(), 2387.0F / bitmap.getHeight());
		}else{
			matrix.postScale(1080.0F / bitmap.getWidth(), 1790.0F / bitmap.getHeight());
		}
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// ARGB_4444 uses half the bytes per pixel of ARGB_8888. Both the intermediate and the
		// source are recycled, so callers must not touch the passed bitmap afterwards.
		Bitmap img2 = resizeBmp.copy(Bitmap.Config.ARGB_4444, false);
		resizeBmp.recycle();
		bitmap.recycle();
		return img2;
	}
}
