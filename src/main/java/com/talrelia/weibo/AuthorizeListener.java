/*
 * Handles the SDK's authorization result for a chosen Platform. Mode 0 counts as success: it
 * attaches the platform to the returned params and queues a user.show task, plus an attentofficial
 * task when the follow checkbox is ticked. Any other mode shows a failure toast.
 */
package com.talrelia.weibo;

import com.weibo.sdk.model.Platform;
import com.weibo.sdk.model.RequestParams;
import com.weibo.sdk.widget.AuthCallback;

final class AuthorizeListener implements AuthCallback {
	
	final AuthClickListener outer;
	private final Platform account;

	AuthorizeListener(AuthClickListener outer, Platform account) {
		this.outer = outer;
		this.account = account;
	}

	@Override
	public final void onResult(RequestParams result) {
		if(result.getMode() == 0) {
            outer.activity.showToastRes(R.string.authorize_success);
            result.setPlatform(account);
            outer.activity.executeTask("user.show", new Object[] { result });
            // 关注官方微博账号
            if(outer.activity.attentCheckBox.isChecked()) {
            	outer.activity.executeTask("attentofficial", new Object[] { result });
            }
		} else {
			outer.activity.showToastRes(R.string.authorize_fail);
		}
	}

}
