/*
 * Downloads a data update package over HTTP and rewrites the app's local lookup tables from it.
 * updateDate sends one GET request. On success it starts a background thread that parses the JSON
 * reply and passes each element of its "data" array to updateBaseData, with a numeric type chosen
 * by which key the element contains. Most types follow the same steps: take the nested object
 * under the type's key, check that it carries data, parse it with fastjson, record its version in
 * the "data_version" preferences, replace the stored rows, then raise a completion flag on
 * Constant. The methods share static state: sp and db are set in the HTTP success callback and
 * must be set before updateBaseData runs, and db_sql, start1 and end1 are overwritten by whichever
 * type runs.
 */
package com.nordetix.trans_island_android.data.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.dao.DBHelper;
import com.nordetix.trans_island_android.enum_class.EnumClass;
import com.nordetix.trans_island_android.ui.MainActivity;
import com.nordetix.trans_island_android.utils.AppSIM;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.version.vo.AppInfoVerison;
import com.nordetix.trans_island_android.version.vo.AppInterfaceVersion;
import com.nordetix.trans_island_android.version.vo.BanciVersion;
import com.nordetix.trans_island_android.version.vo.DaysCountVersion;
import com.nordetix.trans_island_android.version.vo.DiquAndZDVersion;
import com.nordetix.trans_island_android.version.vo.DiquVersion;
import com.nordetix.trans_island_android.version.vo.JieJiaVersion;
import com.nordetix.trans_island_android.version.vo.UseProvisionVersion;
import com.nordetix.trans_island_android.version.vo.XianluVersion;
import com.nordetix.trans_island_android.version.vo.ZDBaseVersion;
import com.nordetix.trans_island_android.version.vo.ZhandianVersion;
import com.nordetix.trans_island_android.version.vo.ZhouBianTypeVersion;
import com.nordetix.trans_island_android.version.vo.ZhouBianVersion;
import com.nordetix.trans_island_android.version.vo.ZuoWeiVersion;
import com.nordetix.trans_island_android.vo.AppInfo;
import com.nordetix.trans_island_android.vo.BanciData;
import com.nordetix.trans_island_android.vo.DaysCount;
import com.nordetix.trans_island_android.vo.DiquAndZD;
import com.nordetix.trans_island_android.vo.DiquData;
import com.nordetix.trans_island_android.vo.JiejiaData;
import com.nordetix.trans_island_android.vo.UseProvision;
import com.nordetix.trans_island_android.vo.XianluData;
import com.nordetix.trans_island_android.vo.ZDBaseData;
import com.nordetix.trans_island_android.vo.ZhandianData;
import com.nordetix.trans_island_android.vo.ZhouBianData;
import com.nordetix.trans_island_android.vo.ZhouBianType;
import com.nordetix.trans_island_android.vo.ZuoWeiData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDataUpdate {

    /**
     * Preferences file "data_version", assigned in updateDate's success callback; updateBaseData
     * writes one int per type into it under "version_" plus the type's key, for example
     * "version_bcs".
     */
    private static SharedPreferences sp;

    /**
     * DbUtils instance from MyApplication, assigned in the same callback; every branch of
     * updateBaseData reads it, so a call to updateBaseData before any successful updateDate would
     * find it null.
     */
    private static DbUtils db;

    /**
     * Raw SQLite handle that only the bcs and zds branches take from db, for hand-written SQL
     * inside one transaction; it stays in this field after they return, and their finally blocks
     * test it before ending the transaction.
     */
    private static SQLiteDatabase db_sql;

    /**
     * Millisecond timestamps from System.currentTimeMillis taken around parsing and writing; each
     * branch that runs overwrites them.
     */
    private static long start1;
    private static long end1;

    private static DBHelper dh;


    /**
     * Sends the update request and returns at once; all further work happens in the callbacks.
     * wstpid and the trimmed user id go into RequestParamsUtils.getDataUpdate, and its result is
     * sent as the single query parameter "par" on a GET to Constant.DATA_PACK_UPDATE.
     */
    public static void updateDate(final Context context, String wstpid, final Handler handler) {
        HttpUtils httpUtils = HttpHelper.http();
        RequestParams params = new RequestParams();
        String userId = Constant.USERID + "";
        userId = userId.trim();
        String par = "";
        // String.format with a format string and no arguments returns the text unchanged unless it
        // contains a percent sign, which would then be read as a format specifier.
        par = String.format(RequestParamsUtils.getDataUpdate(wstpid, userId));
        params.addQueryStringParameter("par", par);

        // HttpUtils calls back into this object when the GET completes or reports progress; only
        // onSuccess leads to any database or preference writes.
        httpUtils.send(HttpRequest.HttpMethod.GET, Constant.DATA_PACK_UPDATE, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // sp and db are set here, before the worker thread starts, because updateBaseData
                // reads both static fields; each successful response assigns them again.
                sp = context.getSharedPreferences("data_version", Context.MODE_PRIVATE);
                db = MyApplication.getDataase();

                // Turns on DbUtils transaction support for the batch calls, such as
                // saveOrUpdateAll and deleteAll, that most types use.
                db.configAllowTransaction(true);
                final String result = responseInfo.result;
                if (Constant.IS_DEBUG) {
                    Log.v("ISLAND", "RequestParamsUtils.getDataUpdate():" + result);
                }
                // Parsing and database writes run on a new thread so the callback returns at once;
                // the elements are handled one after another, in array order, on that single
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {


                        int code;
                        // A null or empty reply is dropped without any Constant flag being set.
                        if (result != null && result.length() > 0) {
                            try {
                                JSONObject json = new JSONObject(result);
                                // getInt throws JSONException if "code" is missing or not a
                                // number; the catch below then skips the whole reply.
                                code = json.getInt("code");
                                // Only code 1 is handled, and the raw text must contain "data"
                                // somewhere; getJSONArray still throws if "data" is not a
                                // top-level array, which also ends in the catch.
                                if (code == 1 && result.contains("data")) {
                                    JSONArray data_array = json.getJSONArray("data");
                                    // kept across items: an item matching no key reuses the previous type
                                    int flag = 0;
                                    // An empty data array writes nothing and sets no flag.
                                    if (data_array.length() > 0) {
                                        // A JSONException from any element, for example one that
                                        // is not an object, leaves the loop through the outer
                                        // catch. The elements after it are not handled, while the
                                        // ones before it stay written.
                                        for (int i = 0; i < data_array.length(); i++) {
                                            JSONObject data_json = data_array.getJSONObject(i);

                                            // Keys are matched as substrings of the element's
                                            // whole JSON text, values included, and the first
                                            // match in this chain wins. For example, an element
                                            // {"zwt":{...}} whose payload contains the text "bcs"
                                            // is routed as type 1; updateBaseData then finds no
                                            // "bcs" object, writes nothing and still sets
                                            // bcs_flag.
                                            if (data_json.toString().contains("bcs")) {
                                                flag = 1;
                                            } else if (data_json.toString().contains("zwt")) {
                                                flag = 2;
                                            } else if (data_json.toString().contains("jjrs")) {
                                                flag = 3;
                                            } else if (data_json.toString().contains("dqs")) {
                                                flag = 4;
                                            } else if (data_json.toString().contains("zds")) {
                                                flag = 5;
                                            } else if (data_json.toString().contains("xls")) {
                                                flag = 6;
                                            } else if (data_json.toString().contains("sytk")) {
                                                flag = 7;
                                            } else if (data_json.toString().contains("appversion")) {
                                                flag = 8;
                                            } else if (data_json.toString().contains("zbsss")) {
                                                flag = 9;
                                            } else if (data_json.toString().contains("zbsstype")) {
                                                flag = 10;
                                            } else if (data_json.toString().contains("zdbases")) {
                                                flag = 11;
                                            } else if (data_json.toString().contains("server_path")) {
                                                // No key maps to 12 or to 15 through 18, so those
                                                // type numbers never reach updateBaseData from here.
                                                flag = 13;
                                            } else if (data_json.toString().contains("banci_day")) {//批量班次查询规则
                                                flag = 14;
                                            } else if (data_json.toString().contains("area_station_relations")) {//地区站点关系
                                                flag = 19;
                                            }

                                            // Each case passes its own number on unchanged; flag
                                            // 0, possible only when the first element matches no
                                            // key, matches no case and nothing is done.
                                            switch (flag) {
                                                case 1:
                                                    updateBaseData(context, data_json, 1);
                                                    break;
                                                case 2:
                                                    updateBaseData(context, data_json, 2);
                                                    break;
                                                case 3:
                                                    updateBaseData(context, data_json, 3);
                                                    break;
                                                case 4:
                                                    updateBaseData(context, data_json, 4);
                                                    break;
                                                case 5:
                                                    updateBaseData(context, data_json, 5);
                                                    break;
                                                case 6:
                                                    updateBaseData(context, data_json, 6);
                                                    break;
                                                case 7:
                                                    updateBaseData(context, data_json, 7);
                                                    break;
                                                case 8:
                                                    updateBaseData(context, data_json, 8);
                                                    break;
                                                case 9:
                                                    updateBaseData(context, data_json, 9);
                                                    break;
                                                case 10:
                                                    updateBaseData(context, data_json, 10);
                                                    break;
                                                case 11:
                                                    updateBaseData(context, data_json, 11);
                                                    break;
                                                case 13:
                                                    updateBaseData(context, data_json, 13);
                                                    break;
                                                case 14:
                                                    updateBaseData(context, data_json, 14);
                                                    break;
                                                case 19:
                                                    updateBaseData(context, data_json, 19);
                                                    break;

                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse errors are only printed; the types that were not reached
                                // keep their Constant flags as they were.
                                e.printStackTrace();
                            }
                        }

                    }
                }).start();


            }

            @Override
            public void onFailure(HttpException error, String msg) {

                // A failed request is only logged, and only in debug builds; nothing retries and
                // no Constant flag changes.
                if (Constant.IS_DEBUG) {
                    Log.e("ISLAND", "RequestParamsUtils.getDataUpdate():" + error + "-" + msg);
                }

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * Writes one type of the update into local storage. type is one of the numbers chosen in
     * updateDate, and any other number does nothing. Each branch takes its object with getString,
     * checks it, parses it into a version bean and replaces the existing rows as a whole instead
     * of merging them. It needs sp and db already set by updateDate. clazz is a raw Class from
     * EnumClass, which is why each parse result is cast and unchecked warnings are suppressed.
     */
    @SuppressWarnings("unchecked")
    public static void updateBaseData(Context context, JSONObject json, int type) {
        String key = "";
        String value;
        Class clazz = null;
        switch (type) {
            case 1:
                key = "bcs";
                clazz = EnumClass.BCSVERSION.getBeanClass();
                value = getString(json, key);
                // isSave only looks for the substring "data" in the object's text. When it is
                // absent nothing is written, but bcs_flag is still set in the else branch, so the
                // flag means this type was handled, not that rows changed.
                if (isSave(value)) {
                    BanciVersion localBCS = (BanciVersion) JSON.parseObject(value, clazz);


                    // The version is committed to preferences before the table is touched, so it
                    // is recorded even if the write below throws.
                    sp.edit().putInt("version_" + key, localBCS.getVersion()).commit();
                    try {
                        // Both branches rebuild the bcs table with the same raw SQL; the else
                        // branch first drops the table DbUtils maps BanciData to. That drop clears
                        // the way for the CREATE only if BanciData's table is named bcs, so the
                        // class mapping and this SQL have to stay in step.
                        if (!db.tableIsExist(BanciData.class)) {

                            // getDatabase exposes the SQLiteDatabase behind DbUtils, so these raw
                            // writes land in the same database that DbUtils reads.
                            db_sql = db.getDatabase();


                            // The schema is written by hand, so a column added to BanciData must
                            // also be added here, to the eight placeholders and to the binds
                            // below, in the same order.
                            db_sql.execSQL("CREATE TABLE bcs(bcid LONG PRIMARY KEY,bcrq VARCHAR,bcsj VARCHAR,xlid INTEGER,xzzw INTEGER,zws INTEGER,jbpJCNY INTEGER,jbpJHKD INTEGER)");
                            String sql = "insert into bcs values(?,?,?,?,?,?,?,?)";
                            start1 = System.currentTimeMillis();

                            // One compiled statement is reused for every row, rebinding all eight
                            // parameters each time, inside a single transaction, so there is no
                            // separate commit per insert.
                            SQLiteStatement stat = db_sql.compileStatement(sql);
                            // The transaction begins after the CREATE TABLE, so the new table
                            // exists even if the inserts are rolled back.
                            db_sql.beginTransaction();

                            for (BanciData banciData : localBCS.getData()) {
                                stat.bindLong(1, banciData.getBcid());
                                // A null bcrq or bcsj is stored as "", as zds does with ccsj, because
                                // bindString does not accept null.
                                stat.bindString(2, banciData.getBcrq() != null ? banciData.getBcrq() : "");
                                stat.bindString(3, banciData.getBcsj() != null ? banciData.getBcsj() : "");
                                stat.bindLong(4, banciData.getXlid());
                                stat.bindLong(5, banciData.getXzzw());
                                stat.bindLong(6, banciData.getZws());
                                stat.bindLong(7, banciData.getJbpjCNY());
                                stat.bindLong(8, banciData.getJbpjHKD());

                                // executeInsert throws on a failed insert, such as a second row
                                // with the same bcid primary key. That exception is not a
                                // DbException, so it leaves the method, and the finally ends the
                                // transaction without success, rolling back every row of this
                                // batch.
                                stat.executeInsert();


                            }
                            // Marks the transaction for commit; the commit itself happens in
                            // endTransaction in the finally block, and without this call that
                            // endTransaction would roll back.
                            db_sql.setTransactionSuccessful();
                            stat.close();

                        } else {
                            // dropTable is a DbUtils call made outside the transaction, so the old
                            // rows are gone even if the new inserts later roll back.
                            db.dropTable(BanciData.class);

                            db_sql = db.getDatabase();


                            db_sql.execSQL("CREATE TABLE bcs(bcid LONG PRIMARY KEY,bcrq VARCHAR,bcsj VARCHAR,xlid INTEGER,xzzw INTEGER,zws INTEGER,jbpJCNY INTEGER,jbpJHKD INTEGER)");
                            String sql = "insert into bcs values(?,?,?,?,?,?,?,?)";
                            start1 = System.currentTimeMillis();

                            SQLiteStatement stat = db_sql.compileStatement(sql);
                            db_sql.beginTransaction();

                            for (BanciData banciData : localBCS.getData()) {
                                stat.bindLong(1, banciData.getBcid());
                                stat.bindString(2, banciData.getBcrq() != null ? banciData.getBcrq() : "");
                                stat.bindString(3, banciData.getBcsj() != null ? banciData.getBcsj() : "");
                                stat.bindLong(4, banciData.getXlid());
                                stat.bindLong(5, banciData.getXzzw());
                                stat.bindLong(6, banciData.getZws());
                                stat.bindLong(7, banciData.getJbpjCNY());
                                stat.bindLong(8, banciData.getJbpjHKD());

                                stat.executeInsert();


                            }
                            db_sql.setTransactionSuccessful();
                            stat.close();

                        }
                        // Reached only when neither branch threw a DbException.
                        Constant.bcs_flag = true;
                    } catch (DbException e) {
                        e.printStackTrace();
                    } finally {
                        // Ends the transaction begun above; db_sql is non-null once getDatabase
                        // has run in this call or an earlier one.
                        if (db_sql != null) {
                            db_sql.endTransaction();

                        }
                    }
                } else {
                    // With no "data" in the bcs object, the existing bcs table is left as it is.
                    Constant.bcs_flag = true;
                }
                break;
            case 2:

                // zwt follows the same guard as bcs but writes through DbUtils entity calls
                // instead of raw SQL.
                key = "zwt";
                clazz = EnumClass.ZUOWEIVERSION.getBeanClass();
                value = getString(json, key);
                if (isSave(value)) {
                    ZuoWeiVersion zwt = (ZuoWeiVersion) JSON.parseObject(value, clazz);
                    sp.edit().putInt("version_" + key, zwt.getVersion()).commit();
                    start1 = System.currentTimeMillis();
                    try {
                        if (!db.tableIsExist(ZuoWeiData.class)) {
                            // With no table yet there are no old rows to clear, so the rows are
                            // saved directly; saveOrUpdateAll writes over an existing primary key
                            // instead of failing on it.
                            db.saveOrUpdateAll(zwt.getData());

                        } else {
                            // Loads every stored row and deletes them as entities before the new
                            // set is saved; findAll runs up to three times here, each a full read
                            // of the table, and an empty table skips the delete.
                            if (db.findAll(ZuoWeiData.class) != null & db.findAll(ZuoWeiData.class).size() > 0) {

                                List<ZuoWeiData> zuowei_list = db.findAll(ZuoWeiData.class);
                                db.deleteAll(zuowei_list);
                            }
                            // This inner catch swallows a failed save, so zwt_flag below is still
                            // set; only a failure in tableIsExist, findAll, deleteAll or the
                            // first-run save skips it.
                            try {
                                db.saveOrUpdateAll(zwt.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        Constant.zwt_flag = true;
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    end1 = System.currentTimeMillis();

                } else {
                    Constant.zwt_flag = true;
                }

                break;
            case 3:
                // jjrs uses the same clear-then-save steps as zwt and ends by setting
                // Constant.jjrq_flag.
                key = "jjrs";
                clazz = EnumClass.JJRSVERSION.getBeanClass();
                value = getString(json, key);
                if (isSave(value)) {
                    JieJiaVersion jjrs = (JieJiaVersion) JSON.parseObject(value, clazz);
                    sp.edit().putInt("version_" + key, jjrs.getVersion()).commit();
                    start1 = System.currentTimeMillis();
                    try {
                        if (!db.tableIsExist(JiejiaData.class)) {
                            // Unlike zwt, the first-run save has its own catch as well, so a
                            // failed save here still reaches jjrq_flag.
                            try {
                                db.saveOrUpdateAll(jjrs.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {

                            if (db.findAll(JiejiaData.class) != null & db.findAll(JiejiaData.class).size() > 0) {
                                List<JiejiaData> jjrs_list = db.findAll(JiejiaData.class);
                                db.deleteAll(jjrs_list);
                            }

                            try {
                                db.saveOrUpdateAll(jjrs.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        Constant.jjrq_flag = true;
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    end1 = System.currentTimeMillis();

                } else {
                    Constant.jjrq_flag = true;
                }

                break;
            case 4:
                // dqs uses the same steps on DiquData; a failed save is printed and dqs_flag is
                // still set, and only a failure while checking or clearing the table leaves it
                // unset.
                key = "dqs";
                clazz = EnumClass.DQSVERSION.getBeanClass();
                value = getString(json, key);
                if (isSave(value)) {
                    DiquVersion dqs = (DiquVersion) JSON.parseObject(value, clazz);
                    sp.edit().putInt("version_" + key, dqs.getVersion()).commit();
                    start1 = System.currentTimeMillis();
                    try {
                        if (!db.tableIsExist(DiquData.class)) {
                            try {
                                db.saveOrUpdateAll(dqs.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {

                            if (db.findAll(DiquData.class) != null & db.findAll(DiquData.class).size() > 0) {
                                List<DiquData> diqu_list = db.findAll(DiquData.class);
                                db.deleteAll(diqu_list);
                            }

                            try {
                                db.saveOrUpdateAll(dqs.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        Constant.dqs_flag = true;
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    end1 = System.currentTimeMillis();

                } else {
                    Constant.dqs_flag = true;
                }

                break;
            case 5:

                // zds uses the raw-SQL path like bcs, with six columns; here start1 and end1
                // bracket the fastjson parse itself, before the version is stored.
                key = "zds";
                clazz = EnumClass.ZDSVERSION.getBeanClass();
                value = getString(json, key);
                if (isSave(value)) {
                    start1 = System.currentTimeMillis();
                    ZhandianVersion zds = (ZhandianVersion) JSON.parseObject(value, clazz);
                    end1 = System.currentTimeMillis();

                    sp.edit().putInt("version_" + key, zds.getVersion()).commit();


                    try {
                        if (!db.tableIsExist(ZhandianData.class)) {
                            db_sql = db.getDatabase();


                            db_sql.execSQL("CREATE TABLE zds(zdid LONG PRIMARY KEY,ccsj VARCHAR,type INTEGER,bcid INTEGER,xztp INTEGER,zdbaseid INTEGER)");
                            String sql = "insert into zds values(?,?,?,?,?,?)";
                            start1 = System.currentTimeMillis();

                            SQLiteStatement stat = db_sql.compileStatement(sql);
                            db_sql.beginTransaction();

                            for (ZhandianData zhandianData : zds.getData()) {
                                stat.bindLong(1, zhandianData.getZdid());
                                // Readers of the zds table therefore see an empty string, never
                                // NULL, for a missing ccsj.
                                if (zhandianData.getCcsj() != null) {

                                    stat.bindString(2, zhandianData.getCcsj());
                                } else {
                                    stat.bindString(2, "");
                                }
                                stat.bindLong(3, zhandianData.getType());
                                stat.bindLong(4, zhandianData.getBcid());
                                stat.bindLong(5, zhandianData.getXztp());
                                stat.bindLong(6, zhandianData.getZdbaseid());

                                // A duplicate zdid throws from executeInsert just as a duplicate
                                // bcid does for bcs, and the whole batch is rolled back by the
                                // finally.
                                stat.executeInsert();

                            }
                            db_sql.setTransactionSuccessful();
                            stat.close();

                        } else {
                            // As with bcs, dropping the ZhandianData table makes room for the
                            // CREATE below only if that class maps to the table zds.
                            db.dropTable(ZhandianData.class);

                            db_sql = db.getDatabase();


                            db_sql.execSQL("CREATE TABLE zds(zdid LONG PRIMARY KEY,ccsj VARCHAR,type INTEGER,bcid INTEGER,xztp INTEGER,zdbaseid INTEGER)");
                            String sql = "insert into zds values(?,?,?,?,?,?)";
                            start1 = System.currentTimeMillis();

                            SQLiteStatement stat = db_sql.compileStatement(sql);
                            db_sql.beginTransaction();

                            for (ZhandianData zhandianData : zds.getData()) {
                                stat.bindLong(1, zhandianData.getZdid());
                                if (zhandianData.getCcsj() != null) {

                                    stat.bindString(2, zhandianData.getCcsj());
                                } else {
                                    stat.bindString(2, "");
                                }
                                stat.bindLong(3, zhandianData.getType());
                                stat.bindLong(4, zhandianData.getBcid());
                                stat.bindLong(5, zhandianData.getXztp());
                                stat.bindLong(6, zhandianData.getZdbaseid());

                                stat.executeInsert();

                            }
                            db_sql.setTransactionSuccessful();
                            stat.close();

                        }
                        Constant.zds_flag = true;
                    } catch (DbException e) {
                        e.printStackTrace();
                    } finally {
                        if (db_sql != null) {
                            db_sql.endTransaction();

                        }
                    }
                } else {
                    Constant.zds_flag = true;
                }

                break;
            case 6:

                // xls follows the clear-then-save steps on XianluData; xls_flag is set unless
                // checking or clearing the table throws.
                key = "xls";
                clazz = EnumClass.XLSVERSION.getBeanClass();
                value = getString(json, key);

                if (isSave(value)) {
                    XianluVersion xls = (XianluVersion) JSON.parseObject(value, clazz);
                    sp.edit().putInt("version_" + key, xls.getVersion()).commit();
                    start1 = System.currentTimeMillis();
                    try {
                        if (!db.tableIsExist(XianluData.class)) {
                            try {
                                db.saveOrUpdateAll(xls.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {

                            if (db.findAll(XianluData.class) != null & db.findAll(XianluData.class).size() > 0) {
                                List<XianluData> xl_list = db.findAll(XianluData.class);
                                db.deleteAll(xl_list);
                            }

                            try {
                                db.saveOrUpdateAll(xls.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        Constant.xls_flag = true;
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    end1 = System.currentTimeMillis();

                } else {
                    Constant.xls_flag = true;
                }

                break;
            case 7:
                key = "sytk";
                clazz = EnumClass.USEVERSION.getBeanClass();
                value = getString(json, key);
                // The guard here is the substring "content" instead of isSave's "data"; this
                // payload is read through getContent as one object, not a list. When getString
                // returned "", contains is false and only the flag is set.
                if (value.contains("content")) {
                    UseProvisionVersion sytk = (UseProvisionVersion) JSON.parseObject(value, clazz);
                    sp.edit().putInt("version_" + key, sytk.getVersion()).commit();
                    UseProvision oldSytk = null;
                    try {
                        if (!db.tableIsExist(UseProvision.class)) {
                            // With no table yet, the content object is saved as the first row.
                            db.save(sytk.getContent());
                        } else {

                            // Only the first stored row is removed, so the table stays at one row
                            // as long as it held at most one before; save then inserts the new
                            // one.
                            oldSytk = db.findFirst(Selector.from(UseProvision.class));
                            if (oldSytk != null) {
                                db.delete(oldSytk);
                            }
                            db.save(sytk.getContent());
                        }
                        Constant.sytk_flag = true;
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                } else {
                    Constant.sytk_flag = true;
                }

                break;
            case 8:

                key = "appversion";
                clazz = EnumClass.APPVERSIONVERSION.getBeanClass();
                value = getString(json, key);

                // Same single-object pattern as sytk, checked for "text": an old row is deleted if
                // there is one, then the new row is saved.
                if (value.contains("text")) {
                    AppInfoVerison appversion = (AppInfoVerison) JSON.parseObject(value, clazz);
                    sp.edit().putInt("version_" + key, appversion.getVersion()).commit();
                    AppInfo oldAppversion = null;
                    try {
                        if (!db.tableIsExist(AppInfo.class)) {
                            db.save(appversion.getText());
                        } else {

                            oldAppversion = db.findFirst(Selector.from(AppInfo.class));
                            if (oldAppversion != null) {
                                db.delete(oldAppversion);
                            }
                            db.save(appversion.getText());
                        }
                        // Set only when the check and save finish without a DbException; a failure
                        // leaves appupdate_flag as it was.
                        Constant.appupdate_flag = true;
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                } else {
                    Constant.appupdate_flag = true;
                }


                break;
            case 9:

                // zbsss follows the clear-then-save steps on ZhouBianData and ends by setting
                // zbsss_flag.
                key = "zbsss";
                clazz = EnumClass.ZBSSSVERSION.getBeanClass();
                value = getString(json, key);

                if (isSave(value)) {
                    ZhouBianVersion zbsss = (ZhouBianVersion) JSON.parseObject(value, clazz);
                    sp.edit().putInt("version_" + key, zbsss.getVersion()).commit();
                    start1 = System.currentTimeMillis();

                    try {
                        if (!db.tableIsExist(ZhouBianData.class)) {
                            try {
                                db.saveOrUpdateAll(zbsss.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {

                            if (db.findAll(ZhouBianData.class) != null & db.findAll(ZhouBianData.class).size() > 0) {
                                List<ZhouBianData> zbsss_list = db.findAll(ZhouBianData.class);
                                db.deleteAll(zbsss_list);
                            }

                            try {
                                db.saveOrUpdateAll(zbsss.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        Constant.zbsss_flag = true;
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    end1 = System.currentTimeMillis();

                } else {
                    Constant.zbsss_flag = true;
                }

                break;
            case 10:
                // zbsstype follows the same steps on ZhouBianType and ends by setting
                // zbtypes_flag.
                key = "zbsstype";
                clazz = EnumClass.ZBSSTYPEVERSION.getBeanClass();
                value = getString(json, key);

                if (isSave(value)) {
                    ZhouBianTypeVersion zbsstype = (ZhouBianTypeVersion) JSON.parseObject(value, clazz);
                    sp.edit().putInt("version_" + key, zbsstype.getVersion()).commit();
                    start1 = System.currentTimeMillis();

                    try {
                        if (!db.tableIsExist(ZhouBianType.class)) {
                            try {
                                db.saveOrUpdateAll(zbsstype.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {

                            if (db.findAll(ZhouBianType.class) != null & db.findAll(ZhouBianType.class).size() > 0) {
                                List<ZhouBianType> zbt_list = db.findAll(ZhouBianType.class);
                                db.deleteAll(zbt_list);
                            }

                            try {
                                db.saveOrUpdateAll(zbsstype.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        Constant.zbtypes_flag = true;
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    end1 = System.currentTimeMillis();

                } else {
                    Constant.zbtypes_flag = true;
                }

                break;
            case 11:
                // zdbases follows the same steps on ZDBaseData and ends by setting zdbases_flag.
                key = "zdbases";
                clazz = EnumClass.ZDBASEVERSION.getBeanClass();
                value = getString(json, key);
                if (isSave(value)) {
                    ZDBaseVersion zdbase = (ZDBaseVersion) JSON.parseObject(value, clazz);

                    sp.edit().putInt("version_" + key, zdbase.getVersion()).commit();
                    start1 = System.currentTimeMillis();

                    try {
                        if (!db.tableIsExist(ZDBaseData.class)) {
                            try {
                                db.saveOrUpdateAll(zdbase.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {

                            if (db.findAll(ZDBaseData.class) != null & db.findAll(ZDBaseData.class).size() > 0) {
                                List<ZDBaseData> zdb_list = db.findAll(ZDBaseData.class);
                                db.deleteAll(zdb_list);
                            }

                            try {
                                db.saveOrUpdateAll(zdbase.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        Constant.zdbases_flag = true;
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    end1 = System.currentTimeMillis();

                } else {
                    Constant.zdbases_flag = true;
                }

                break;

            case 13:
                key = "server_path";
                clazz = EnumClass.APPINTERFACEVERSION.getBeanClass();
                value = getString(json, key);
                if (isSave(value)) {
                    AppInterfaceVersion appinter = (AppInterfaceVersion) JSON.parseObject(value, clazz);

                    sp.edit().putInt("version_" + key, appinter.getVersion()).commit();

                    // When Constant.USERID is 0, AppSIM.getSIMInformation runs before the write.
                    // It runs again after a write that gets past the checks, so with USERID 0 it
                    // is called twice in one pass.
                    if (Constant.USERID == 0) {
                        AppSIM.getSIMInformation(context);
                    }
                    start1 = System.currentTimeMillis();

                    try {
                        if (!db.tableIsExist(com.nordetix.trans_island_android.vo.AppInterface.class)) {
                            try {
                                db.saveOrUpdateAll(appinter.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {

                            // Stored AppInterface rows are cleared before the new set is saved, in
                            // the same way as the other list types.
                            if (db.findAll(com.nordetix.trans_island_android.vo.AppInterface.class) != null && db.findAll(com.nordetix.trans_island_android.vo.AppInterface.class).size() > 0) {
                                List<com.nordetix.trans_island_android.vo.AppInterface> interface_list = db.findAll(com.nordetix.trans_island_android.vo.AppInterface.class);
                                db.deleteAll(interface_list);
                            }

                            try {
                                db.saveOrUpdateAll(appinter.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        AppSIM.getSIMInformation(context);
                        // This type is marked as handled through Constant.app_interface, which is
                        // set only when no DbException escaped the block above.
                        Constant.app_interface = true;
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    end1 = System.currentTimeMillis();

                } else {
                    Constant.app_interface = true;
                }

                break;
            case 14:
                // Unlike most types, banci_day stores no version in sp and sets no Constant flag,
                // so nothing records that it ran.
                key = "banci_day";
                clazz = EnumClass.DAYSCOUNTVERSION.getBeanClass();
                value = getString(json, key);
                if (isSave(value)) {
                    DaysCountVersion days = (DaysCountVersion) JSON.parseObject(value, clazz);
                    try {
                        if (!db.tableIsExist(DaysCount.class)) {
                            // saveOrUpdate, not saveOrUpdateAll, so getData is written as one
                            // entity; in the else branch every old DaysCount row is deleted before
                            // it.
                            db.saveOrUpdate(days.getData());
                        } else {

                            if (db.findAll(DaysCount.class) != null && db.findAll(DaysCount.class).size() > 0) {
                                List<DaysCount> days_list = db.findAll(DaysCount.class);
                                db.deleteAll(days_list);
                            }

                            try {
                                db.saveOrUpdate(days.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                }


                break;
            case 19:
                // area_station_relations also stores no version and sets no flag; its rows are
                // replaced with the same clear-then-save steps as the other list types.
                key = "area_station_relations";
                clazz = EnumClass.DQANDZHANDIANVERSION.getBeanClass();
                value = getString(json, key);
                if (isSave(value)) {
                    DiquAndZDVersion area_station_relations = (DiquAndZDVersion) JSON.parseObject(value, clazz);
                    try {
                        if (!db.tableIsExist(DiquAndZD.class)) {
                            // On the first run the rows are saved directly, and a failure here
                            // goes to the outer catch instead of an inner one.
                            db.saveOrUpdateAll(area_station_relations.getData());
                        } else {

                            if (db.findAll(DiquAndZD.class) != null && db.findAll(DiquAndZD.class).size() > 0) {
                                List<DiquAndZD> area_station_list = db.findAll(DiquAndZD.class);
                                db.deleteAll(area_station_list);
                            }

                            try {
                                db.saveOrUpdateAll(area_station_relations.getData());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                }


                break;


        }


    }

    /**
     * Returns the two-column statement INSERT INTO bcs(bcid,bcrq) VALUES(?,?); the bcs branch of
     * updateBaseData builds its own eight-value insert.
     */
    private static String generateSql() {
        String sql = "INSERT INTO " + "bcs" + "(" + "bcid" + "," + "bcrq" + ") "
                + "VALUES" + "("
                + "?,"
                + "?"
                + ")";

        return sql;


    }


    /**
     * Returns the JSON text of the object stored under key, or "" when that key is absent or its
     * value is not an object, since getJSONObject throws JSONException in both cases and the catch
     * prints it. An empty object yields "{}", not "", so the empty-string test does not filter it
     * out.
     */
    public static String getString(JSONObject json, String key) {
        String s = "";
        try {
            if (json.getJSONObject(key) != null && !json.getJSONObject(key).toString().equals("")) {
                s = json.getJSONObject(key).toString();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }


    public static boolean isSave(String s) {
        boolean flag = false;
        // True when s contains "data" anywhere, not only as a key: "" gives false and {"data":[]}
        // gives true. With an empty list the old rows are still removed and none are saved, so for
        // bcs the table is rebuilt empty.
        if (s.contains("data")) {

            flag = true;
        }

        return flag;
    }


    /**
     * Posts a notification with fixed placeholder text that opens MainActivity. It uses id 1, so a
     * later call replaces the earlier notification. It is an instance method on a class that is
     * otherwise all static, so calling it needs an AppDataUpdate instance.
     */
    public void notifyPending(Context context) {

        NotificationManager notificationManager;

        notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // This Notification is replaced by the builder's result a few lines below; only the built
        // one is posted.
        Notification notification = new Notification();


        Intent notificationIntent = new Intent(context, MainActivity.class);

        // With request code 0 and flags 0, a later call with an equal intent gets back the
        // existing PendingIntent instead of a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        notification = new Notification.Builder(context).setContentTitle("通知标题").setContentText("通知显示的内容").setContentIntent(contentIntent).build();

//通过flag属性设置Notification的显示方式，每一个flag属性都对应一个常量
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // flags is assigned rather than OR-ed, so only FLAG_AUTO_CANCEL remains and the
        // notification is dismissed when tapped; in the same way DEFAULT_SOUND replaces any
        // defaults the builder set.
        notification.defaults = Notification.DEFAULT_SOUND;
        notificationManager.notify(1, notification);
    }

}
