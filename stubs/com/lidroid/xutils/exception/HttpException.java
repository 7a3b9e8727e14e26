// Stand-in for xUtils 2's HttpException, written from this app's calls; not the original library.
package com.lidroid.xutils.exception;

/** 请求失败：非 2xx 状态（消息为 "状态码 原因"）或 IO 错误 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(int exceptionCode, String msg) {
		super(exceptionCode + " " + msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
