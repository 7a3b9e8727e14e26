/*
 * The static block runs once, when this runner class loads, before any test class is constructed.
 * It sets server.url only if it is unset, so a preset address is kept.
 */
package com.nordetix.trans_island_android;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Robolectric 运行器：在应用的任何类加载之前，用 server.url 把服务器地址指向本机的空闲端口 */
public class AppTestRunner extends RobolectricTestRunner {
	static {
		if (System.getProperty("server.url") == null) {
			// Port 0 lets the OS pick a free port. The socket closes at once so that LocalServer
			// can bind that port later in host().
			try (ServerSocket s = new ServerSocket(0)) {
				System.setProperty("server.url", "http://127.0.0.1:" + s.getLocalPort());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}
}
