/*
 * Lazily builds one HttpUtils shared by all callers, with response caching off, a 30-second socket
 * timeout and a 3-second connect timeout.
 */
package com.nordetix.trans_island_android.utils;

import com.lidroid.xutils.HttpUtils;

/**
 * @describe: 描述: xutils辅助类，清除请求缓存
 */
public class HttpHelper {
	private static HttpUtils httpUtils;
	
	public static HttpUtils http(){
		if(httpUtils==null){
			httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.configSoTimeout(30000);//配置超时时间
			httpUtils.configTimeout(3000);
		}
		
		return httpUtils;
	}
	
	
}
