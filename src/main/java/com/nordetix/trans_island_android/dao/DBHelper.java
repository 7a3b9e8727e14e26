package com.nordetix.trans_island_android.dao;

/**
 * 数据库帮助类
 */
public class DBHelper {

}
