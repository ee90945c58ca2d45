/*
 * Checked exception, thrown either without details or wrapping the throwable that caused it.
 */
package com.talrelia.weibo.exception;

@SuppressWarnings("serial") 
public final class WeiboException extends Exception {

	public WeiboException() { }

	public WeiboException (Throwable throwable){
		super(throwable);
	}
}
