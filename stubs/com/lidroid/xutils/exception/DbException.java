// Stand-in for xUtils 2's DbException, written from this app's calls; not the original library.
package com.lidroid.xutils.exception;

/** 数据库操作失败（受检异常） */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
