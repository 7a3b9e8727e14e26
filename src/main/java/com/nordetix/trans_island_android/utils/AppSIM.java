/*
 * Chooses which stored server base addresses the app uses, based on the SIM's country code, and
 * rewrites the request addresses in Constant to match. getSIMInformation reads every AppInterface
 * row and takes the country from the SIM operator. It then picks either the rows flagged 104/108
 * or those flagged 103/107 and passes each old/new address pair to replaceURL or replaceURL1. The
 * changes live in Constant's static fields (SIMCOUNTRY, baseURL, baseURL1 and the endpoint
 * strings), so this should run before those endpoints are used.
 */
package com.nordetix.trans_island_android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.vo.AppInterface;

import java.util.List;
import java.util.Random;

/**
 * @describe: 描述: SIM卡工具类
 */
public class AppSIM {

    /**
     * Nothing changes unless the AppInterface table exists, holds at least one row, and the full
     * row list has exactly four entries; a DbException is only logged.
     */
    public static void getSIMInformation(Context mContext) {

        TelephonyManager ti = (TelephonyManager)mContext.getSystemService(mContext.TELEPHONY_SERVICE);

        //获取数据库
        DbUtils dbUtils = MyApplication.getDataase();

        try {
            //先判断这个表是否存在
            if (dbUtils.tableIsExist(AppInterface.class)) {
                //在判断数据库中是否存在数据
                if (dbUtils.findFirst(AppInterface.class)!=null) {
                    //存在的话去读取它
                    List<AppInterface> list = dbUtils.findAll(AppInterface.class);
                    //将获取到的国家代码存入到Constant类中
                    if (ti.getSimOperator().length()>3) {
                        // The operator string starts with the three-digit mobile country code
                        // followed by the network code, so only the first three characters are
                        // kept. An operator string of three characters or fewer leaves SIMCOUNTRY
                        // at whatever value it already had.
                        Constant.SIMCOUNTRY = ti.getSimOperator().substring(0,3);
                    }
                    //如果获取的国家代码为空，那么利用随机函数
                    if ("".equals(Constant.SIMCOUNTRY)){
                        // With no country code, a random draw picks the row set: nextInt(2)
                        // returns 0 or 1, where 0 selects the 104/108 rows and 1 the 103/107 rows,
                        // so each set comes up about half the time.
                        Random random = new Random();
                        int code = random.nextInt(2);
                        if (code==0){
                            // Exactly four rows are required; with any other count this branch
                            // leaves both base addresses untouched.
                            if (list.size()==4) {
                                for (int i = 0; i<list.size();i++) {
                                    AppInterface appInter = list.get(i);
                                    if ("104".equals(appInter.getFlag())){

                                        // The old value has to be saved before the field is
                                        // reassigned, because replaceURL searches the endpoint
                                        // strings for that old base.
                                        String oldURL = Constant.baseURL;
                                        //把新URL赋值给他
                                        Constant.baseURL = appInter.getValue();

                                        // Following the order "save old, assign new, replace"
                                        // keeps every endpoint string in step with the new
                                        // baseURL.
                                        replaceURL(oldURL,Constant.baseURL);
                                    }else if("108".equals(appInter.getFlag())){
                                        String oldURL1 = Constant.baseURL1;
                                        //把新URL赋值给他
                                        Constant.baseURL1 = appInter.getValue();

                                        replaceURL1(oldURL1,Constant.baseURL1);
                                    }
                                }

                            }
                        }else{
                            if (list.size()==4) {
                                for (int i = 0; i<list.size();i++) {
                                    AppInterface appInter = list.get(i);
                                    if ("103".equals(appInter.getFlag())){

                                        String oldURL = Constant.baseURL;
                                        //把新URL赋值给他
                                        Constant.baseURL = appInter.getValue();

                                        replaceURL(oldURL,Constant.baseURL);
                                    }else if("107".equals(appInter.getFlag())){
                                        String oldURL1 = Constant.baseURL1;
                                        //把新URL赋值给他
                                        Constant.baseURL1 = appInter.getValue();
                                        replaceURL1(oldURL1,Constant.baseURL1);
                                    }
                                }

                            }
                        }
                    } else {
                        //如果是中国的SIM卡
                        if ("460".equals(Constant.SIMCOUNTRY)){
                            // A SIMCOUNTRY of 460 takes the same 104/108 rows as the random 0
                            // case, and any other non-empty code takes the 103/107 rows.
                            if (list.size()==4) {
                                for (int i = 0; i<list.size();i++) {
                                    AppInterface appInter = list.get(i);
                                    if ("104".equals(appInter.getFlag())){

                                        String oldURL = Constant.baseURL;
                                        //把新URL赋值给他
                                        Constant.baseURL = appInter.getValue();

                                        replaceURL(oldURL,Constant.baseURL);
                                    }else if("108".equals(appInter.getFlag())){
                                        String oldURL1 = Constant.baseURL1;
                                        //把新URL赋值给他
                                        Constant.baseURL1 = appInter.getValue();
                                        replaceURL1(oldURL1,Constant.baseURL1);
                                    }
                                }

                            }
                        }else{
                            if (list.size()==4) {
                                for (int i = 0; i<list.size();i++) {
                                    AppInterface appInter = list.get(i);
                                    if ("103".equals(appInter.getFlag())){

                                        String oldURL = Constant.baseURL;
                                        //把新URL赋值给他
                                        Constant.baseURL = appInter.getValue();

                                        replaceURL(oldURL,Constant.baseURL);
                                    }else if("107".equals(appInter.getFlag())){
                                        String oldURL1 = Constant.baseURL1;
                                        //把新URL赋值给他
                                        Constant.baseURL1 = appInter.getValue();
                                        replaceURL1(oldURL1,Constant.baseURL1);
                                    }
                                }

                            }
                        }

                    }
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //修改第一个url
    public static void replaceURL( String oldURL ,String url){
        // Every literal occurrence of oldURL in each endpoint is replaced by url. For example, an
        // endpoint made of the old base plus a path keeps its path and gains the new base, while
        // an endpoint that does not contain the old base stays as it is.
        Constant.DATA_PACK_VERSION = Constant.DATA_PACK_VERSION.replace(oldURL,url);
        Constant.DATA_PACK_UPDATE = Constant.DATA_PACK_UPDATE.replace(oldURL,url);
        Constant.USE_ROAD_SAVE = Constant.USE_ROAD_SAVE.replace(oldURL,url);
        Constant.USE_ROAD_CHECK = Constant.USE_ROAD_CHECK.replace(oldURL,url);
        Constant.ZW_CHECK = Constant.ZW_CHECK.replace(oldURL,url);
        Constant.ZW_PRICE =  Constant.ZW_PRICE.replace(oldURL,url);
        Constant.ZW_LOCK = Constant.ZW_LOCK.replace(oldURL,url);
        Constant.CP_CHECK = Constant.CP_CHECK.replace(oldURL,url);
        Constant.ERWEIMA = Constant.ERWEIMA.replace(oldURL,url);
        Constant.BUYTICKET = Constant.BUYTICKET.replace(oldURL,url);
        Constant.DELETEROAD = Constant.DELETEROAD.replace(oldURL,url);
        Constant.CHANGE_TICKET = Constant.CHANGE_TICKET.replace(oldURL,url);
        Constant.CHANGE_TICKET_IN = Constant.CHANGE_TICKET_IN.replace(oldURL,url);
        Constant.ORDERSTATE = Constant.ORDERSTATE.replace(oldURL,url);
        Constant.CHECK_UP_DOWN = Constant.CHECK_UP_DOWN.replace(oldURL,url);
        Constant.CHECK_BANCI = Constant.CHECK_BANCI.replace(oldURL,url);
        Constant.TICKET_LEND = Constant.TICKET_LEND.replace(oldURL,url);
    }

    //修改第二个url（目前不做处理）
    public static void replaceURL1( String oldURL ,String url){
    }

}
