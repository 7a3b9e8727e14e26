// Stand-in for xUtils 2's HttpUtils, written from this app's calls; not the original library.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP 请求（HttpURLConnection）：在后台线程执行，回调在主线程。
 * 失败重试：连不上主机的请求，以及 GET 的连接错误（POST 发出后不重发）。
 */
public class HttpUtils {
	/** 后台线程池，BitmapUtils 也用 */
	static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private volatile int connTimeout = 15000;
	private volatile int soTimeout = 15000;
	private volatile int retryCount = 3;

	/** 本实现不缓存响应 */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		// The expiry argument is ignored and nothing is cached here, so every request goes to the
		// network; xUtils 2 can keep GET responses in its HTTP cache for the given time.
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		soTimeout = timeout;
		return this;
	}

	public HttpUtils configTimeout(int timeout) {
		connTimeout = timeout;
		return this;
	}

	public HttpUtils configRequestRetryCount(int count) {
		retryCount = count;
		return this;
	}

	/** 发请求，callBack.onSuccess 得到响应正文（按 Content-Type 的字符集，默认 UTF-8） */
	public void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		final String fullUrl = params == null ? url : params.appendTo(url);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				String charset = request(method, fullUrl, out, false, callBack);
				if (charset != null) {
					success(callBack, new String(out.toByteArray(), Charset.forName(charset)));
				}
			}
		});
	}

	/** 下载到 target（autoResume、autoRename 不用：总是从头写到 target），进度经 onLoading 报告 */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callback) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// The file is always written from byte 0 under the given name; in xUtils 2,
				// autoResume continues an existing partial file with a Range request, and
				// autoRename names the file from the response.
				File file = new File(target);
				try {
					if (file.getParentFile() != null) file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						if (request(HttpRequest.HttpMethod.GET, url, out, true, callback) == null) return;
					} finally {
						out.close();
					}
				} catch (IOException e) {
					failure(callback, new HttpException(e), e.getMessage());
					return;
				}
				success(callback, file);
			}
		});
	}

	/**
	 * 执行请求，把正文写入 out；成功返回字符集名，失败时已回调 onFailure 并返回 null。
	 * 只有还没拿到响应时的连接错误才重试；withProgress 时报告下载进度。
	 */
	private String request(HttpRequest.HttpMethod method, String url, OutputStream out, boolean withProgress,
			final RequestCallBack<?> callBack) {
		HttpURLConnection conn = null;
		try {
			int code;
			for (int retries = retryCount; ; retries--) {
				try {
					conn = open(method.name(), url, connTimeout, soTimeout);
					code = conn.getResponseCode();
					break;
				} catch (IOException e) {
					if (conn != null) conn.disconnect();
					conn = null;
					boolean notSent = e instanceof UnknownHostException || e instanceof ConnectException;
					if (retries <= 0 || !(notSent || method == HttpRequest.HttpMethod.GET && e instanceof SocketException)) throw e;
					try {
						Thread.sleep(500);
					} catch (InterruptedException ie) {
						throw e;
					}
				}
			}
			if (code < 200 || code >= 300) {
				String msg = conn.getResponseMessage();
				failure(callBack, new HttpException(code, msg), msg);
				return null;
			}
			final long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			try {
				byte[] buf = new byte[8192];
				long current = 0, last = 0;
				for (int n; (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (withProgress && total > 0 && (now - last >= 1000 || current == total)) {
						last = now;
						final long done = current;
						post(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(total, done, false);
							}
						});
					}
				}
			} finally {
				in.close();
			}
			String type = conn.getContentType();
			int i = type == null ? -1 : type.toLowerCase(Locale.US).indexOf("charset=");
			String charset = i < 0 ? "UTF-8" : type.substring(i + 8).replace("\"", "").split(";")[0].trim();
			try {
				return Charset.forName(charset).name();
			} catch (RuntimeException e) {
				return "UTF-8";
			}
		} catch (IOException e) {
			failure(callBack, new HttpException(e), e.getMessage());
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/** 打开连接并发出请求；POST 不带正文（Content-Length: 0） */
	static HttpURLConnection open(String method, String url, int connTimeout, int soTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connTimeout);
		conn.setReadTimeout(soTimeout);
		conn.setRequestMethod(method);
		if ("POST".equals(method)) {
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(0);
			conn.getOutputStream().close();
		}
		return conn;
	}

	/** 在主线程执行 */
	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static <T> void success(final RequestCallBack<T> callBack, final T result) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private static void failure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
