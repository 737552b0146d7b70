// Stand-in for xUtils' com.lidroid.xutils.exception.DbException.
package com.lidroid.xutils.exception;

/**
 * Only the cause constructor exists here, while xUtils' own DbException also has constructors that
 * take a message.
 */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
