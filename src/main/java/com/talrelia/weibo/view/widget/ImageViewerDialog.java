/*
 * Shows one image in a dialog. The constructor inflates the layout and wires the close and open
 * buttons, and onCreate starts a LoadImageTask that fills in a bitmap or a GIF. onStop releases
 * what was loaded. The task reads path, context and the views, and writes uri, cacheFile, image,
 * loading and loaded directly, so these fields are state shared between the two classes.
 */
package com.talrelia.weibo.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talrelia.weibo.R;
import com.talrelia.weibo.util.CachedImage;

import java.io.File;

/**
 * 大图查看器
 */
public final class ImageViewerDialog extends AlertDialog {
    File cacheFile;
    ProgressBar progressBar;
    Context context;
    ImageView imageView;
    boolean loaded;
    public boolean loading;
    GifWebView gifView;
    String path;
    Uri     uri;
    Button  findButton;
    View root;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;
    private LoadImageTask loadTask;
    LinearLayout gifContainer;
    /**
     * Stays null until the loading task sets it; onStop skips all cleanup while it is null.
     */
    CachedImage image;
    
    /**
     * @param context
     *            A context.
     * @param path
     *            The path of the image to load.
     * @param pic
     *            The picture passed to the full image viewer.
     */
    public ImageViewerDialog(final Context context,final String path,final String pic) {
        super(context);
        this.uri = null; // Not loaded yet.
        this.clickListener = null;
        this.context = context;
        this.image = null;
        this.inflater = LayoutInflater.from(context);

        this.root = this.inflater.inflate(R.layout.imageviewerdialog, null);
        imageView = (ImageView) root.findViewById(R.id.ivImageDia);
        gifView = (GifWebView) root.findViewById(R.id.wvImageDia);
        gifView.setBackgroundColor(Color.TRANSPARENT);
        gifView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        gifView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        gifContainer = (LinearLayout) root.findViewById(R.id.gifbg);
        findButton   = (Button)root.findViewById(R.id.ivFindOrl);
        // Loading placeholder, which LoadImageTask removes on success.
        root.setBackgroundResource(R.drawable.detail_pic_loading);
        this.imageView.setOnClickListener(new CloseImageListener(this));   
        this.findButton.setOnClickListener(new OpenImageListener(this,context,pic));
        progressBar = (ProgressBar) root.findViewById(R.id.ProgressBar01);
        this.path = path;
        // Touching outside cancels the dialog, which dismisses it and so runs onStop.
        this.setCanceledOnTouchOutside(true);        
    }

   
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.root);
        loadTask = new LoadImageTask(this);
        // Loading starts only after the content view is set, because the task's result handler
        // updates these views.
        loadTask.execute();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        if(image != null){
        Bitmap bitmap = this.image.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
      
        // Only a playable GIF file under the app's cache directory is deleted, so files stored
        // elsewhere are kept.
        if (this.image.fileExists() && this.image.getFilePath() != null && this.image.isPlayableGif() && this.image.getFilePath().startsWith(context.getCacheDir().getAbsolutePath())) {
            final File cache = new File(this.image.getFilePath());
            cache.delete();
        }

        
        // The WebView is used only for GIFs, so it is cleared and destroyed only in that case; no
        // WebView method may be called after destroy.
        if (this.image.isPlayableGif()) {
            this.gifView.clearCache(true);
            this.gifView.destroy();
        }
        }
    }
}
