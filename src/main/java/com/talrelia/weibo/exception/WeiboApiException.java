/*
 * Checked exception that can be thrown bare or wrapped around an underlying cause.
 */
package com.talrelia.weibo.exception;

@SuppressWarnings("serial") 
public final class WeiboApiException extends Exception {

	
	public WeiboApiException() { }

	public WeiboApiException (Throwable throwable){
		super(throwable);
	}
}
