/*
 * Draws the visible part of a bitmap for a zoom state it observes, and each change that state
 * notifies redraws the view. Once the view has both a size and a bitmap, updateRatio hands both
 * sizes to the RatioObservable and notifies its observers. onDraw then reads that ratio back to
 * ask the zoom state for its bounds.
 */
package com.talrelia.weibo.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws a bitmap zoomed and panned as its ZoomState says, and reports its bitmap-to-view aspect
 * ratio through getSource().
 */
public class ImageZoomView extends View implements Observer {
	/**
	 * Bitmap filtering smooths the picture when it is scaled up or down.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Both rectangles are reused by every onDraw.
	 */
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();
	private final RatioObservable source = new RatioObservable();
	private Bitmap bitmap;
	private ZoomState zoomState;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		updateRatio();
		invalidate();
	}

	public final void setZoomState(ZoomState state) {
		// The view stops observing the previous state, so only the current one triggers redraws;
		// state must not be null.
		if (zoomState != null) {
			zoomState.deleteObserver(this);
		}
		zoomState = state;
		zoomState.addObserver(this);
		invalidate();
	}

	public final RatioObservable getSource() {
		return source;
	}

	private void updateRatio() {
		// Called from both setImage and onLayout, because the ratio needs the bitmap and a
		// laid-out size, whichever of the two arrives last.
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			source.updateRatio(getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
			source.notifyObservers();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateRatio();
	}

	/**
	 * The source rectangle is centred on the offset (fractions of the bitmap) and sized by the
	 * zoom; parts outside the bitmap shrink the destination instead.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until the bitmap, the state and a ratio all exist, or while the scale
		// is zero.
		if (bitmap == null || zoomState == null || source.getRatio() == 0 || zoomState.getScale() == 0) {
			return;
		}
		float ratio = source.getRatio();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// zoomX and zoomY are view pixels per bitmap pixel.
		float zoomX = zoomState.getXBound(ratio) * viewWidth / bitmapWidth;
		float zoomY = zoomState.getYBound(ratio) * viewHeight / bitmapHeight;

		srcRect.left = (int) (zoomState.getOffsetX() * bitmapWidth - viewWidth / (zoomX * 2));
		srcRect.top = (int) (zoomState.getOffsetY() * bitmapHeight - viewHeight / (zoomY * 2));
		srcRect.right = (int) (srcRect.left + viewWidth / zoomX);
		srcRect.bottom = (int) (srcRect.top + viewHeight / zoomY);
		dstRect.set(0, 0, viewWidth, viewHeight);

		// Example: view width 400, bitmap width 800, x bound 1 and offset 0.2 give zoomX 0.5 and a
		// source left of 160 − 400 = −240. The destination therefore starts at 120 and the source
		// at 0.
		if (srcRect.left < 0) {
			dstRect.left += -srcRect.left * zoomX;
			srcRect.left = 0;
		}
		if (srcRect.right > bitmapWidth) {
			dstRect.right -= (srcRect.right - bitmapWidth) * zoomX;
			srcRect.right = bitmapWidth;
		}
		if (srcRect.top < 0) {
			dstRect.top += -srcRect.top * zoomY;
			srcRect.top = 0;
		}
		if (srcRect.bottom > bitmapHeight) {
			dstRect.bottom -= (srcRect.bottom - bitmapHeight) * zoomY;
			srcRect.bottom = bitmapHeight;
		}
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}
