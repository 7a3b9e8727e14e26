/*
 * Turns the saved ticket selection into order lines, submits them to the purchase endpoint and, on
 * success, opens the payment screen. StartCount reads the first BuyTickSelect row and builds one
 * BuyTicketOrder per outbound seat entry. When both return stops are set, it also builds one per
 * return seat entry. The lines are then wrapped through TicketParams and RequestParamsUtils into a
 * single "par" parameter. The loading dialog shown at the start is dismissed in each response
 * callback.
 */
package com.nordetix.trans_island_android.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nordetix.trans_island_android.application.MyApplication;
import com.nordetix.trans_island_android.constant.Constant;
import com.nordetix.trans_island_android.ui.PayActivity;
import com.nordetix.trans_island_android.vo.BuyTickSelect;
import com.nordetix.trans_island_android.vo.BuyTicketOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CountTicket {
    public static void StartCount( DbUtils dbUtils, final Activity activity){

        final HttpUtils http = HttpHelper.http();
        // 弹出加载对话框
        PopupCommon.loadingDialog(activity);
        BuyTickSelect buy_select = new BuyTickSelect();
        RequestParams param = new RequestParams();
        List<BuyTicketOrder> buyOrder = new ArrayList<BuyTicketOrder>();
        try{
            if (dbUtils.findFirst(BuyTickSelect.class)!=null){
                buy_select = dbUtils.findFirst(BuyTickSelect.class);
            // The seat text is treated as a bracketed, comma-separated list: the first and last
            // characters are cut off and the rest is split on commas. For "[1-x-12, 2-x-13]" the
            // entries are "1-x-12" and " 2-x-13", which after trim and split on "-" give passenger
            // types 1 and 2 and seat numbers 12 and 13.
            String[] strs =buy_select.getSeat().substring(1, buy_select.getSeat().length()-1).split(",");
            for(String str:strs){
                BuyTicketOrder bto = new BuyTicketOrder();

                bto.setBcId(buy_select.getBcid());//班次ID
                bto.setCkType(Integer.valueOf(str.trim().split("-")[0]));//乘客类型

                // One-way selections give trip type 2 and all others give 1; the return loop below
                // reads the same flag.
                if (buy_select.isOne_way()) {
                    bto.setIstp(2);//行程类型（单程为2）
                } else {
                    bto.setIstp(1);
                }

                //订单支付类型
                if(!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag", false)){
                    bto.setMoneyType(1);
                }else{
                    bto.setMoneyType(2);
                }

                bto.setSczdId(buy_select.getQszd());//上车站点ID
                bto.setXczdId(buy_select.getZdzd());//下车站点ID
                bto.setXlId(buy_select.getId());//线路ID
                //座位号
                if(str.trim().split("-")[2].contains(".a")){
                    bto.setZwbh(-1);
                }else{
                    bto.setZwbh(Integer.valueOf(str.trim().split("-")[2]));
                }
                buyOrder.add(bto);
            }
            int one = 0;
            int two = 0;
            if (buy_select.getBack_qszd()!=0) {
                one =1;
            }
            if (buy_select.getBack_zdzd()!=0) {
                two =1;
            }

            // one & two equals 1 only when both return stop IDs are non-zero, so a return with
            // only one stop set is treated as having no return leg.
            int value = one&two;

            if (value!=0) {
                //用户有返程数据的情况
                String[] stors = buy_select.getBack_seat().substring(1, buy_select.getBack_seat().length() - 1).split(",");
                for (String str : stors) {
                    BuyTicketOrder bto = new BuyTicketOrder();

                    bto.setBcId(buy_select.getBack_bcid());//班次ID
                    bto.setCkType(Integer.valueOf(str.trim().split("-")[0]));//乘客类型

                    if (buy_select.isOne_way()) {
                        bto.setIstp(2);//行程类型（单程为2）
                    } else {
                        bto.setIstp(1);
                    }

                    //订单支付类型
                    if(!MyApplication.getMyApplication().sp4.getBoolean("rmbFlag", false)){
                        bto.setMoneyType(1);
                    }else{
                        bto.setMoneyType(2);
                    }

                    bto.setSczdId(buy_select.getBack_qszd());//上车站点ID
                    bto.setXczdId(buy_select.getBack_zdzd());//下车站点ID
                    bto.setXlId(buy_select.getBack_id());//线路ID
                    //座位号
                    if(str.trim().split("-")[2].contains(".a")){
                        bto.setZwbh(-1);
                    }else{
                        // Return-leg seat parts have any "]" removed and are trimmed before they
                        // are parsed as numbers.
                        if(str.trim().split("-")[2].contains("]")){
                            bto.setZwbh(Integer.valueOf(str.trim().split("-")[2].replace("]","").trim()));
                        }else{
                            bto.setZwbh(Integer.valueOf(str.trim().split("-")[2]));
                        }
                    }
                    buyOrder.add(bto);

                }
            }

            // Every "=" in the built parameter string is turned into ":" before the request is
            // sent.
            param.addQueryStringParameter("par",
                    RequestParamsUtils.getBuyCP(TicketParams.getTicket(buyOrder).toString()).replace("=", ":"));

            // The retry count is set on the shared HttpUtils from HttpHelper, so it stays in
            // effect for later requests that use the same instance.
            http.configRequestRetryCount(2);

            http.send(HttpRequest.HttpMethod.POST, Constant.BUYTICKET, param,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // 销毁加载对话框
                            PopupCommon.desteryDialog(activity);
                            if(Constant.IS_DEBUG){
                                Log.e("ISLAND", "RequestParamsUtils.getBuyCP():" + arg0 + "-" + arg1);
                            }
                        }
                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            String result = arg0.result;
                            if(Constant.IS_DEBUG){
                                Log.v("ISLAND", "RequestParamsUtils.getBuyCP():" + result);
                            }
                            try {
                                JSONObject json = new JSONObject(result);
                                int code = json.getInt("code");
                                // Only code 1 counts as success. order_price arrives as a string
                                // and is parsed to a float, then passed to PayActivity together
                                // with the order number and pay_type 1. Any other code shows the
                                // server's msg in an alert.
                                if(code==1){
                                    JSONObject data = json.getJSONObject("data");
                                    String order = data.getString("order_number");
                                    float price = Float.valueOf(data.getString("order_price"));

                                    Intent intent = new Intent(activity, PayActivity.class);
                                    intent.putExtra("order", order);
                                    intent.putExtra("price", price);
                                    intent.putExtra("pay_type",1);
                                    activity.startActivity(intent);

                                }else{
                                    PopupCommon.alterDialog(activity,json.getString("msg"));
                                }
                                // 销毁加载对话框
                                PopupCommon.desteryDialog(activity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                PopupCommon.desteryDialog(activity);
                            }
                        }
                    });
            }
            } catch(DbException e){
                e.printStackTrace();
            }
        }
    }
