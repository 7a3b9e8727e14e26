/*
 * Checks whether a different app build is published and, if so, downloads it while showing a
 * progress notification that opens the installer when tapped. isVersionDifferent compares the
 * installed versionName with the first AppInfo row in the "BaseData" database. DownloadApk calls
 * it and, when it returns true, downloads that row's url to a fixed file on external storage. Each
 * progress callback rebuilds the notification through createNotification, which calls updateApp
 * first so the static pendingIntent points at that file. The notification objects and the last
 * percentage live in static fields shared by these methods.
 */
package com.nordetix.trans_island_android.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nordetix.trans_island_android.R;
import com.nordetix.trans_island_android.data.update.AppDataUpdate;
import com.nordetix.trans_island_android.vo.AppInfo;

import java.io.File;

/**
 * @describe: 描述: 检测应用版本更新
 */
public class AppVersion {

    /**
     * Written by updateApp and read by createNotification immediately afterwards.
     */
    private static PendingIntent pendingIntent;
    private static NotificationManager notificationManager;
    private static Notification notification;
    static RemoteViews contentView;
    private static Intent updateIntent;
    /**
     * Last reported download percentage, in the range 0 to 100.
     */
    private static int position = 0;
    /**
     * Every notification is posted under this one id, so each progress update replaces the
     * previous one instead of adding another.
     */
    private static int notification_id = 0;


    //获取当前应用版本名称
    public static String getVersionName(Context context) throws Exception{

        //包管理操作管理类

        PackageManager pm = context.getPackageManager();
        //获取到包的信息
        PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);

        // getPackageInfo throws NameNotFoundException if the package is not found, which is why
        // this method declares throws Exception.
        return packInfo.versionName;

    }

    //判断获取的后台版本和当前版本是否一致，不一致时返回true
    public static boolean isVersionDifferent(Context context, String type, Handler handler){
        // The "isFirst" flag in "data_version" defaults to true, so until false has been stored
        // the comparison is skipped and the method returns false.
        SharedPreferences sp = context.getSharedPreferences("data_version",Context.MODE_PRIVATE);
        boolean fist = sp.getBoolean("isFirst", true);
        if (!fist) {
            DbUtils db = DbUtils.create(context,"BaseData");
            try {
                // If the AppInfo table is missing, a data update is requested, but the lookup
                // below still runs right after that call returns.
                if (!db.tableIsExist(AppInfo.class)) {
                    AppDataUpdate.updateDate(context, type,handler);
                }
                    AppInfo bp = db.findFirst(Selector.from(AppInfo.class));
                    if (bp!=null){
                        try{
                            // Returns true only when a row exists and its version differs from the
                            // installed versionName; equal versions, a missing row or an exception
                            // all give false.
                            if (!getVersionName(context).equals(bp.getVersion())){
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                }
        }
        return false;
    }

    //下载安装
    public static void DownloadApk(final Context context,String type, final Handler handler){
            if (isVersionDifferent(context,type,handler)) {
                final DbUtils dbUtils  = DbUtils.create(context,"BaseData");
                final  HttpUtils http = HttpHelper.http();

                try {
                    if (dbUtils.findFirst(Selector.from(AppInfo.class))!=null) {
                        AppInfo appInfo = dbUtils.findFirst(Selector.from(AppInfo.class));
                        // The file is saved under a fixed name in the external storage root, the
                        // same path that updateApp later points the installer at.
                        http.download(appInfo.getUrl(), Environment.getExternalStorageDirectory().getPath()+ File.separator+"island_android_1.apk", true, true, new RequestCallBack<File>() {

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {

                                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading){
                                super.onLoading(total, current, isUploading);
                                // 这里表示的是下载的百分比
                                position = total > 0 ? (int) (current * 100 / total) : 0;
                                createNotification(context, position);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                // Completion is signalled only as message 0 on the caller's
                                // handler, so whatever happens next is up to that handler.
                                handler.sendEmptyMessage(0);
                            }
                        });
                    }//end if(查找第一条数据是否存在)
                } catch (DbException e) {
                    e.printStackTrace();
                }

            }//end if(版本是否一致)

    }

    //生成安装sd卡上apk文件的PendingIntent
    public static void updateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()+ File.separator+"island_android_1.apk")), "application/vnd.android.package-archive");
        pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
    }



    public static void createNotification(Context context, int position) {
        // 实例化
        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 实例化
        notification = new Notification();
        // 设置显示的图标
        notification.icon = R.drawable.ic_launcher;
        // 自定义视图
        contentView = new RemoteViews(
                context.getPackageName(), R.layout.notification_item);
        // 设置显示的图标
        contentView.setImageViewResource(R.id.notificationImage,
                R.drawable.ic_launcher);
        // 设置显示的百分比
        contentView.setTextViewText(R.id.notificationPercent, position + "%");
        // 设置进度条的位置
        contentView.setProgressBar(R.id.notificationProgress, 100, position,
                false);
        // 把视图关联到状态栏上
        notification.contentView = contentView;
        // 实例化intent
        updateApp(context);
        // updateApp must run before this line, so that contentIntent receives the installer intent
        // instead of a null or earlier value.
        notification.contentIntent = pendingIntent;
        // 发出通知
        notificationManager.notify(notification_id, notification);

    }
}
