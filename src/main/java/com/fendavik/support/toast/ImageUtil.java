/*
 * Turns an image uri into JPEG bytes in two decode passes: first only the bounds, to pick a
 * power-of-two sample size, then the real bitmap, which compress(Bitmap, int) re-encodes at
 * falling quality until it fits the size limit. getFilePath gives a readable path for any uri,
 * returning a file uri's own path and copying other content into the cache folder through
 * FileUploader.readBytes. Every failure is printed and turned into null.
 */
package com.fendavik.support.toast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shrinks images to JPEG bytes for upload and finds a local file for an image uri.
 */
public class ImageUtil {

	/**
	 * Decodes the image subsampled to fit maxWidth x maxHeight, then compresses it to at most
	 * maxKb kilobytes. Null on failure.
	 */
	public static byte[] compressImage(Context context, Uri uri, int maxWidth, int maxHeight, int maxKb) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(context, uri, options);
			// Example: a 4000 x 3000 image with a 1280 x 1280 limit goes 1, 2, 4; at 4 it decodes
			// as 1000 x 750, which fits both sides.
			options.inSampleSize = 1;
			while (options.outWidth / options.inSampleSize > maxWidth
					|| options.outHeight / options.inSampleSize > maxHeight)
				options.inSampleSize *= 2;
			// The same options object is reused, so the sample size chosen above applies to the
			// real decode.
			options.inJustDecodeBounds = false;
			Bitmap bitmap = decode(context, uri, options);
			return bitmap == null ? null : compress(bitmap, maxKb);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] compress(Context context, Uri uri, int maxWidth, int maxHeight, int maxKb) {
		return compressImage(context, uri, maxWidth, maxHeight, maxKb);
	}

	/** JPEG of at most maxKb kilobytes, lowering the quality in steps of 10 (not below 10). */
	public static byte[] compress(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// With maxKb 100 the limit is 102400 bytes; the loop tries 100, 90, down to 10 and returns
		// the quality-10 output even when that is still larger.
		while (out.size() > maxKb * 1024 && quality > 10) {
			// reset empties the buffer so each try measures only its own output.
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		// Each decode opens a new stream, since the bounds pass reads the first one to its end.
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/** The path of a file uri; other uris are copied into the cache folder first. Null on failure. */
	public static String getFilePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		try {
			byte[] bytes = FileUploader.readBytes(context.getContentResolver().openInputStream(uri));
			// The copy always gets a .jpg name whatever the content type, and the millisecond
			// stamp gives repeated calls different names.
			File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getPath(Context context, Uri uri) {
		return getFilePath(context, uri);
	}
}
