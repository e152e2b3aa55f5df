/*
 * Opens an attachment URL. Image URLs go to MaxImageActivity, and all others are downloaded into a
 * storage folder and opened with ACTION_VIEW using a MIME type taken from the file extension. A
 * file already at the local path is opened without downloading again. A failed download only
 * closes the loading dialog.
 */
package com.fendavik.patientclient.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fendavik.support.MaxImageActivity;
import com.fendavik.support.toast.AudioDirUtil;

import java.io.File;
import java.util.Locale;

public class FileUtils {

	public static String getDownloadDir() {
		String dir = AudioDirUtil.getStorageDir() + "/file_extre";
		return dir;
	}

	public static void downloadAndOpen(final Activity activity, String urlString) {
		// The local name is the text from the last slash, so "a/b.pdf" gives "/b.pdf". A URL with
		// no slash is used whole, with "/" prefixed.
		String fileName = "/" + urlString;
		if (urlString.contains("/")) {
			fileName = urlString.substring(urlString.lastIndexOf("/"));
		}
		final String localFilePath = getDownloadDir() + fileName;
		File file = new File(localFilePath);
		// Matching is by name only, so two URLs ending in the same name share the first downloaded
		// file.
		if (file.exists()) {
			openFile(activity, localFilePath);
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestThreadPoolSize(3);
		httpUtils.download(urlString, localFilePath, new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				DialogHelper2.dismissLoading();
			}

			@Override
			public void onStart() {
				super.onStart();
				DialogHelper2.showLoadingMessage(activity,"正在下载...");
			}

			@Override
			public void onSuccess(ResponseInfo<File> info) {
				DialogHelper2.dismissLoading();
				// Opens the file only after the download finishes, using the same path the request
				// wrote to.
				openFile(activity, localFilePath);
			}
		});

	}

	public static void openFile(Activity activity, String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Uri uri = Uri.fromFile(new File(filePath));
		// The type is looked up from the text after the last dot, so "x.pdf" gives
		// "application/pdf". With no dot, the whole path is used; unknown types fall back to "*/*".
		String extra = filePath.substring(filePath.lastIndexOf(".") + 1);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extra.toLowerCase(Locale.US));
		intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
		ResolveInfo info = activity.getPackageManager().resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// When no app handles the type, a dialog names the extension instead of starting an
		// activity.
		if (info == null) {
			DialogHelper2.showOkDialog(activity, null, "无法打开该文件，请先安装能够打开" + extra + "文件的应用工具！",
					"确定", null);
			return;
		}
		activity.startActivity(intent);
	}

	public static void openAttachment(Activity activity, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Log.i("msg", url);
		// The check is a case-sensitive substring match anywhere in the URL, not only in the
		// extension.
		if (url.contains("png") || url.contains("jpg")) {
			Intent intent = new Intent(activity.getApplicationContext(), MaxImageActivity.class);
			intent.putExtra("INTENT_KEY_IMG_URL", url);
			activity.startActivity(intent);
		} else {
			downloadAndOpen(activity, url);
		}
	}
}
