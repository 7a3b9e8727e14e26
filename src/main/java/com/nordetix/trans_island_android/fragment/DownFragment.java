/*
 * Plots on a map image the stations linked to one region and opens NearbyList when a marker is
 * tapped. The region id is the host activity's tag extra; initData follows it from XianluData rows
 * with that zddqid to their BanciData rows, then to each run's ZhandianData rows of type 1, keeps
 * one row per zdbaseid and swaps each for its ZDBaseData row. initView then draws a marker for
 * each base row with both coordinates nonzero. All results live in fields filled once per view
 * creation.
 */
package com.nordetix.trans_island_android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.core.Shape;
import com.nordetix.trans_island_android.core.ShapeExtension;
import com.nordetix.trans_island_android.ui.NearbyList;
import com.nordetix.trans_island_android.utils.AddShape;
import com.nordetix.trans_island_android.view.HighlightImageView;
import com.nordetix.trans_island_android.view.ImageMap;
import com.nordetix.trans_island_android.vo.BanciData;
import com.nordetix.trans_island_android.vo.XianluData;
import com.nordetix.trans_island_android.vo.ZDBaseData;
import com.nordetix.trans_island_android.vo.ZhandianData;

import java.util.ArrayList;
import java.util.List;

public class DownFragment extends Fragment {
	private List<BanciData> banci_list;
	/**
	 * One BanciData list per route, in route order.
	 */
	private List<List<BanciData>> banci_all;
	private List<XianluData> xianlu_list;
	private List<ZhandianData> store_lsit;
	private DbUtils db;
	private String tag;
	private ImageMap map;
	/**
	 * Type-1 ZhandianData rows, at most one per zdbaseid, in the order first met.
	 */
	private List<ZhandianData> down_zhandian_list;
	/**
	 * ZDBaseData rows for down_zhandian_list in the same order, without stations that have no base
	 * row.
	 */
	private List<ZDBaseData> down;
	private ZDBaseData zd_base;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.up_down_fragment, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// A missing or non-numeric tag makes Integer.valueOf in initData throw
		// NumberFormatException, which is caught there, so the map shows no markers.
		tag = getActivity().getIntent().getStringExtra("tag");
		down_zhandian_list = new ArrayList<>();
		down = new ArrayList<>();
		db = MyApplication.getDataase();
		map = (ImageMap) view.findViewById(R.id.map_up_down);
		initData();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_image, new BitmapFactory.Options());
		map.setMapBitmap(bitmap);
		HighlightImageView map_listener = map.getHighlightImageView();
		// The tapped marker's tag string is passed on as the tag extra of NearbyList.
		map_listener.setOnShapeClickListener(new ShapeExtension.OnShapeActionListener() {

			@Override
			public void onShapeClick(Shape shape, float xOnImage, float yOnImage) {
				Intent intent = new Intent(getActivity(), NearbyList.class);
				intent.putExtra("tag", (String) shape.tag);
				startActivity(intent);
			}
		});
		// A base row with x or y equal to 0 gets no marker; showPosition receives the base id as
		// text, the getZdmc name, both coordinates and 0.
		for (int i = 0; i < down.size(); i++) {
			if (down.get(i).getX() != 0 & down.get(i).getY() != 0)
				AddShape.showPosition(map, down.get(i).getZdbaseid() + "", down.get(i).getZdmc(), down.get(i).getX(),
						down.get(i).getY(), 0);
		}
	}

	private void initData() {
		banci_all = new ArrayList<>();
		try {
			if (db.findAll(Selector.from(XianluData.class).where("zddqid", "==", Integer.valueOf(tag))) != null) {
				xianlu_list = db.findAll(Selector.from(XianluData.class).where("zddqid", "==", Integer.valueOf(tag)));
				if (xianlu_list != null & xianlu_list.size() > 0) {
					for (XianluData xianlu : xianlu_list) {
						if (db.findAll(Selector.from(BanciData.class).where("xlid", "==", xianlu.getXlid())) != null) {
							banci_list = db.findAll(Selector.from(BanciData.class).where("xlid", "==", xianlu.getXlid()));
							banci_all.add(banci_list);
						}
					}
					if (banci_all != null & banci_all.size() > 0) {
						for (List<BanciData> li : banci_all) {
							for (BanciData banci : li) {
								if (db.tableIsExist(ZhandianData.class)) {
									if (db.findAll(Selector.from(ZhandianData.class).where("bcid", "=",
											banci.getBcid())) != null) {
										store_lsit = db.findAll(Selector.from(ZhandianData.class).where("bcid", "=",
												banci.getBcid()));
										for (ZhandianData zd : store_lsit) {
											if (zd.getType() == 1) {
												// add the station only if its base id is not listed yet
												int count = down_zhandian_list.size();
												// count starts at the list size and drops once per
												// match, so it still equals the size only for a new
												// id: with ids 4 and 7 listed, an id of 7 leaves
												// count at 1 and is skipped, while 9 leaves it at 2
												// and is added.
												for (int j = 0, size = down_zhandian_list.size(); j < size; j++) {
													if (zd.getZdbaseid() == down_zhandian_list.get(j).getZdbaseid()) {
														count--;
													}
												}
												if (count == down_zhandian_list.size()) {
													down_zhandian_list.add(zd);
												}
											}
										}
									}
								}
							}
						}

					}
				}
			}
		} catch (NumberFormatException e) {
			// A failure here keeps whatever rows were collected so far, and the ZDBaseData lookup
			// below still runs on them.
			e.printStackTrace();
		} catch (DbException e) {
			e.printStackTrace();
		}
		try {
			// With no ZDBaseData table, down stays empty and no markers are drawn.
			if (db.tableIsExist(ZDBaseData.class)) {
				// Each unique station gets its ZDBaseData row; a station without one is left out.
				for (ZhandianData zd : down_zhandian_list) {
					if (db.findFirst(Selector.from(ZDBaseData.class).where("zdbaseid", "=", zd.getZdbaseid())) != null) {
						zd_base = db.findFirst(Selector.from(ZDBaseData.class).where("zdbaseid", "=", zd.getZdbaseid()));
						down.add(zd_base);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
}
