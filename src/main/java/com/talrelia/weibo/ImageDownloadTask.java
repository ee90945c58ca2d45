/*
 * Downloads one image URL off the main thread for ImageViewer and reports its size and progress.
 * downloadImage sends a what=-1 message carrying the content length, streams the body in 1024-byte
 * chunks, publishes each chunk's length and fills the viewer's shared imageData. onProgressUpdate
 * adds those lengths to the bar. onPostExecute shows the image in the zoom view, or in the gif
 * view for a playable GIF whose cached file exists, and then hides the bar.
 */
package com.talrelia.weibo;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.talrelia.weibo.util.CachedImage;
import com.talrelia.weibo.view.widget.ZoomTouchListener;
import com.weibo.sdk.net.HttpClient2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

final class ImageDownloadTask extends AsyncTask {
	
	final ImageViewer viewer;

	ImageDownloadTask(ImageViewer viewer) {
		this.viewer = viewer;
	}
	
	/**
	 * Returns viewer.imageData on HTTP 200; any other status or any exception gives null, which
	 * onPostExecute reports as a load failure.
	 */
	private CachedImage downloadImage(String... url) {
		CachedImage result = null;
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		HttpGet request = new HttpGet(url[0]);
        // The socket timeout is 5000 ms, so a stalled read throws and the method returns null.
        request.getParams().setParameter("http.socket.timeout", Integer.valueOf(5000));
        final HttpClient2 client = new HttpClient2();
        InputStream input = null;
        try {
            final HttpResponse resp = client.execute(request);
            resp.setHeader("Content-Type", "text/plain; charset=UTF-8");
            if (resp.getStatusLine().getStatusCode() == 200) {
            	final HttpEntity entity = resp.getEntity();
            	final long filesize = entity.getContentLength();
            	Message msg = new Message();
    			msg.what = -1;
    			msg.arg1 = (int) filesize;
    			viewer.handler.sendMessage(msg);
            	input = entity.getContent();
                byte[] data = new byte[1024];
                int len = 0;
                while((len = input.read(data)) != -1){
                	baos.write(data, 0, len);
                	baos.flush();
                	// This publishes the bytes read in this chunk, not a running total;
                	// onProgressUpdate adds it to the bar's current value.
                	publishProgress(new Integer[] { len });
                }
                byte[] array = baos.toByteArray();
                
                viewer.imageData.setUrl(url[0]);
                viewer.imageData.setData(array);
                viewer.imageData.setBitmap(BitmapFactory.decodeByteArray(array, 0, array.length));
                viewer.imageData.setMimeType(entity.getContentType().getValue());
				// The viewer-owned CachedImage is filled in place and then saved to the cache, and
				// that same object is returned.
				viewer.imageData.saveToCache(viewer, 2);
				
				result = viewer.imageData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                //释放资源
                if (input != null)
                    input.close();
                client.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		final String url = (String) params[0];
		return downloadImage(url);
	}

	@Override
	protected final void onProgressUpdate(Object... progress) {
		Integer[] prg = (Integer[]) progress;
		int progressNow = viewer.progressBar.getProgress() + prg[0];
		// For example, a max of 2048 with progress reaching 512 gives 512 / 2048 * 100 = 25, shown
		// as 25.0.
		float percent = Float.parseFloat(progressNow + "") / viewer.progressBar.getMax() * 100;
		DecimalFormat df = new DecimalFormat("#0.0");
		viewer.infoText.setText(df.format(percent));
		viewer.progressBar.setProgress(progressNow);
		
		super.onProgressUpdate(prg);
	}

	@Override
	protected final void onPostExecute(Object result) {
		final CachedImage image = (CachedImage) result;
		if(image != null) {
			// The gif view is used only when the image is a playable GIF and its cached file
			// exists; otherwise the decoded bitmap goes to the zoom view.
			if(!image.isPlayableGif() || !image.fileExists()) {
				viewer.zoomView.setVisibility(View.VISIBLE);
				viewer.gifView.setVisibility(View.GONE);
				viewer.zoomView.setImage(image.getBitmap());
				viewer.zoomScaler = new ZoomTouchListener(viewer.getApplicationContext());
				viewer.zoomScaler.setZoomer(viewer.zoomController);
				viewer.zoomView.setZoomState(viewer.zoomState);
				viewer.zoomView.setOnTouchListener(viewer.zoomScaler);
				// 缩放按钮
				// 最小比例
				viewer.zoomInButton.setEnabled(false);
				// 显示控制面板
				viewer.zoomPanel.setVisibility(View.VISIBLE);
				
				viewer.zoomScaler.setZoomListener(new ViewerZoomListener(this));
				
				viewer.infoText.setText(R.string.moveing);
				// After 3 seconds the handler's default branch hides the title bar, zoom panel and
				// info text.
				viewer.handler.sendEmptyMessageDelayed(0, 3000);
			}else {
				final DisplayMetrics dm = new DisplayMetrics();
				viewer.getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				viewer.zoomView.setVisibility(View.GONE);
				viewer.gifView.setVisibility(View.VISIBLE);
				viewer.gifView.loadUrl("file://" + Uri.parse(image.getFilePath()).toString());
				// Each dimension is capped at the screen size; for example, a 1200x500 GIF on a
				// 720x1280 screen gets 720x500.
				viewer.gifView.setImageSize(image.getWidth() < dm.widthPixels ? image.getWidth() : dm.widthPixels,
								 image.getHeight() < dm.heightPixels ? image.getHeight() : dm.heightPixels);
				viewer.infoText.setVisibility(View.GONE);
			}
		}else {
			viewer.showToast("图片加载失败");
		}
		viewer.progressBar.setVisibility(View.GONE);
	}
	
	

}
