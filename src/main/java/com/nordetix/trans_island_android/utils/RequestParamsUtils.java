/*
 * Builds the JSON request bodies, plus one payment URL, that the app's network calls send. Each
 * JSON method creates a new fastjson JSONObject and puts the fixed "kfbm" and "lang" entries. It
 * usually adds the current Constant.USERID, then its own arguments under the server's key names,
 * and returns the serialized text. getUserJoid has neither the fixed keys nor a user id, getDevice
 * and getWeiXinOrder omit the user id, and getDataUpdate takes its user id as an argument. Nothing
 * is kept between calls, so the only shared state is what Constant holds at call time, and no call
 * order is needed.
 */
package com.nordetix.trans_island_android.utils;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.nordetix.trans_island_android.constant.Constant;

public class RequestParamsUtils {
    // 获取数据版本号
    public static String getDataVersionParams() {
        // Constant.USERID is read at call time, so the id must be set before this runs. If it is
        // still null, fastjson's default serialization drops the userid key from the text.
        JSONObject params = new JSONObject();
        // The same fixed kfbm and lang values are repeated in nearly every builder here with no
        // shared helper, so changing them means editing each method.
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        if (Constant.IS_DEBUG) {
            // Debug logging prints the whole finished JSON under the tag ISLAND, and only when
            // Constant.IS_DEBUG is true.
            Log.d("ISLAND", "getDataVersionParams():" + params.toString());
        }
        return params.toString();
    }

