// Stand-in for xUtils 2's HttpRequest, written from this app's calls; not the original library.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
