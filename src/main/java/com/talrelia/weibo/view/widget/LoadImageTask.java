/*
 * Loads the dialog's image off the main thread and then shows it. doInBackground sets the dialog's
 * uri and either takes the cache-file branch or fetches and caches the image. onPostExecute runs
 * on the main thread: it shows a GIF in the web view or a bitmap in the image view, or dismisses
 * the dialog with a toast when no image came back.
 */
package com.talrelia.weibo.view.widget;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.talrelia.weibo.R;
import com.talrelia.weibo.util.CachedImage;
import com.talrelia.weibo.util.ImageFetcher;
import com.talrelia.weibo.util.WeiboUtils;

import java.io.File;

final class LoadImageTask extends AsyncTask {
    final ImageViewerDialog dialog;

    LoadImageTask(ImageViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
    	dialog.uri = Uri.parse("file://" + dialog.path);
        // Fetch the image unless the cache file already exists.
        
        if (WeiboUtils.fileExists(dialog.cacheFile)) {
        	dialog.cacheFile = new File(dialog.uri.getPath());
        } else {
        	// In this branch the fetched image becomes dialog.image, which is the value returned
        	// below.
        	dialog.image = ImageFetcher.fetchImage(dialog.path);
        	dialog.image.saveToCache(dialog.context, 2);
        }

        final Object[] result = new Object[1];
        // When the cache-file branch ran, dialog.image is left as it was, so the result is
        // whatever the dialog already held, possibly null.
        result[0] = dialog.image;
        return result;
    }

    @Override
    protected final void onPostExecute(final Object results) {

        Object[] res = (Object[]) results;
        dialog.loading = false;
        // With no image there is nothing to show, so the dialog closes and a load-failed toast
        // appears.
        if (res == null || res[0] == null) {
        	dialog.dismiss();        	
  
        	Toast.makeText(dialog.context, dialog.getContext().getString(R.string.load_failed), Toast.LENGTH_SHORT).show();     
        } else {
            final CachedImage img = (CachedImage) res[0];

            dialog.root.setBackgroundDrawable(null); // Remove the loading placeholder.
            dialog.progressBar.setVisibility(View.GONE);       
            
            if (img.isPlayableGif()) {   
                // A GIF whose file is missing shows neither view, though the find button and the
                // loaded flag are still set below.
                if (img.fileExists()){
                	dialog.gifContainer.setVisibility(View.VISIBLE);
                    dialog.gifView.loadUrl(Uri.parse("file://" + img.getFilePath()).toString());
                    dialog.gifView.setGifSize(img.getWidth(),img.getHeight());
                }
            } else {
            	dialog.gifContainer.setVisibility(View.GONE);
            	dialog.imageView.setImageBitmap(img.getBitmap());
            	dialog.imageView.setBackgroundResource(R.drawable.pic_bg_scaleable);          
            }
            
            dialog.findButton.setVisibility(View.VISIBLE);           
            
            dialog.loaded = true;
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
