/*
 * Application subclass that runs once per process start: it initializes the Baidu map SDK and
 * starts periodic location updates, opens the "BaseData" database, loads preferences and the saved
 * user id, and registers a network observer. Location fixes flow from MyLocationListener into the
 * static fields of Constant and into locData. When the installed version code is 8 or higher and
 * the recorded one is different (for 8) or lower (above 8), the database is dropped and the
 * data_version preferences are reset. Other code reaches this state through getMyApplication and
 * getDataase, which read the static instance that onCreate sets.
 */
package com.nordetix.trans_island_android.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationData;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.data.update.AppBaseCheck;
import com.nordetix.trans_island_android.net_state.AppCheckNet;
import com.nordetix.trans_island_android.net_state.NetChangeObserver;
import com.nordetix.trans_island_android.net_state.NetWorkUtil;
import com.nordetix.trans_island_android.net_state.NetworkStateReceiver;
import com.nordetix.trans_island_android.utils.AppChangeLanguage;
import com.nordetix.trans_island_android.utils.AppExceptionInformation;
import com.nordetix.trans_island_android.utils.AppManager;
import com.nordetix.trans_island_android.utils.AppSIM;

import java.util.List;

public class MyApplication extends Application {



	/**
	 * Set as the first step of onCreate; until then getMyApplication returns null.
	 */
	private static MyApplication application;
	public DbUtils db;
	public static SharedPreferences sp;
	public static SharedPreferences sp1;
	public static SharedPreferences sp2;
	public static SharedPreferences sp3;
	public static SharedPreferences sp4;
	/**
	 * Kept in a field so unRegisterNetworkStateReceiver removes the same object that onCreate
	 * registered.
	 */
	public MyNetChngeOberver observer = new MyNetChngeOberver();// 网络状态改变实例对象
	/**
	 * Null until the first non-null fix arrives, then replaced on every fix.
	 */
	public MyLocationData locData;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	public AppExceptionInformation allException;


	@Override
	public void onCreate() {
		super.onCreate();
		// This must come before the steps below, because getDataase and AppSIM receive this static
		// instance.
		application = this;
		/***
		 * 百度地图初始化和定位
		 */
		SDKInitializer.initialize(getApplicationContext());


		mLocationClient = new LocationClient(getApplicationContext());
			//自己实现了BDLocationListener方法，并把实现类赋值给mLocationClient
		mLocationClient.registerLocationListener(myListener);


			// setLocationOption reads mLocationClient, so it has to run after the client is built
			// and before start, so the options apply from the first request.
			setLocationOption();
		//开启定位
		mLocationClient.start();
		//获取手机SIM卡信息
		AppSIM.getSIMInformation(application);

		//获得数据库实例
		db = getDataase();

		sp = getSharedPreferences("userid", Context.MODE_PRIVATE);
		// Stays 0 when no user id has been saved.
		Constant.USERID = sp.getInt("userid", 0);

		sp1 = getSharedPreferences("language", Context.MODE_PRIVATE);
		sp2 = getSharedPreferences("data_version", Context.MODE_PRIVATE);
		sp3 = getSharedPreferences("screen", Context.MODE_PRIVATE);
		sp4= getSharedPreferences("RMB",Context.MODE_PRIVATE);

		// 应用版本升级后清空数据库和数据版本记录
		if(AppBaseCheck.getVersionCode(getBaseContext())==8){
			// Example: version 8 with stored 0 (fresh install or cleared data) drops the database,
			// while stored 8 leaves it alone, so the reset happens once for version 8.
			if(sp2.getInt("app_version_code",0)!=8){
				try {
					getDataase().dropDb();
				} catch (DbException e) {
					e.printStackTrace();
				}
				// Clearing is committed before the new version code is written, so the code
				// survives the wipe; every other key in data_version is lost.
				getMyApplication().sp2.edit().clear().commit();
				getMyApplication().sp2.edit().putInt("app_version_code", AppBaseCheck.getVersionCode(getBaseContext())).commit();
				}
		}else if(AppBaseCheck.getVersionCode(getBaseContext())>8){
			// Example: installed 10 with stored 9 drops the database and records 10, while stored
			// 10 does nothing. Version codes below 8 skip both branches.
			if(sp2.getInt("app_version_code",0)<AppBaseCheck.getVersionCode(getBaseContext())){
				try {
					getDataase().dropDb();
				} catch (DbException e) {
					e.printStackTrace();
				}
				getMyApplication().sp2.edit().clear().commit();
				getMyApplication().sp2.edit().putInt("app_version_code", AppBaseCheck.getVersionCode(getBaseContext())).commit();
			}
		}

		// One-time first-run step: bz_flag in the "userid" preferences marks it done and rmbFlag
		// in "RMB" starts as true; later starts skip it.
		if(sp.getBoolean("bz_flag", false)==false){
			Editor editor=sp4.edit();
			Editor editor1=sp.edit();
			editor1.putBoolean("bz_flag", true);
			editor1.commit();
			editor.putBoolean("rmbFlag", true);
			editor.commit();
		}


		// Assigned before the observer is registered below, because the observer's callbacks write
		// to spNet.
		spNet = getSharedPreferences("isConnectNet", Context.MODE_PRIVATE);

		appManager = AppManager.getAppManager();
		language = AppChangeLanguage.getAppChangeLanguage();
		language.getLanguage(getApplicationContext());
		NetworkStateReceiver.registerNetworkStateReceiver(this);
		NetworkStateReceiver.registerObserver(observer);

	}


