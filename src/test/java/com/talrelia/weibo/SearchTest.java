package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.talrelia.weibo.model.Status;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.view.widget.MyListView;
import com.weibo.sdk.model.Platform;

import org.junit.Test;

import stub.World;

/** jobs.md §9 (SearchSquareActivity) and the search lists of §8 (keys 10 and 11). */
public class SearchTest extends StandInTest {
	private SearchSquareActivity square;

	private void type(String keyword) {
		((TextView) square.findViewById(R.id.AutoCompleteTextView01)).setText(keyword);
	}

	@Test
	public void thePublicTimelineRefreshesPagesAndOpensTheDetail() {
		for (Platform p : Platform.values()) {
			World.User me = signedIn(p, "me");
			for (int i = 0; i < 25; i++)
				world(p).post(me, "public " + i);
			square = open(SearchSquareActivity.class);
			MyListView list = (MyListView) square.findViewById(R.id.mLvSquare);
			waitFor("first page on " + p, () -> rows(list) == 20);
			assertEquals("public 24", row(list, 0));
			more(list);
			waitFor("second page on " + p, () -> rows(list) == 25);
			assertEquals("public 0", row(list, 24));
			assertEquals(View.GONE, list.getFooterText().getVisibility());
			world(p).post(me, "newest");
			list.onRefresh();
			waitFor("refreshed on " + p, () -> rows(list) == 20 && row(list, 0).equals("newest"));
			list.performItemClick(null, 1, 1);
			assertEquals("newest", ((Status) started(square, DetailMicroblogActivity.class).getSerializableExtra("mblog")).text);
		}
	}

	@Test
	public void searchesStatusesAndUsersAndPagesTheResults() {
		// Sina's searches set no URL: the platform doesn't offer them
		for (Platform p : new Platform[] { Platform.Tencent, Platform.Netease, Platform.Sohu }) {
			World.User me = signedIn(p, "me");
			for (int i = 0; i < 12; i++) {
				world(p).post(me, "apple " + i);
				world(p).signIn("apple" + i);
			}
			world(p).post(me, "banana");
			square = open(SearchSquareActivity.class);
			for (int radio : new int[] { R.id.rbSearchWeibo, R.id.rbSearchUser }) {
				square.findViewById(radio).performClick();
				type("apple");
				square.findViewById(R.id.btSearch).performClick();
				UserWeiboAttentionFansList results = follow(square, UserWeiboAttentionFansList.class);
				MyListView list = (MyListView) results.findViewById(R.id.attentionfanslayout);
				waitFor("first page on " + p, () -> rows(list) == 10);
				more(list);
				waitFor("second page on " + p, () -> rows(list) == 12);
				assertEquals(View.GONE, list.getFooterText().getVisibility());
				Object last = list.getItemAtPosition(12);
				assertEquals(p.name(), radio == R.id.rbSearchWeibo ? "apple 0" : "apple11",
						last instanceof Status ? ((Status) last).text : ((UserInfo) last).screenName);
			}
		}
	}

	@Test
	public void aBlankKeywordIsRefusedAndClearEmptiesTheBox() {
		signedIn(Platform.Sina, "me");
		square = open(SearchSquareActivity.class);
		type("  ");
		square.findViewById(R.id.btSearch).performClick();
		assertEquals(text(R.string.search_not_context), lastToast());
		assertNull(shadowOf(square).getNextStartedActivity());
		type("apple");
		View clear = square.findViewById(R.id.btSearchClear);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", ((TextView) square.findViewById(R.id.AutoCompleteTextView01)).getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
	}
}
