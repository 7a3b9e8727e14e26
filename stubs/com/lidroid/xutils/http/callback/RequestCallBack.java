// Stand-in for xUtils 2's RequestCallBack, written from this app's calls; not the original library.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** 请求回调，均在主线程调用 */
public abstract class RequestCallBack<T> {

	/** 下载进度（仅 download 调用，total > 0） */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
