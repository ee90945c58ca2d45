package com.talrelia.weibo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrelia.weibo.task.ProgressListener;
import com.talrelia.weibo.util.CachedImage;
import com.talrelia.weibo.util.FileUtils;
import com.talrelia.weibo.util.WeiboUtils;
import com.talrelia.weibo.view.widget.GifWebView;
import com.talrelia.weibo.view.widget.ImageZoomView;
import com.talrelia.weibo.view.widget.ZoomController;
import com.talrelia.weibo.view.widget.ZoomState;
import com.talrelia.weibo.view.widget.ZoomTouchListener;

import java.io.File;
import java.io.IOException;

/**
 *  微博图片查看界面
 */
public class ImageViewer extends BaseActivity {

	View titleNav;

	View zoomPanel;

	private Button backButton;

	private Button saveButton;

	TextView infoText;

	ProgressBar progressBar;

	ImageButton zoomOutButton;

	ImageButton zoomInButton;

	ImageZoomView zoomView;

	GifWebView gifView;

	ZoomController zoomController;

	ZoomState zoomState;

	ZoomTouchListener zoomScaler;

	private String picPath;

	CachedImage imageData;
	
	Handler handler = new ImageViewerHandler(this);

	/**
	 * Only "save" is handled. Returns the saved absolute path, or null on any failure; null shows
	 * the failure toast.
	 */
	@Override
	public final Object runInBackground(String action, ProgressListener listener, Object... params) {

		if (action.equals("save")) {
			File savePath = WeiboUtils.getSaveDir();
			// A missing or unwritable save directory yields null.
			if (savePath != null && savePath.canWrite()) {
				// A cached file is copied. Otherwise the in-memory bytes are written.
				if (imageData.fileExists()) {
					File srcFile = imageData.getFile();
					File destFile;
					try {
						if (savePath == null) {
							throw new NullPointerException("Destination must not be null");
						}
						// A destination path that exists but is a plain file is rejected.
						if (savePath.exists() && !savePath.isDirectory()) {
							throw new IllegalArgumentException("Destination '" + savePath + "' is not a directory");
						}
						destFile = new File(savePath, srcFile.getName());
						FileUtils.copyFile(srcFile, destFile);
						String newPath = savePath.getAbsolutePath() + File.separator + srcFile.getName();
						// Non-GIF copies get ".png" appended by rename, e.g. "abc" becomes
						// "abc.png". If the rename fails, the unsuffixed path is returned, which
						// still names the copied file.
						if (!imageData.isPlayableGif()) {
							File copiedFile = new File(newPath);
							File pngFile = new File(newPath +  ".png");
							if (copiedFile.renameTo(pngFile)) {
								newPath += ".png";
							}
						}
						return newPath;
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					byte[] data = imageData.getData();
					if (data != null && data.length > 0) {
						// Same suffix rule as the copy path: GIFs keep the bare name, everything
						// else gets ".png".
						File file = new File(savePath.getAbsolutePath(), imageData.getFileName() + (!imageData.isPlayableGif() ? ".png" : ""));
						try {
							FileUtils.writeByteArrayToFile(file, data);
							return file.getAbsolutePath();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	protected final void handleBarAction(TitleButton button) {
	}

	@Override
	public final void notifyPreExecute(String action) {
		// Dialog 1000 is shown for every task and dismissed in notifyPostExecute, so the two must
		// stay paired.
		showDialog(1000);
		super.notifyPreExecute(action);
	}

	@Override
	public final void notifyPostExecute(String action, Object result) {
		dismissDialog(1000);
		if (action.equals("save")) {
			if (result != null) {
				// R.string.savedir is a format string that receives the saved path.
				showToast(String.format(getString(R.string.savedir), (String) result));
			} else {
				showToast("保存失败");
			}
		}
		super.notifyPostExecute(action, result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageviewer);

		zoomView = (ImageZoomView) findViewById(R.id.ivImage);
		gifView = (GifWebView) findViewById(R.id.gifImage);
		
		gifView.setBackgroundColor(Color.TRANSPARENT);
		gifView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		gifView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		titleNav = findViewById(R.id.rlTitleNav);
		zoomPanel = findViewById(R.id.rlZoom);
		backButton = (Button) findViewById(R.id.btnBack);
		saveButton = (Button) findViewById(R.id.btnSave);
		infoText = (TextView) findViewById(R.id.tvText);
		zoomInButton = (ImageButton) findViewById(R.id.ibZoom_in);
		zoomOutButton = (ImageButton) findViewById(R.id.ibZoom_out);
		infoText = (TextView) findViewById(R.id.tvText);
		progressBar = (ProgressBar) findViewById(R.id.vProgress);

		zoomController = new ZoomController();

		// A loading placeholder is shown until the download replaces it.
		imageData = new CachedImage();
		imageData.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.detail_pic_loading));

		zoomState = zoomController.getZoomState();
		zoomView.setZoomState(zoomState);
		zoomView.setImage(imageData.getBitmap());
		zoomController.setSource(zoomView.getSource());
		// Centres the view at scale 1. notifyObservers applies the new state to the zoom view.
		zoomController.getZoomState().setOffsetX(0.5f);
		zoomController.getZoomState().setOffsetY(0.5f);
		zoomController.getZoomState().setScale(1.0f);
		zoomController.getZoomState().notifyObservers();

		picPath = getIntent().getStringExtra("pic");
		if (picPath != null) {
			// Without a "pic" extra only the placeholder is shown.
			new ImageDownloadTask(this).execute(picPath);
		}

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		zoomInButton.setOnClickListener(this);
		zoomOutButton.setOnClickListener(this);

		zoomPanel.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			finish();
		} else if (view == saveButton) {
			executeTask("save");
		} else if (view == zoomInButton) {
			// This button lowers the scale by 0.5. Reaching 1.0 or less clamps to 1.0 and disables
			// the button, e.g. 1.5 becomes 1.0 and disables it.
			float scale = zoomState.getScale() - 0.5f;
			if (scale > 1.0f) {
				zoomOutButton.setEnabled(true);
				zoomController.setZoom(scale);
			} else {
				zoomInButton.setEnabled(false);
				zoomController.setZoom(1.0f);
			}

		} else if (view == zoomOutButton) {
			// This button raises the scale by 0.5. At 16.0 or more the new scale is still applied
			// but the button is disabled, e.g. 15.5 becomes 16.0. Each button re-enables the
			// other.
			float scale = zoomState.getScale() + 0.5f;
			if (scale < 16.0f) {
				zoomInButton.setEnabled(true);
				zoomController.setZoom(scale);
			} else {
				zoomOutButton.setEnabled(false);
				zoomController.setZoom(scale);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageData != null && imageData.getBitmap() != null) {
			Bitmap bitmap = imageData.getBitmap();
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		// Detaches the touch listener and every observer of the zoom state when the screen goes.
		zoomView.setOnTouchListener(null);
		zoomController.getZoomState().deleteObservers();
	}

}
