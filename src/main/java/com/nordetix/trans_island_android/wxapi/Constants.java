/*
 * Holds the WeChat app and merchant IDs as public, non-final static fields that any code may
 * reassign.
 */
package com.nordetix.trans_island_android.wxapi;

public class Constants {


    /**
     * 微信应用的 AppID
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";


    /**
     * 商户号
     */
    public static String MCH_ID = "YOUR_MCH_ID";
}