    //登录信息同步
    public static String getDevice(String device) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        // The device id is sent as equipmentId and no userid is added, so this body does not
        // depend on Constant.USERID.
        params.put("equipmentId", device);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getDevice:" + params.toString());
        }
        return params.toString();
    }

    // 获取更新数据
    public static String getDataUpdate(String type, String userid) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("type", type);
        // Unlike most builders here, the user id comes from the caller, not from Constant.USERID.
        params.put("userid", userid);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getDataUpdate():" + params.toString());
        }
        return params.toString();
    }

    //使用率
    public static String getUseLoad() {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getUseLoad():" + params.toString());
        }
        return params.toString();
    }

    //剩余车票
    public static String getCheckZW(String p1) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        params.put("bcid", p1);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getCheckZW():" + params.toString());
        }
        return params.toString();
    }

    //购买车票
    public static String getBuyCP(String param) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        // param is stored as a JSON string value. If the caller passes JSON text, it is escaped
        // inside that string rather than nested as an object.
        params.put("cp", param);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getBuyCP():" + params.toString());
        }
        return params.toString();
    }

    public static String getOrderParams(String order_number, int pay_type) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        params.put("order_number", order_number);
        // pay_type is an int, so it serializes as a JSON number, for example "pay_type":2, while
        // every other value in this body is a string.
        params.put("pay_type", pay_type);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getOrderParams():" + params.toString());
        }
        return params.toString();
    }

    // 预定
    public static String getLockZW(String json, String p6, String p7, String stationId) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        // The json argument becomes the string value of p5. Its quotes are escaped inside the
        // output, not merged in as a nested object.
        params.put("p5", json);
        params.put("p6", p6);
        params.put("p7", p7);
        params.put("stationId", stationId);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getLockZW():" + params.toString());
        }
        return params.toString();
    }

    // 双程预定
    public static String getLockDoubleZW(String p5, String p6, String p7,String p8,String p9, String stationId2) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        params.put("p5", p5);
        params.put("p6", p6);
        params.put("p7", p7);
        params.put("p8", p8);
        params.put("p9", p9);
        // The return leg uses the key stationId2, while getLockZW uses stationId, so the two
        // bodies are not interchangeable.
        params.put("stationId2", stationId2);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getLockDoubleZW():" + params.toString());
        }
        return params.toString();
    }

    //退回金额
    public static String returnPay() {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "returnPay():" + params.toString());
        }
        return params.toString();
    }

    // 单程票价核对
    public static String getPriceCheck(String p1, String p2,String p3,String p4) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        // The positional arguments map in order to bcid1, money_type, sczdid1 and xczdid1. All are
        // strings, so swapping two at a call site goes unnoticed.
        params.put("bcid1", p1);
        params.put("money_type", p2);
        params.put("sczdid1", p3);
        params.put("xczdid1", p4);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getLockDoubleZW():" + params.toString());
        }
        return params.toString();
    }

    // 双程票价核对
    public static String getPriceDoubleCheck(String p1, String p2,String p3,String p4,String p5,String p6,String p7) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        // The order here differs from getPriceCheck: the two bcids come first and money_type is
        // third, followed by the outbound and return sczdid/xczdid pairs.
        params.put("bcid1", p1);
        params.put("bcid2", p2);
        params.put("money_type",p3);
        params.put("sczdid1", p4);
        params.put("xczdid1", p5);
        params.put("sczdid2", p6);
        params.put("xczdid2", p7);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getPriceDoubleCheck():" + params.toString());
        }
        return params.toString();
    }

    //车票状态
    public static String getTicketState(String p1) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        params.put("status", p1);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getTicketState():" + params.toString());
        }
        return params.toString();
    }

    //改签
    public static String getTicketChange(String cpid, String bcid,String zwh, String sczdid, String xczdid, String moneyType) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        params.put("cpid", cpid);
        params.put("bcid", bcid);
        params.put("zwh", zwh);
        params.put("sczdid", sczdid);
        params.put("xczdid", xczdid);
        // This body uses the camelCase key moneyType, while the price checks send money_type.
        params.put("moneyType", moneyType);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getTicketChange():" + params.toString());
        }
        return params.toString();
    }

    // 能否改签
    public static String getTicketIsChange(String p1) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        params.put("cpid", p1);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getTicketIsChange():" + params.toString());
        }
        return params.toString();
    }

    // 删除常用乘车人
    public static String getDeleteUse(String cyrname) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        // The argument named cyrname is sent under the key cyxlid.
        params.put("cyxlid", cyrname);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getDeleteUse():" + params.toString());
        }
        return params.toString();
    }

    // 保存常用线路
    public static String getSaveUse(String xlid) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        params.put("xlid", xlid);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getSaveUse():" + params.toString());
        }
        return params.toString();
    }

    //地推接口
    public static String getUpDownParams(String bankNumber, String phoneNumber) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        // bankNumber and phoneNumber are sent under the generic keys p1 and p2, so the server
        // tells them apart only by key position.
        params.put("p1", bankNumber);
        params.put("p2", phoneNumber);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getUpDownParams():" + params.toString());
        }
        return params.toString();
    }

    //检验当前班次
    public static String getCheckBanci(String banci, String dep_id, String arr_id, String dateTime) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        // The four arguments map to p1 through p4 in order. dateTime is passed as a string in
        // whatever format the caller built.
        params.put("p1", banci);
        params.put("p2", dep_id);
        params.put("p3", arr_id);
        params.put("p4", dateTime);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getCheckBanci():" + params.toString());
        }
        return params.toString();
    }

    //生成微信支付订单
    public static String getWeiXinOrder(String orderName, String orderNumber, String orderIP, String appPayType) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        // No userid is added here; the order fields and orderIP are sent exactly as given.
        params.put("orderName", orderName);
        params.put("orderNumber", orderNumber);
        params.put("orderIP", orderIP);
        params.put("appPayType", appPayType);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getWeiXinOrder():" + params.toString());
        }
        return params.toString();
    }

    public static String getLendTicket(String bankNumber, String payPassword) {
        JSONObject params = new JSONObject();
        params.put("kfbm", "yhb");
        params.put("lang", "1");
        params.put("userid", Constant.USERID);
        // As in getUpDownParams, the two values are sent as p1 and p2.
        params.put("p1", bankNumber);
        params.put("p2", payPassword);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getLendTicket():" + params.toString());
        }
        return params.toString();
    }


    //合并用户
    public static String getUserJoid(String mergeUserId, String appUserId, String password) {
        JSONObject params = new JSONObject();
        // Only three keys are sent, with no kfbm, lang or userid, and both ids come from the
        // arguments rather than Constant.
        params.put("appUserId", appUserId);
        params.put("mergeUserId", mergeUserId);
        // The plain password argument is not put into the JSON. The stored value is whatever
        // MD5.getInstance().getMD5ofStrTwo returns for it with the second argument 5.
        params.put("password", MD5.getInstance().getMD5ofStrTwo(password,5));
        if (Constant.IS_DEBUG) {
            // 不输出密码
            Log.d("ISLAND", "getUserJoid():appUserId=" + appUserId + ",mergeUserId=" + mergeUserId);
        }
        return params.toString();
    }
    //支付地址
    public static String getPayUrl(String orderName, String orderNumber,String orderPrice,String orderType,
                                   int appPayType,String payMethod,String currCode) {
        // A query URL is built by concatenating onto Constant.payUrl. No separator is added before
        // orderName, so the text of Constant.payUrl decides how the query begins.
        StringBuffer params = new StringBuffer();
        params.append(Constant.payUrl);
        params.append("orderName=");
        // Values are appended raw with no URL encoding, so a space, & or = inside a value changes
        // how the query splits, and a null String appears as the text null.
        params.append(orderName);
        params.append("&");
        params.append("orderNumber=");
        params.append(orderNumber);
        params.append("&");
        params.append("orderPrice=");
        params.append(orderPrice);
        params.append("&");
        params.append("orderType=");
        params.append(orderType);
        params.append("&");
        params.append("appPayType=");
        // appPayType is an int and appears as decimal digits.
        params.append(appPayType);
        params.append("&");
        params.append("payMethod=");
        params.append(payMethod);
        params.append("&");
        params.append("currCode=");
        params.append(currCode);
        if (Constant.IS_DEBUG) {
            Log.d("ISLAND", "getPayUrl():" + params.toString());
        }
        // Example: ("T","A1","10.00","1",2,"w","CNY") returns Constant.payUrl followed by
        // orderName=T&orderNumber=A1&orderPrice=10.00&orderType=1&appPayType=2&payMethod=w&currCode=CNY.
        return params.toString();
    }
}
