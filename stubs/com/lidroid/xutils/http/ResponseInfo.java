// Stand-in for xUtils 2's ResponseInfo, written from this app's calls; not the original library.
package com.lidroid.xutils.http;

/** 请求结果：send 为响应正文（String，不为 null），download 为写好的文件 */
public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
