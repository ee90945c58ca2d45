package com.talrelia.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.talrelia.weibo.model.Status;
import com.talrelia.weibo.util.FileUtils;
import com.talrelia.weibo.util.WeiboUtils;
import com.talrelia.weibo.view.widget.MyListView;
import com.weibo.sdk.model.Platform;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.World;

public class PicturesTest extends StandInTest {
	HomeActivity home;
	MyListView list;

	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Home of the app's account "reader", who follows bob; bob's status has a picture. */
	private void homeWithPicture() {
		World w = world(Platform.Sina);
		withPicture(w.post(w.signIn("bob"), "bob's picture"));
		addAccount(Platform.Sina, "reader");
		w.follow(w.byName("reader"), w.byName("bob"));
		home = open(HomeActivity.class);
		list = timeline(home, 0);
		waitFor("timeline", () -> rows(list) == 1);
	}

	/** The 1x1 picture from the stand-in, not a placeholder. */
	private static boolean showsPicture(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 1;
	}

	private Status status() {
		return (Status) list.getItemAtPosition(1);
	}

	private ImageViewer viewer(String pic) {
		return open(ImageViewer.class, new Intent(RuntimeEnvironment.getApplication(), ImageViewer.class).putExtra("pic", pic));
	}

	@Test
	public void quickPreviewShowsThePictureAndOpensTheOriginal() {
		homeWithPicture();
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.tweet_upload_pic1).performClick();
		Dialog preview = ShadowDialog.getLatestDialog();
		waitFor("preview", () -> preview.findViewById(R.id.ProgressBar01).getVisibility() == View.GONE);
		assertTrue(showsPicture(preview.findViewById(R.id.ivImageDia)));
		assertTrue(new File(WeiboUtils.getStorageDir(2), FileUtils.getFileName(status().middlePic)).exists());
		preview.findViewById(R.id.ivImageDia).performClick();
		assertFalse(preview.isShowing());

		row.findViewById(R.id.tweet_upload_pic1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivFindOrl).performClick();
		assertEquals(status().originalPic, started(home, ImageViewer.class).getStringExtra("pic"));
	}

	@Test
	public void fullViewerZoomsAndSavesIntoTheSaveDir() {
		ImageViewer viewer = viewer("http://api.weibo.com/pic/" + server.addPic(PNG));
		waitFor("picture", () -> viewer.zoomPanel.getVisibility() == View.VISIBLE);
		assertFalse(viewer.zoomInButton.isEnabled());
		viewer.zoomOutButton.performClick();
		assertEquals(1.5f, viewer.zoomState.getScale(), 0.001f);
		assertTrue(viewer.zoomInButton.isEnabled());
		viewer.zoomInButton.performClick();
		assertEquals(1.0f, viewer.zoomState.getScale(), 0.001f);
		assertFalse(viewer.zoomInButton.isEnabled());

		viewer.findViewById(R.id.btnSave).performClick();
		waitFor("saved", () -> lastToast() != null && lastToast().startsWith(text(R.string.savedir).replace("%s", "")));
		File saved = new File(lastToast().substring(text(R.string.savedir).indexOf("%s")));
		assertEquals(WeiboUtils.getSaveDir(), saved.getParentFile());
		assertTrue(saved.exists());
	}

	@Test
	public void avatarsAndThumbnailsAreLoadedAndCached() {
		homeWithPicture();
		View row = list.getAdapter().getView(1, null, list);
		Status status = status();
		File avatar = new File(WeiboUtils.getStorageDir(0), FileUtils.getFileName(status.user.profileImageUrl));
		File thumbnail = new File(WeiboUtils.getStorageDir(1), FileUtils.getFileName(status.thumbnailPic));
		waitFor("pictures", () -> avatar.exists() && thumbnail.exists() && showsPicture(row.findViewById(R.id.ivItemPortrait))
				&& showsPicture(row.findViewById(R.id.tweet_upload_pic1)));
		// a new row for the same status shows both at once, from the cache
		View again = list.getAdapter().getView(1, null, list);
		assertTrue(showsPicture(again.findViewById(R.id.ivItemPortrait)));
		assertTrue(showsPicture(again.findViewById(R.id.tweet_upload_pic1)));
	}

	@Test
	public void tellsWhenAPictureFailsToLoadOrSave() {
		viewer("http://api.weibo.com/pic/999");
		waitFor("failure", () -> text(R.string.load_failed).equals(lastToast()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ImageViewer viewer = viewer("http://api.weibo.com/pic/" + server.addPic(PNG));
		waitFor("picture", () -> viewer.zoomPanel.getVisibility() == View.VISIBLE);
		viewer.findViewById(R.id.btnSave).performClick();
		waitFor("not saved", () -> "保存失败".equals(lastToast()));
	}
}