	public static  MyApplication getMyApplication(){
		return application;
	}

	public void showToast(String msg){
		Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Reverses the registration in onCreate: the observer is removed first, then the receiver.
	 */
	public void unRegisterNetworkStateReceiver(){
		NetworkStateReceiver.removeRegisterObserver(observer);
		NetworkStateReceiver.unRegisterNetworkStateReceiver(application);
	}
	
	/**
	 * 获取数据库
	 */
	public static DbUtils getDataase(){
		// Creates a DbUtils for the "BaseData" database on each call; the version reset in
		// onCreate also drops through its own call.
		return DbUtils.create(application,"BaseData");
		
	}
	/**
	 *
	 * 定位的监听器，可以监听到定位相关变量
	 *
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Null fixes are ignored, so Constant and locData keep the previous position.
			if (location!=null){
				Constant.longitude  = location.getLongitude();
				Constant.latitude = location.getLatitude();
				Constant.province = location.getProvince();
				Constant.city = location.getCity();
				Constant.district = location.getDistrict();
				Constant.addrStr = location.getAddrStr();
				Constant.radios = location.getRadius();
				Constant.direction = location.getDirection();

				// Built from the Constant values written just above, so it matches the fix in this
				// same call.
				locData = new MyLocationData.Builder().accuracy(Constant.radios)
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(Constant.direction).latitude(Constant.latitude)
						.longitude(Constant.longitude).build();


			}

		}

	}
	private void setLocationOption(){


		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");
		// With a 5000 ms span the listener is called about every 5 seconds while the client runs;
		// "bd09ll" asks for Baidu latitude and longitude.
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		mLocationClient.setLocOption(option);
	}

	public SharedPreferences spNet;
	private Handler handler = null;
	public AppManager appManager;
	public AppChangeLanguage language;
	private int count = 1;

	@Override
	public Resources getResources() {
		// 每次取资源时都重置为默认配置，语言保留 AppChangeLanguage 设定的
		Resources res = super.getResources();
		// setToDefaults resets fields such as font scale, and only the locale is copied back, so
		// each call discards any other configuration change.
		Configuration config = new Configuration();
		config.setToDefaults();
		config.locale = res.getConfiguration().locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	public class MyNetChngeOberver extends NetChangeObserver {
		@Override
		public void onConnect(NetWorkUtil.NetType type) {
			super.onConnect(type);
			switch (type) {
				case CMNET:
					break;
				case CMWAP:
					break;
				case WIFI:
					break;
				default:
					break;
			}

			// The switch has no effect. true is stored under isNet only when
			// AppCheckNet.isConnectNet returns false; otherwise the saved value is left as it was.
			if (!AppCheckNet.isConnectNet(MyApplication.this)) {
				// 当网络状态发生改变后将结果存入sp中
				spNet.edit().putBoolean("isNet",true).commit();
			}

		}

		@Override
		public void onDisConnect() {
			super.onDisConnect();
			spNet.edit().putBoolean("isNet",false).commit();

		}
	}

	public String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		// Returns null both when the list is null and when no process has the given pid.
		if (runningApps == null) {
			return null;
		}

		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

}
