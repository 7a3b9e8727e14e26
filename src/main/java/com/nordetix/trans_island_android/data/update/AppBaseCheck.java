/*
 * Checks locally cached data-set versions against the server and decides which data sets need
 * downloading, using a local xUtils database named "BasePackageVersionCheck" as the link between
 * two calls. saveDataVerCheck asynchronously fetches the server's version list, may signal an app
 * update through MainActivity.handler, and replaces the stored rows with the new list.
 * versionUpdate later reads those rows and compares each requested type's server version with the
 * version kept in the sp2 preferences. Matching types get a static Constant flag set, and
 * mismatches are collected into a comma-separated code list passed to AppDataUpdate.updateDate.
 * versionUpdate finds nothing to compare until saveDataVerCheck has stored rows, so it only acts
 * after a successful fetch.
 */
package com.nordetix.trans_island_android.data.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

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
import com.nordetix.trans_island_android.ui.MainActivity;
import com.nordetix.trans_island_android.utils.HttpHelper;
import com.nordetix.trans_island_android.utils.RequestParamsUtils;
import com.nordetix.trans_island_android.vo.DataVersionCheck;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBaseCheck {



	// 获取当前版本号
	public static int getVersionCode(Context context) {
		// Uses the installed package's versionCode; this dereferences whatever getPackageInfo
		// returns, including its null result when the lookup failed.
		return getPackageInfo(context).versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		// Stays null if the package lookup throws, and that null is what the final return hands
		// back.
		PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            // Looks up this app's own package; the GET_CONFIGURATIONS flag only adds configuration
            // data and does not affect versionCode.
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
	}
	
	


    //本地更新数据
	public static void saveDataVerCheck(final Context context) {
		
		HttpUtils http = HttpHelper.http();
		RequestParams params=new RequestParams();
		// The request carries a single query parameter, "par", whose value comes from
		// RequestParamsUtils.
		params.addQueryStringParameter("par", RequestParamsUtils.getDataVersionParams());
		// The call is asynchronous, so this method returns at once and all stored state changes
		// happen later in the callbacks.
		http.send(HttpRequest.HttpMethod.GET, Constant.DATA_PACK_VERSION, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
						// On a network failure every per-type flag that versionUpdate sets on a
						// version match is set here too, except app_interface, and the local table
						// is left untouched.
						Constant.bcs_flag=true;
						Constant.zwt_flag=true;
						Constant.jjrq_flag=true;
						Constant.dqs_flag=true;
						Constant.zds_flag=true;
						Constant.xls_flag=true;
						Constant.sytk_flag=true;
						Constant.appupdate_flag=true;
						
						Constant.zbsss_flag=true;
						
						Constant.zbtypes_flag=true;
						Constant.zdbases_flag=true;

						if(Constant.IS_DEBUG){
							Log.e("ISLAND", "RequestParamsUtils.getDataVersionParams()"+":"+arg0+"-"+arg1);
						}
					
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {	
						
						// Opens the same database name that versionUpdate reads, so rows written
						// here are what it later compares against.
						DbUtils db=DbUtils.create(context, "BasePackageVersionCheck");
						
						String result=arg0.result;
						Log.v("ISLAND", "RequestParamsUtils.getDataVersionParams()"+":"+result);
						// A null or empty body skips all parsing and storage.
						if(result!=null&&result.length()>0){
							
							try {
								JSONObject json=new JSONObject(result);
								// Only a response with code 1 is processed; any other code leaves
								// the stored rows as they were.
								int code=json.getInt("code");
								if(code==1){
									JSONArray array = json.getJSONArray("data");
		                            List<DataVersionCheck> list_version=new ArrayList<DataVersionCheck>();
									for(int i=0;i<array.length();i++){
										JSONObject json1=(JSONObject) array.get(i);
										// Each array element is re-serialized and bound to
										// DataVersionCheck by fastjson, so field names in the JSON
										// must match the bean's properties such as k and v.
										DataVersionCheck dataVerCheck = com.alibaba.fastjson.JSONObject.parseObject(json1.toString(),DataVersionCheck.class);
										// The entry with k 20 describes the app itself; its v is
										// compared with the installed versionCode, not with the
										// sp2 value logged below.
										if(dataVerCheck.getK()==20){
											
													Log.v("ISLAND", "RequestParamsUtils.getDataVersionParams()1"+":"+MyApplication.getMyApplication().sp2.getInt("version_app", 0));
													
												if (getVersionCode(context) < dataVerCheck.getV()) {
													Constant.app_version = true;
													// Sets Constant.app_version first so the handler
													// code for message 4 can read it; for example
													// installed code 12 and server v 13 triggers this,
													// while 13 or higher does not.
													MainActivity.handler.sendEmptyMessage(4);
												}
											}
										// Every entry, including k 20, is kept for storage, in the
										// server's order.
										list_version.add(dataVerCheck);
									    }
									
								try {
									// A JSONException anywhere above skips this block, so a
									// malformed array stores nothing.
									if(!db.tableIsExist(DataVersionCheck.class)){
										
										for(DataVersionCheck verCheck:list_version){
											db.save(verCheck);
										}
									}else{
										// When the table exists, old rows are deleted one by one
										// and then the new list is saved; if findAll returns null
										// neither branch runs and no rows are written.
										if(db.findAll(Selector.from(DataVersionCheck.class))!=null){
											List<DataVersionCheck> dvc=db.findAll(Selector.from(DataVersionCheck.class));
											if(dvc!=null&dvc.size()>0){
											
											for(DataVersionCheck verCheck:dvc){
												db.delete(verCheck);
											}
											
											for(DataVersionCheck verCheck:list_version){
												db.save(verCheck);
											}
											
										}else{
											// An existing but empty table simply receives the new
											// list.
											for(DataVersionCheck verCheck:list_version){
												db.save(verCheck);
											}
										}
								    }
									
								}
								} catch (DbException e) {
									// A DbException stops the loop where it occurs and is only
									// printed.
									e.printStackTrace();
								}
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}
	
    //线上更新数据
	public static void versionUpdate(Context context,String s,Handler handler){
		// Works synchronously on the calling thread, unlike saveDataVerCheck.
		DbUtils db=DbUtils.create(context, "BasePackageVersionCheck");
		//需要更新的数据类型
		String store_data="";
        // s is a comma-separated list of type codes; codes not handled below, such as "12", are
        // ignored.
        String[] type=s.split(",");
        try {
			// If saveDataVerCheck has never stored rows, no code is added and updateDate is not
			// called.
			if(db.tableIsExist(DataVersionCheck.class)){
				List<DataVersionCheck> dvc=db.findAll(DataVersionCheck.class);
				if(dvc!=null){
				for(String typecode:type){
					if(typecode.equals("1")){
						// Each branch looks up the stored row whose k equals the type code; if
						// none exists that type adds nothing to store_data.
						if(db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",1))!=null){
					    DataVersionCheck d_v_c=db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",1));
					    if(d_v_c!=null){
					    	// Compares the server version v with the version saved under this
					    	// type's sp2 key, defaulting to 0 when the key is absent.
					    	if(d_v_c.getV()==MyApplication.getMyApplication().sp2.getInt("version_bcs", 0)){
					    		// A match marks the type as current; a mismatch appends its code
					    		// with a comma only when store_data is already non-empty.
					    		Constant.bcs_flag=true;
					    	}else{
					    		if(!store_data.equals("")){
						    		store_data+=",1";
						    	}else{
						    		store_data+="1";
						    	}
					    	}
					    
					    }
						}
					}else if(typecode.equals("2")){
						if(db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",2))!=null){
					    DataVersionCheck d_v_c=db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",2));
					    if(d_v_c!=null){
					    	if(d_v_c.getV()==MyApplication.getMyApplication().sp2.getInt("version_zwt", 0)){
					    		Constant.zwt_flag=true;
					    	}else{
					    		if(!store_data.equals("")){
					    			store_data+=",2";
					    		}else{
					    			store_data+="2";
					    		}
					    	}
					    }
						}
					}else if(typecode.equals("3")){
						if(db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",3))!=null){
					    DataVersionCheck d_v_c=db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",3));
					    if(d_v_c!=null){
					    	if(d_v_c.getV()==MyApplication.getMyApplication().sp2.getInt("version_jjrs", 0)){
					    		Constant.jjrq_flag=true;
					    	}else{
					    		if(!store_data.equals("")){
					    			store_data+=",3";
					    		}else{
					    			store_data+="3";
					    		}
					    	}
					    }
						}
					}else if(typecode.equals("4")){
						if(db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",4))!=null){
					    DataVersionCheck d_v_c=db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",4));
					    if(d_v_c!=null){
					    	if(d_v_c.getV()==MyApplication.getMyApplication().sp2.getInt("version_dqs", 0)){
					    		Constant.dqs_flag=true;
					    	}else{
					    		if(!store_data.equals("")){
					    			store_data+=",4";
					    		}else{
					    			store_data+="4";
					    		}
					    	}
					    }
						}
					}else if(typecode.equals("5")){
						if(db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",5))!=null){
					    DataVersionCheck d_v_c=db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",5));
					    if(d_v_c!=null){
					    	if(d_v_c.getV()==MyApplication.getMyApplication().sp2.getInt("version_zds", 0)){
					    		Constant.zds_flag=true;
					    	}else{
					    		if(!store_data.equals("")){
					    			store_data+=",5";
					    		}else{
					    			store_data+="5";
					    		}
					    	}
					    }
						}
					}else if(typecode.equals("6")){
						if(db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",6))!=null){
					    DataVersionCheck d_v_c=db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",6));
					    if(d_v_c!=null){
					    	if(d_v_c.getV()==MyApplication.getMyApplication().sp2.getInt("version_xls", 0)){
					    		Constant.xls_flag=true;
					    	}else{
					    		if(!store_data.equals("")){
					    			store_data+=",6";
					    		}else{
					    			store_data+="6";
					    		}
					    	}
					    }
						}
					}else if(typecode.equals("7")){
						if(db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",7))!=null){
					    DataVersionCheck d_v_c=db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",7));
					    if(d_v_c!=null){
					    	if(d_v_c.getV()==MyApplication.getMyApplication().sp2.getInt("version_sytk", 0)){
					    		Constant.sytk_flag=true;
					    	}else{
					    		if(!store_data.equals("")){
					    			store_data+=",7";
					    		}else{
					    			store_data+="7";
					    		}
					    	}
					    }
						}
					}else if(typecode.equals("8")){
						if(db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",8))!=null){
					    DataVersionCheck d_v_c=db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",8));
					    if(d_v_c!=null){
					    	if(d_v_c.getV()==MyApplication.getMyApplication().sp2.getInt("version_appversion", 0)){
					    		Constant.appupdate_flag=true;
					    	}else{
					    		if(!store_data.equals("")){
					    			store_data+=",8";
					    		}else{
					    			store_data+="8";
					    		}
					    	}
					    }
						}
					}else if(typecode.equals("9")){
						if(db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",9))!=null){
					    DataVersionCheck d_v_c=db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",9));
					    if(d_v_c!=null){
					    	if(d_v_c.getV()==MyApplication.getMyApplication().sp2.getInt("version_zbsss", 0)){
					    		Constant.zbsss_flag=true;
					    	}else{
					    		if(!store_data.equals("")){
					    			store_data+=",9";
					    		}else{
					    			store_data+="9";
					    		}
					    	}
					    }
						}
					}else if(typecode.equals("10")){
						if(db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",10))!=null){
					    DataVersionCheck d_v_c=db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",10));
					    if(d_v_c!=null){
					    	if(d_v_c.getV()==MyApplication.getMyApplication().sp2.getInt("version_zbsstype", 0)){
					    		Constant.zbtypes_flag=true;
					    	}else{
					    		if(!store_data.equals("")){
					    			store_data+=",10";
					    		}else{
					    			store_data+="10";
					    		}
					    	}
					    }
						}
					}else if(typecode.equals("11")){
						if(db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",11))!=null){
					    DataVersionCheck d_v_c=db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",11));
					    if(d_v_c!=null){
					    	if(d_v_c.getV()==MyApplication.getMyApplication().sp2.getInt("version_zdbases", 0)){
					    		Constant.zdbases_flag=true;
					    	}else{
					    		if(!store_data.equals("")){
					    			store_data+=",11";
					    		}else{
					    			store_data+="11";
					    		}
					    	}
					    }
						}
					}else if(typecode.equals("13")){
						if(db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",13))!=null){
					    DataVersionCheck d_v_c=db.findFirst(Selector.from(DataVersionCheck.class).where("k","=",13));
					    if(d_v_c!=null){
					    	// Type 13 is checked against "version_server_path" and sets
					    	// Constant.app_interface, a flag the failure callback above does not
					    	// touch.
					    	if(d_v_c.getV()==MyApplication.getMyApplication().sp2.getInt("version_server_path", 0)){
					    		Constant.app_interface=true;
					    	}else{
					    		if(!store_data.equals("")){
					    			store_data+=",13";
					    		}else{
					    			store_data+="13";
					    		}
					    	}
					    }
						}
					}else if(typecode.equals("14")){
				    	// Codes 14 and 19 are appended whenever requested, with no stored-version
				    	// comparison.
				    	if(!store_data.equals("")){
			    			store_data+=",14";
			    		}else{
			    			store_data+="14";
			    		}
					    }else if(typecode.equals("19")){
					    	if(!store_data.equals("")){
				    			store_data+=",19";
				    		}else{
				    			store_data+="19";
				    		}
					    }
					}
				
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Example: s "1,3,14", stored k1 v5 with sp2 version_bcs 5, stored k3 v7 with sp2
		// version_jjrs 6; bcs_flag becomes true and store_data becomes "3,14".
		if(!store_data.equals("")){
			// Passes the application context rather than the caller's context, and hands the
			// caller's handler on to the update.
			AppDataUpdate.updateDate(MyApplication.getMyApplication(),store_data,handler);
		}
		
	}
}
