package com.talrelia.weibo;

import com.weibo.sdk.model.b;
import com.weibo.sdk.widget.d;

final class AuthorizeListener implements d {
	
	final AuthClickListener outer;
	private final com.weibo.sdk.b.a_2 account;

	AuthorizeListener(AuthClickListener outer, com.weibo.sdk.b.a_2 account) {
		this.outer = outer;
		this.account = account;
	}

	@Override
	public final void a(b result) {
		if(result.d() == 0) {
            outer.activity.showToastRes(R.string.authorize_success);
            result.a(account);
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
