package com.nordetix.trans_island_android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.ui.MainActivity;
import com.nordetix.trans_island_android.vo.DiquAndZD;

import localserver.LocalServer;

/**
 * 测试与启动的宿主：本地服务器、安装时授予的权限、已连接的网络，
 * 以及系统的职责（运行应用启动的服务和界面、推进主线程）。
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	protected static LocalServer server;
	protected Application app;

	@Before
	public void host() throws Exception {
		if (server == null) {
			server = new LocalServer(new File("stubs/localserver/data.json"));
			server.start(URI.create(System.getProperty("server.url")).getPort());
		}
		app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void closeDatabases() {
		DbUtils.create(app, "BaseData").close();
		DbUtils.create(app, "BasePackageVersionCheck").close();
	}

	/** 像用户打开应用一样启动首页，等启动任务（注册、数据包）做完 */
	protected MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> Constant.USERID != 0 && Constant.bcs_flag && Constant.zwt_flag && Constant.jjrq_flag
				&& Constant.dqs_flag && Constant.zds_flag && Constant.xls_flag && Constant.sytk_flag
				&& Constant.zbsss_flag && Constant.zbtypes_flag && Constant.zdbases_flag && rows(DiquAndZD.class) > 0);
		return main;
	}

	/** 本地表的行数，表不存在时为 -1 */
	protected static int rows(Class<?> entity) {
		try {
			List<?> all = MyApplication.getDataase().findAll(entity);
			return all == null ? -1 : all.size();
		} catch (DbException e) {
			throw new RuntimeException(e);
		}
	}

	/** 推进主线程（每轮一秒）并运行应用启动的服务，直到条件成立 */
	protected void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				startService(intent);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void startService(Intent intent) {
		try {
			Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(c, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** 打开 from 刚启动的界面（系统的职责），返回它 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + ", got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** 像手指一样点一下 */
	protected void tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
