/*
 * Starts the app under Robolectric with native graphics on a 360 by 640 dp screen. It prints the
 * local server address, the home tile labels, the member credentials and the row count of each
 * table in TABLES. It then renders the home screen into target/home.png, and it asserts nothing.
 */
package com.nordetix.trans_island_android;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.ui.MainActivity;

/**
 * 启动应用（README 的启动命令）：本地服务器、应用与首页，打印首页与启动任务存下的内容，
 * 并把首页的图存到 target/home.png。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("local server: " + server.getBaseUrl());
		MainActivity main = home();
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		System.out.println("home screen tiles:");
		for (int i = 0; i < grid.getChildCount(); i++) {
			System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.textView1)).getText());
		}
		System.out.println("member: userid=" + Constant.USERID + " password=" + Constant.PASSWORD);
		System.out.println("stored by the start-up jobs:");
		for (String table : TABLES) {
			System.out.println("  " + table + ": " + count(table) + " rows");
		}
		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode lets
		// drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// mkdirs creates target when missing, and its result is ignored, so an existing directory
		// is fine.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("home screen picture: target/home.png");
	}
}
