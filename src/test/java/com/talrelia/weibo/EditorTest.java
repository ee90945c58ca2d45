/*
 * Robolectric tests of EditActivity, the editor for a new status, a repost, a comment or a reply,
 * chosen by the mode, id and cid extras that editor() puts on the intent. Helpers type at the
 * cursor, tap send and wait for the sent toast, confirm the latest alert dialog, feed a location
 * reading, and read each account's result level from the dialog list. The tests cover pictures
 * from camera and gallery, locations, emotions, @ and topic suggestions, the character counter,
 * the choice of sync accounts, refused and failed sends, and drafts. They check what reached each
 * platform's world.
 */
package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talrelia.weibo.model.RequestState;
import com.weibo.sdk.model.Platform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.World;

public class EditorTest extends StandInTest {
	@Before
	public void mountSdCard() {
		// Storage is mounted before every test; refusesAPictureWithoutTheSdCard unmounts it again
		// for its own case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The editor that editor() opened last, to pause and resume it. */
	private ActivityController<EditActivity> shown;

	private EditActivity editor(int mode, String id, String... cid) {
		Intent intent = new Intent(app(), EditActivity.class).putExtra("mode", mode).putExtra("id", id);
		// The cid extra is set only when values are given, which here only the reply mode does.
		shown = Robolectric.buildActivity(EditActivity.class, cid.length == 0 ? intent : intent.putExtra("cid", cid));
		// setup runs create, start and resume, so the returned editor is ready for clicks.
		return shown.setup().get();
	}

	private void type(EditActivity e, String text) {
		// Text goes in at the selection start, so it lands where the cursor is rather than always
		// at the end.
		e.editText.getText().insert(e.editText.getSelectionStart(), text);
	}

	private void send(EditActivity e) {
		e.titleBar.saveButton.performClick();
	}

	private void sendAndWait(EditActivity e) {
		ShadowToast.reset();
		send(e);
		// The sent toast appears after the background send, so it is awaited; a finished send must
		// also finish the editor.
		waitFor("sent", () -> "发送完成".equals(lastToast()));
		assertTrue(e.isFinishing());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void pressOk() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the button's click posted before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The media scanner, which the OS asks for a content URI of the camera's output file. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Every call, whatever its method, answers with a file URI for the path passed as arg
			// under Intent.EXTRA_STREAM; the other provider methods do nothing.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static File image() throws Exception {
		File f = File.createTempFile("photo", ".png");
		// An 8 by 8 black PNG in a temp file gives the editor a real image to decode.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** A fix from the provider, as the device reports it once the editor asks. */
	private void locate(EditActivity e, String provider) {
		// Permission and provider are set up first, and the button is clicked before the location
		// is simulated. The simulated location reaches only listeners that are already registered.
		shadowOf(app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(provider, true);
		click(e, R.id.ib_insert_location);
		Location fix = new Location(provider);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("定位成功", lastToast());
		assertEquals(View.VISIBLE, e.findViewById(R.id.iv_location).getVisibility());
	}

	private static int level(EditActivity e, int row) {
		View v = e.dialogList.getAdapter().getView(row, null, e.dialogList);
		// The arrow background's level holds the account's send result, using the same codes as
		// EditorRulesTest: 2 sent, 4 duplicate.
		return v.findViewById(R.id.arrow).getBackground().getLevel();
	}

	@Test
	public void postsANewStatusWithPictureAndLocationToTheChosenAccounts() throws Exception {
		addAccount(Platform.Sina, "alice");
		addAccount(Platform.Netease, "bob");
		world(Platform.Netease).post(world(Platform.Netease).byName("bob"), "hello there"); // bob said it already
		EditActivity e = editor(0, null);
		type(e, "hello there");
		click(e, R.id.ib_insert_pic);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // from the gallery
		Intent pick = shadowOf(e).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The gallery's answer is a file URI to a fresh image.
		shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
		assertEquals(View.VISIBLE, e.findViewById(R.id.iv_insertpic).getVisibility());
		locate(e, LocationManager.GPS_PROVIDER);

		sendAndWait(e);
		World.Post sent = world(Platform.Sina).findStatuses("hello there").get(0);
		assertEquals("alice", sent.user.name);
		assertTrue(sent.pic != 0);
		// Netease still has one copy, because the duplicate was refused, as row 1's level 4 shows.
		assertEquals(1, world(Platform.Netease).findStatuses("hello there").size());
		assertEquals(2, level(e, 0)); // sent
		assertEquals(4, level(e, 1)); // duplicate
	}

	@Test
	public void sendsFeedbackFromTheMoreMenu() {
		addAccount(Platform.Tencent, "alice");
		// A connected Wi-Fi network is reported as active before the More screen opens.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		MoreActivity more = open(MoreActivity.class);
		// Item 3 of the More list opens the editor, which is followed here as the next started
		// activity.
		shadowOf((ListView) more.findViewById(R.id.moreItemsListView)).performItemClick(3);
		EditActivity e = follow(more, EditActivity.class);
		String text = e.editText.getText().toString();
		// The editor starts prefilled with a mention of the Tencent official account followed by "
		// {".
		assertTrue(text, text.startsWith("@" + text(Platform.Tencent.officialAccountRes) + " {"));
		sendAndWait(e);
		assertEquals("alice", world(Platform.Tencent).findStatuses(text).get(0).user.name);
	}

	@Test
	public void repostsAlsoAsComment() {
		for (Platform p : Platform.values()) {
			// Each platform's new account is made current so the repost goes out from it.
			app().setCurrentAccount(addAccount(p, "amy" + p.platformId));
			World w = world(p);
			World.Post status = w.post(w.signIn("carl"), "original");
			EditActivity e = editor(1, "" + status.id);
			// Repost mode hides the picture button.
			assertEquals(View.GONE, e.findViewById(R.id.ib_insert_pic).getVisibility());
			((CheckBox) e.findViewById(R.id.rb_comment_sametime)).setChecked(true);
			type(e, "nice one");
			// With the same-time box checked, one send gives exactly one repost and one comment
			// with the typed text.
			sendAndWait(e);
			assertEquals(p.name(), 1, w.select(r -> r.repostOf == status && r.text.equals("nice one")).size());
			assertEquals(p.name(), 1, w.select(c -> c.commentOn == status && c.text.equals("nice one")).size());
		}
	}

	@Test
	public void commentsAndRepliesToACommentAlsoAsRepost() {
		for (Platform p : Platform.values()) {
			app().setCurrentAccount(addAccount(p, "amy" + p.platformId));
			World w = world(p);
			World.User carl = w.signIn("carl");
			World.Post status = w.post(carl, "original");
			EditActivity e = editor(2, "" + status.id);
			((CheckBox) e.findViewById(R.id.rb_comment_sametime)).setChecked(true);
			type(e, "agreed");
			sendAndWait(e);
			List<World.Post> comments = w.select(c -> c.commentOn == status);
			assertEquals(p.name(), "agreed", comments.get(0).text);
			// Commenting with the box checked also reposts the status once.
			assertEquals(p.name(), 1, w.select(r -> r.repostOf == status).size());

			World.Post first = comments.get(0);
			// Reply mode gets the first comment's id, its author and its text as the cid array.
			e = editor(3, "" + status.id, "" + first.id, "amy" + p.platformId, "agreed");
			((CheckBox) e.findViewById(R.id.rb_comment_sametime)).setChecked(true);
			type(e, "me too");
			sendAndWait(e);
			// The newest comment, now the reply, comes first. Only containment is checked, so
			// anything the editor adds around the typed words passes.
			World.Post reply = w.select(c -> c.commentOn == status).get(0);
			assertTrue(p.name() + reply.text, reply.text.contains("me too"));
			// The reply's checked box adds a second repost.
			assertEquals(p.name(), 2, w.select(r -> r.repostOf == status).size());
		}
	}

	@Test
	public void attachesAndRemovesAPictureAndALocation() throws Exception {
		addAccount(Platform.Sina, "alice");
		// MediaScanner is registered under the "media" authority before the camera is used.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		EditActivity e = editor(0, null);
		click(e, R.id.ib_insert_pic);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // camera
		Intent shoot = shadowOf(e).getNextStartedActivityForResult().intent;
		// The editor names the camera's output file in EXTRA_OUTPUT. The test writes a real image
		// there, as the camera would, then returns with no data.
		File shot = new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		image().renameTo(shot);
		shadowOf(e).receiveResult(shoot, Activity.RESULT_OK, null);
		View preview = e.findViewById(R.id.iv_insertpic);
		assertEquals(View.VISIBLE, preview.getVisibility());
		preview.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // delete
		assertEquals(View.GONE, preview.getVisibility());
		// Deleting the picture removes the camera's file too.
		assertFalse(shot.exists());

		locate(e, LocationManager.NETWORK_PROVIDER);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
		click(e, R.id.ib_insert_location);
		pressOk(); // delete the location
		assertEquals(View.GONE, e.findViewById(R.id.iv_location).getVisibility());
		// Deleting clears the tracker's location as well as hiding the mark.
		assertFalse(e.locationTracker.hasLocation());
		// asked again within the minute: the first request's timeout does not end the new one
		click(e, R.id.ib_insert_location);
		// The first request began about 70 seconds ago (30 idled before, 40 now), so its minute
		// has passed. The new request is only 40 seconds old and must still take the location
		// below.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(40));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2);
		fix.setLongitude(121.5);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("定位成功", lastToast());
		assertEquals(31.2, e.locationTracker.getLocation().latitude, 0.01);
	}

	@Test
	public void refusesAPictureWithoutTheSdCard() {
		addAccount(Platform.Sina, "alice");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		EditActivity e = editor(0, null);
		for (int item = 0; item < 2; item++) { // camera, gallery
			ShadowToast.reset();
			click(e, R.id.ib_insert_pic);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			assertEquals(text(R.string.pls_insert_sdcard), lastToast());
			// Neither choice starts an activity for a result without storage.
			assertNull(shadowOf(e).getNextStartedActivityForResult());
		}
	}

	@Test
	public void aCancelledCameraAttachesNoPicture() {
		addAccount(Platform.Sina, "alice");
		addAccount(Platform.Netease, "bob");
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		EditActivity e = editor(0, null);
		type(e, "no photo");
		click(e, R.id.ib_insert_pic);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // camera
		// A cancelled camera result is passed back, after which sending must attach no picture on
		// either platform.
		shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		sendAndWait(e);
		assertEquals(0, world(Platform.Sina).findStatuses("no photo").get(0).pic);
		assertEquals(0, world(Platform.Netease).findStatuses("no photo").get(0).pic);
	}

	@Test
	public void emotionPanelInsertsTheName() {
		addAccount(Platform.Sina, "alice");
		EditActivity e = editor(0, null);
		type(e, "hi");
		click(e, R.id.ib_face_keyboard);
		assertEquals(View.VISIBLE, e.emotionView.getVisibility());
		// Item 2 of the emotion panel inserts its name in brackets at the cursor, right after
		// "hi".
		shadowOf(e.emotionView).performItemClick(2);
		assertEquals("hi[哈哈]", e.editText.getText().toString());
	}

	/** Waits until the suggestions narrow to the one row with the given text, then taps it. */
	private void pick(EditActivity e, String text) {
		waitFor(text, () -> e.suggestionAdapter.getCount() == 1
				&& text.equals(((RequestState) e.suggestionAdapter.getItem(0)).key));
		View row = e.suggestionAdapter.getView(0, null, e.suggestionList);
		// The listener is called directly with a freshly built row, as a tap on that row would.
		e.suggestionList.getOnItemClickListener().onItemClick(e.suggestionList, row, 0, 0);
	}

	@Test
	public void suggestsFollowedUsersByPinyinAndTopics() {
		addAccount(Platform.Sina, "alice");
		World w = world(Platform.Sina);
		// Two users are followed and listed; carl is not followed and only supplies the topic.
		w.follow(w.byName("alice"), w.signIn("张三"));
		w.follow(w.byName("alice"), w.signIn("bob"));
		w.post(w.signIn("carl"), "#旅行# far away");
		EditActivity e = editor(0, null);
		click(e, R.id.ib_insert_at);
		waitFor("following list", () -> e.suggestionAdapter.getCount() == 2);
		// Typing "zs" in place of the selection narrows the list to the followed user matched by
		// pinyin.
		e.editText.getText().replace(e.editText.getSelectionStart(), e.editText.getSelectionEnd(), "zs");
		pick(e, "张三");
		assertEquals("@张三", e.editText.getText().toString().trim());

		// A space ends the mention before the topic is chosen from carl's post.
		type(e, " ");
		click(e, R.id.ib_insert_topic);
		pick(e, "旅行");
		assertEquals("@张三 #旅行#", e.editText.getText().toString().trim());
	}

	@Test
	public void counterShowsWhatIsLeftAndClearsTheText() {
		addAccount(Platform.Sina, "alice");
		EditActivity e = editor(0, null);
		TextView counter = (TextView) e.findViewById(R.id.tv_text_limit);
		// The counter shows characters left out of 140; three typed leave 137.
		assertEquals("140", counter.getText().toString());
		type(e, "abc");
		assertEquals("137", counter.getText().toString());
		counter.performClick();
		// Confirming the counter's dialog clears the text, and the counter returns to 140.
		pressOk();
		assertEquals("", e.editText.getText().toString());
		assertEquals("140", counter.getText().toString());
	}

	@Test
	public void choosesSyncAccountsAndRefusesNoneOrEmptyText() {
		addAccount(Platform.Sina, "alice");
		addAccount(Platform.Sohu, "bob");
		EditActivity e = editor(0, null);
		ViewGroup chips = (ViewGroup) e.findViewById(R.id.llSync);
		// Both accounts start selected. Tapping a chip toggles it, so the two taps leave none.
		assertEquals("同步(2)", e.syncText.getText().toString());
		chips.getChildAt(0).performClick();
		chips.getChildAt(1).performClick();
		assertEquals("同步(0)", e.syncText.getText().toString());
		type(e, "text");
		send(e);
		// Sending with no account selected is refused with the needone toast.
		assertEquals(text(R.string.needone), lastToast());
		chips.getChildAt(1).performClick();
		assertEquals("同步(1)", e.syncText.getText().toString());
		shown.pause().resume(); // back from the picture picker, say: the choice stays
		assertEquals("同步(1)", e.syncText.getText().toString());
		// Text made only of spaces is refused as empty.
		e.editText.setText("  ");
		send(e);
		assertEquals(text(R.string.empty), lastToast());
		e.editText.setText("only bob");
		sendAndWait(e);
		assertEquals("bob", world(Platform.Sohu).findStatuses("only bob").get(0).user.name);
		// Only bob's chip was left on, so Sina gets nothing.
		assertTrue(world(Platform.Sina).findStatuses("only bob").isEmpty());
	}

	@Test
	public void aFailedSendKeepsTheEditorAndItsText() {
		addAccount(Platform.Sina, "alice");
		EditActivity e = editor(0, null);
		type(e, "not lost");
		// Without the network the send fails, and the editor stays open with the typed text.
		network(false);
		send(e);
		waitFor("send failed", () -> "发送失败".equals(lastToast()));
		assertFalse(e.isFinishing());
		assertEquals("not lost", e.editText.getText().toString());
	}

	@Test
	public void savesADraftOnLeaveAndRestoresIt() {
		addAccount(Platform.Sina, "alice");
		EditActivity e = editor(0, null);
		type(e, "half a thought");
		// Back with typed text asks whether to save a draft.
		e.titleBar.backButton.performClick();
		pressOk(); // save the draft
		assertTrue(e.isFinishing());
		EditActivity again = editor(0, null);
		pressOk(); // load the draft
		assertEquals("half a thought", again.editText.getText().toString());
		sendAndWait(again); // a sent draft is dropped
		assertEquals(1, world(Platform.Sina).findStatuses("half a thought").size());
		assertFalse(again.hasDraftFiles());
	}
}
