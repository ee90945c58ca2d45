/*
 * Carries an error in one of two forms: a key whose text is looked up in the shared string table,
 * or given text with a numeric code. The key form leaves errorCode at -1.
 */
package com.weibo.sdk.error;

import com.weibo.sdk.resources.Strings;

public final class WeiboException extends Exception {

    private String errorMessage;

    private int errorCode = -1;

    private String errorKey;

    public WeiboException(String errorKey) {
        super(Strings.getString(errorKey));
        this.errorKey = errorKey;
        this.errorMessage = Strings.getString(errorKey);
    }
    
    public WeiboException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
