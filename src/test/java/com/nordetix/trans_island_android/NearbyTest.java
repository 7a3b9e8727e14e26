/*
 * Drives the nearby-facilities flow through the UI: the area map on the home screen's fifth tile,
 * the stations of one area, the facilities near one station, one facility's details, and its map
 * marker. Map taps are computed rather than hard-coded. shapes reads the private shape map of a
 * HighlightImageView by reflection, and tapShape projects a shape's centre through the view's
 * image matrix into screen coordinates. Row counts are read only after idle() has run.
 */
package com.nordetix.trans_island_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.core.Shape;
import com.nordetix.trans_island_android.ui.MainActivity;
import com.nordetix.trans_island_android.ui.MapViewCheck;
import com.nordetix.trans_island_android.ui.Nearby;
import com.nordetix.trans_island_android.ui.NearbyDetails;
import com.nordetix.trans_island_android.ui.NearbyList;
import com.nordetix.trans_island_android.ui.UpAndDown;
import com.nordetix.trans_island_android.view.HighlightImageView;
import com.nordetix.trans_island_android.view.ImageMap;

/**
 * 周边设施（首页第 5 格）：地区地图 → 地区的车站 → 车站附近的设施（按类型）→ 设施详情与图标 → 地图
 */
public class NearbyTest extends AppTest {

	/** 缩放地区地图，点“澳門半島”；点车站“關閘”；按类型筛选；看详情、图标和地图；回到地区地图定位到最近的地区点气泡 */
	@Test
	public void browseNearby() {
		MainActivity main = home();
		Nearby nearby = next(tile(main, 4), Nearby.class);
		HighlightImageView areas = ((ImageMap) nearby.findViewById(R.id.map_info)).getHighlightImageView();
		assertEquals("[1, 3, 4]", shapes(areas).keySet().toString());
		float scale = areas.getScale();
		tap(nearby.findViewById(R.id.add_scale));
		// One tap on add_scale must multiply the scale by exactly 1.05, and the 1e-4 tolerance
		// absorbs float rounding. sub_scale only has to bring the scale below the starting value.
		assertEquals(scale * 1.05f, areas.getScale(), 1e-4);
		tap(nearby.findViewById(R.id.sub_scale));
		assertTrue(areas.getScale() < scale);
		tapShape(areas, "3");
		UpAndDown up = next(nearby, UpAndDown.class);
		assertEquals("3", up.getIntent().getStringExtra("tag"));

		HighlightImageView stations = ((ImageMap) up.findViewById(R.id.map_up_down)).getHighlightImageView();
		assertEquals("[104, 105]", shapes(stations).keySet().toString());
		tapShape(stations, "104");
		NearbyList list = next(up, NearbyList.class);
		assertEquals("關閘", text(list, R.id.center_text));
		ListView rows = list.findViewById(R.id.listView1);
		// Child views are counted only after idle() lets queued UI work run.
		idle();
		assertEquals(1, rows.getChildCount());
		assertEquals("關閘酒店", text(rows.getChildAt(0), R.id.name));
		// 类型：第 0 行“全部”，再是 餐飲、酒店
		type(list, 1);
		// Filtering by popup row 1 hides the station's only facility, and row 0 brings it back.
		assertEquals(0, rows.getChildCount());
		type(list, 0);
		assertEquals(1, rows.getChildCount());

		item(rows, 0);
		NearbyDetails details = next(list, NearbyDetails.class);
		assertEquals("關閘酒店", text(details, R.id.center_text));
		assertEquals("澳門關閘廣場2號", text(details, R.id.zbAddress));
		assertEquals("步行五分鐘到關閘", text(details, R.id.zbDetails));
		ImageView logo = details.findViewById(R.id.image);
		// The logo arrives asynchronously, so the test polls until the image view holds a
		// BitmapDrawable.
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
		tap(details.findViewById(R.id.re));
		assertMarker(next(details, MapViewCheck.class), 113.5495, 22.2135);

		// 定位：气泡出在离我（22.2,113.55）最近的地区上（波纹动画一直跑，放在最后）
		tap(nearby.findViewById(R.id.right_text));
		tap(nearby.findViewById(R.id.viewBubble));
		assertEquals("3", next(nearby, UpAndDown.class).getIntent().getStringExtra("tag"));
	}

	/** 没有坐标的地区不标出，定位仍落在最近的地区“澳門半島”上 */
	@Test
	public void locateWithAreasNotMarked() {
		MainActivity main = home();
		// Zeroing x for areas 1 and 4 is what makes them count as having no coordinates. It must
		// happen before Nearby opens so that the map is built from the altered rows.
		MyApplication.getDataase().getDatabase().execSQL("update dqs set x = 0 where dqid in (1, 4)");
		Nearby nearby = next(tile(main, 4), Nearby.class);
		tap(nearby.findViewById(R.id.right_text));
		tap(nearby.findViewById(R.id.viewBubble));
		assertEquals("3", next(nearby, UpAndDown.class).getIntent().getStringExtra("tag"));
	}

	@SuppressWarnings("unchecked")
	private static Map<Object, Shape> shapes(HighlightImageView map) {
		try {
			Field f = HighlightImageView.class.getDeclaredField("shapes");
			f.setAccessible(true);
			return (Map<Object, Shape>) f.get(map);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** 手指点地图上的图形（图钉的尖在中心点，点在它上方一点） */
	private static void tapShape(HighlightImageView map, String tag) {
		// Shape centres are in image coordinates, and mapPoints applies the current matrix, so
		// taps stay on target after zooming. An unknown tag makes get return null and fails here.
		PointF c = shapes(map).get(tag).getCenterPoint();
		float[] p = { c.x, c.y };
		map.getImageMatrix().mapPoints(p);
		// DOWN and UP land on the same spot with no MOVE in between, so the view sees a tap rather
		// than a drag.
		touch(map, MotionEvent.ACTION_DOWN, p[0], p[1] - 2);
		touch(map, MotionEvent.ACTION_UP, p[0], p[1] - 2);
		idle();
	}

	/** 点右上的“类型”，在弹出的列表里点第 i 行 */
	private void type(NearbyList list, int i) {
		tap(list.findViewById(R.id.right_text));
		// The latest popup window is the type list opened by the tap just before.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView types = popup.getContentView().findViewById(R.id.listView1);
		idle();
		View row = types.getChildAt(i);
		(i == 0 ? row : row.findViewById(R.id.re)).performClick();
		idle();
	}
}
