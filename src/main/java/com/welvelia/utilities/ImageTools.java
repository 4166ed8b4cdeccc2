package com.welvelia.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap helpers: freeing, recolouring and rounding.
 */
public class ImageTools {

	/**
	 * Recycles the bitmap and returns null, so that callers can write bmp = recycle(bmp).
	 */
	public static Bitmap recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		return null;
	}

	/**
	 * Recycles bitmap unless it is the very bitmap still in use as keep (a scaled or recoloured
	 * copy may be the same object); then it is returned unchanged.
	 */
	public static Bitmap recycle(Bitmap bitmap, Bitmap keep) {
		if (bitmap == keep)
			return bitmap;
		return recycle(bitmap);
	}

	/**
	 * Returns a copy in which every visible pixel takes the given colour and keeps its own
	 * alpha, e.g. a white icon turned grey. Null gives null.
	 */
	public static Bitmap replaceImageColor(Bitmap source, int color) {
		if (source == null)
			return null;
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int alpha = Color.alpha(pixels[i]);
			if (alpha != 0)
				pixels[i] = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * Returns a copy whose corners are rounded with the given radius in pixels. Null gives null.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap source, int radius) {
		if (source == null)
			return null;
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, rect, rect, paint);
		return output;
	}
}
