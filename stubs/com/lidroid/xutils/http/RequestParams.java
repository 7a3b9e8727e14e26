// Stand-in for xUtils 2's RequestParams, written from this app's calls; not the original library.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 查询串参数（UTF-8 编码） */
public class RequestParams {
	private final StringBuilder query = new StringBuilder();

	public void addQueryStringParameter(String name, String value) {
		try {
			if (query.length() > 0) query.append('&');
			query.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 把参数接到 url 后面 */
	public String appendTo(String url) {
		if (query.length() == 0) return url;
		return url + (url.indexOf('?') >= 0 ? '&' : '?') + query;
	}
}
