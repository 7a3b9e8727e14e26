package com.nordetix.trans_island_android.utils;

/**
 * 全局异常信息
 * MyApplication only declares a field of this type and never sets or reads it, so the class has no
 * members.
 */
public class AppExceptionInformation {

}
