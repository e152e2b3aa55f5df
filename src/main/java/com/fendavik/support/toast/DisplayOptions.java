/*
 * Builds Universal Image Loader option sets and starts the system screens that send images back to
 * an activity's onActivityResult. The placeholder variants share one builder, so getHeadOptions
 * and create give exactly the settings of getOptions, while the chat variant caches in memory
 * only. The gallery, camera and crop starters pass the caller's request code straight through, so
 * the caller tells the results apart by that code. The uri returned by takePhoto is where the
 * captured photo can be read afterwards, and it is the kind of uri crop takes.
 */
package com.fendavik.support.toast;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image-loader display options, and the gallery, camera and crop screens that supply images.
 */
public class DisplayOptions {

	/** Shows the placeholder while loading, for an empty URL and on failure; caches the image. */
	public static DisplayImageOptions getOptions(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static DisplayImageOptions getHeadOptions(int placeholder) {
		return getOptions(placeholder);
	}

	public static DisplayImageOptions create(int placeholder) {
		return getOptions(placeholder);
	}

	/** Chat images: no placeholder, kept in memory. */
	public static DisplayImageOptions getImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).build();
	}

	/** Opens the gallery; the chosen image comes back as data.getData(). */
	public static void pickImage(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				requestCode);
	}

	public static void openAlbum(Activity activity, int requestCode) {
		pickImage(activity, requestCode);
	}

	public static void pickFromAlbum(Activity activity, int requestCode) {
		pickImage(activity, requestCode);
	}

	/** Opens the camera, writing into a new image entry, and returns that entry's uri. */
	public static Uri takePhoto(Activity activity, int requestCode) {
		// A blank ContentValues makes the media store add an empty image row; the camera writes
		// into it through EXTRA_OUTPUT, so the result intent need not carry the picture.
		Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri),
				requestCode);
		return uri;
	}

	/**
	 * Same request and return value as takePhoto.
	 */
	public static Uri openCamera(Activity activity, int requestCode) {
		return takePhoto(activity, requestCode);
	}

	/** Opens the crop screen for a 300 px square; the result holds the Bitmap in extra "data". */
	public static void crop(Activity activity, Uri uri, int requestCode) {
		// aspectX and aspectY of 1 lock the crop box to a square, outputX and outputY scale it to
		// 300 x 300, and return-data asks for the Bitmap in the result intent rather than a file.
		Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra("crop", "true").putExtra("aspectX", 1)
				.putExtra("aspectY", 1).putExtra("outputX", 300).putExtra("outputY", 300).putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
