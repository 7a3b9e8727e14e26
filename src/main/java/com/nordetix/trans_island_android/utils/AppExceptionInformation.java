package com.nordetix.trans_island_android.utils;

/**
 * 全局异常信息
 */
public class AppExceptionInformation {

}
