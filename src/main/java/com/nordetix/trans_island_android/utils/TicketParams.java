/*
 * Turns each BuyTicketOrder into a map of its eight id and code values, giving one map per order
 * in the same order as the input list.
 */
package com.nordetix.trans_island_android.utils;

import com.nordetix.trans_island_android.vo.BuyTicketOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 选择多张票
public class TicketParams {
    public static List<Map<String, Integer>> getTicket(List<BuyTicketOrder> list) {
        List<Map<String, Integer>> list_map = new ArrayList<>();
        // An empty list gives an empty result, and a null list throws NullPointerException at the
        // loop.
        for (BuyTicketOrder order : list) {
            Map<String, Integer> map = new HashMap<>();
            // Each key includes literal double quotes, so lookups must use the quoted text, and
            // the map's toString shows entries like "bcId"=5.
            map.put("\"bcId\"", order.getBcId());
            map.put("\"ckType\"", order.getCkType());
            map.put("\"istp\"", order.getIstp());
            map.put("\"moneyType\"", order.getMoneyType());
            map.put("\"sczdId\"", order.getSczdId());
            map.put("\"xczdId\"", order.getXczdId());
            map.put("\"xlId\"", order.getXlId());
            map.put("\"zwbh\"", order.getZwbh());
            list_map.add(map);
        }

        return list_map;
    }
}
