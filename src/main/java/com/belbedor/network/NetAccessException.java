/*
 * Checked exception that carries a message and a cause for failed network calls.
 */
package com.belbedor.network;

/**
 * 网络访问异常。
 */
public class NetAccessException extends Exception {

	private static final long serialVersionUID = 4408084842768498761L;

	public NetAccessException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
