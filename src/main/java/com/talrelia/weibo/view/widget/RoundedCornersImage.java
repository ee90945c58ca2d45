/*
 * Draws the image with rounded corners. The drawable is painted into an offscreen layer, and a
 * rounded-rectangle mask is then composited over it with DST_IN, which keeps drawable pixels only
 * where the mask is opaque. The mask bitmap is cached and rebuilt when the view size changes or
 * the bitmap is recycled. The radius comes from styled attribute index 0 when inflated from XML,
 * is 0 when created in code, and stays 3 with the style constructor.
 */
package com.talrelia.weibo.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talrelia.weibo.StyleableAttrs;

/**
 * 自定义的圆角图片控件
 * 
 */
public class RoundedCornersImage extends ImageView {
	private Bitmap	maskBitmap;
	private Paint	paint;
	/**
	 * Corner radius in pixels, used for both the x and y corner radii.
	 */
	private int		radius				= 3;

	/**
	 * Shared by all instances; DST_IN keeps the already-drawn image only where the mask is opaque.
	 */
	private static final Xfermode	maskXfermode	= new PorterDuffXfermode(
																	PorterDuff.Mode.DST_IN);

	public RoundedCornersImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * 从代码中加载
	 */
	public RoundedCornersImage(Context context) {
		super(context);
		radius = 0;
		new StringBuilder("Radius size = ");
	}

	/*
	 * 从xml文件中加载
	 */
	public RoundedCornersImage(Context context, AttributeSet attributes) {
		super(context, attributes);

		TypedArray a = context.obtainStyledAttributes(attributes,
				StyleableAttrs.roundedCornersImage);

		// Read as a dimension in pixels; defaults to 0, square corners, when absent.
		radius = a.getDimensionPixelSize(0, 0);
		a.recycle();
		new StringBuilder("Radius size = ");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();

		// Without a drawable nothing is drawn.
		if (drawable == null) {
			return;
		}

		try {
			if (paint == null) {
				paint = new Paint();
				paint.setFilterBitmap(false);
				paint.setXfermode(maskXfermode);
			}
			int layer;

			// The offscreen layer limits the mask to the drawable's pixels, so content behind the
			// view is not cut; restoreToCount composites the layer back.
			layer = canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

			// The drawable is stretched to fill the whole view, because this onDraw does not use
			// ImageView's own scaling.
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);

			// The mask is built at the current size and reused until the size changes or the
			// bitmap is recycled.
			if ((maskBitmap == null) || (maskBitmap.isRecycled())
					|| (maskBitmap.getWidth() != getWidth()) || (maskBitmap.getHeight() != getHeight())) {
				Bitmap mask = Bitmap.createBitmap(getWidth(),
						getHeight(), Bitmap.Config.ARGB_8888);

				Canvas maskCanvas = new Canvas(mask);
				Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

				maskPaint.setColor(Color.BLACK);

				float width = getWidth();
				float height = getHeight();
				RectF rect = new RectF(0.0f, 0.0f, width, height);

				maskCanvas.drawRoundRect(rect, radius, radius, maskPaint);

				maskBitmap = mask;
			}
			canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
			canvas.restoreToCount(layer);
		} catch (Exception e) {
			StringBuilder message = new StringBuilder(
					"Attempting to draw with recycled bitmap. View ID = ");
			System.out.println("localStringBuilder==" + message);
		}
	}
}
