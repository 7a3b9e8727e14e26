package com.nordetix.trans_island_android.dao;

/**
 * 数据库帮助类
 * AppDataUpdate only declares a field of this type and never sets or reads it; all database work
 * goes through xUtils DbUtils, so the class has no members.
 */
public class DBHelper {

}
