package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talrelia.weibo.model.ShareMessage;
import com.weibo.sdk.model.Platform;

import org.junit.Test;

public class AccountsTest extends StandInTest {
	@Test
	public void addsAnAccountOnEachPlatform() {
		for (Platform p : Platform.values()) {
			ShareMessage account = addAccount(p, "alice" + p.platformId);
			assertNotNull(account);
			assertEquals(p, account.getAccount());
			assertEquals(text(R.string.authorize_success), lastToast());
		}
	}
}
