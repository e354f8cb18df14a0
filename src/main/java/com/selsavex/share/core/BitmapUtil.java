/*
 * Prepares share images: one method shrinks a bitmap so its longer side fits a pixel limit, and
 * the other JPEG-encodes a bitmap under a kilobyte limit and then recycles it.
 */
package com.selsavex.share.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {

	public static byte[] bmp2Bytes(Bitmap bmp, int maxSize) {
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			int options = 100;
			// Sizes count in whole kilobytes by integer division, so quality drops by 5 at a time
			// while the size is above maxSize; an exact match then drops quality by 1 more.
			while (bos.toByteArray().length / 1024 > maxSize) {
				options -= 5;
				bos.reset();
				bmp.compress(Bitmap.CompressFormat.JPEG, options, bos);
			}
			if (bos.toByteArray().length / 1024 == maxSize) {
				options -= 1;
				bos.reset();
				bmp.compress(Bitmap.CompressFormat.JPEG, options, bos);
			}
			// Recycles the caller's bitmap, so the caller must not draw it afterwards; any
			// throwable returns an empty array instead.
			if (!bmp.isRecycled()) {
				bmp.recycle();
			}
			Log.d("BitmapUtil", "shared img size: " + bos.size() / 1024 + "KB." );
			return bos.toByteArray();
		} catch (Throwable e) {
			return new byte[0];
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 缩放
	 * @param bitmap
	 * @return
	 */
	public static Bitmap createScaledBitmap(Bitmap bitmap, int maxSize) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Example: a 1200x800 image with maxSize 300 gives a scale of 0.25 and a 300x200 result;
		// images already within the limit come back as the same instance.
		int max = Math.max(width, height);
		if (max > maxSize) {
			float scale;
			if (max == width) {
				scale = maxSize * 1f / width;
			} else {
				scale = maxSize * 1f / height;
			}
			Matrix matrix = new Matrix();
			// 放大缩小比例
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}
		return bitmap;
	}
}
