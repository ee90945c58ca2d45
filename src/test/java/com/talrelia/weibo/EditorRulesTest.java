/*
 * Calls StatusApi directly with a new account on each platform and checks its result codes.
 * Sending the same text twice gives 2 then 4, reposting it twice gives the same, and commenting on
 * status id 999999, which this test never posted, gives 3.
 */
package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;

import com.talrelia.weibo.api.StatusApi;
import com.weibo.sdk.model.Platform;
import com.weibo.sdk.model.RequestParams;

import org.junit.Test;

public class EditorRulesTest extends StandInTest {
	/** The result codes that the editor shows per account: 2 sent, 4 the same text again within five minutes, 3 failed. */
	@Test
	public void sendGivesSentDuplicateOrFailedOnEachPlatform() throws Exception {
		for (Platform p : Platform.values()) {
			RequestParams amy = addAccount(p, "amy" + p.platformId).getRequestParams();
			String ip = AppSettings.draftText;
			assertEquals(p.name(), 2, StatusApi.sendStatus(amy, "same words", null, ip, 0, 0));
			assertEquals(p.name(), 4, StatusApi.sendStatus(amy, "same words", null, ip, 0, 0));
			// The id of the status just sent, which is then reposted twice.
			String id = "" + world(p).findStatuses("same words").get(0).id;
			assertEquals(p.name(), 2, StatusApi.redirectStatus(app(), amy, "again", id, false, ip, 0, 0));
			assertEquals(p.name(), 4, StatusApi.redirectStatus(app(), amy, "again", id, false, ip, 0, 0));
			assertEquals(p.name(), 3, StatusApi.commentStatus(app(), amy, "on nothing", "999999", false, ip, 0, 0, null));
		}
	}
}
