package com.fendavik.support.toast;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a finished recording into a folder and hands back the copy's file Uri.
 */
public class FileUploader {

	public static void ensureDirectory(String name, String parentDir) {
		new File(parentDir, name).mkdirs();
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			// The loop ends on the first read that returns 0 or -1; the buffer size only sets the
			// chunk length.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} finally {
			// The stream is closed in finally, so a read error still closes it and the IOException
			// reaches the caller.
			in.close();
		}
		return out.toByteArray();
	}

	public static byte[] readStream(FileInputStream in) throws IOException {
		return readBytes(in);
	}

	/** Writes the bytes to a new .amr file in dir. Null when there are no bytes. */
	public static Uri upload(Uri dir, byte[] bytes) throws IOException {
		if (bytes == null || bytes.length == 0)
			return null;
		// Only the path part of the dir uri is used; two calls in the same millisecond get the
		// same name, and FileOutputStream truncates the earlier file.
		File file = new File(dir.getPath(), System.currentTimeMillis() + ".amr");
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			// Close runs even when write throws, and the IOException still reaches the caller.
			out.close();
		}
		return Uri.fromFile(file);
	}

	public static Uri uploadFile(Uri dir, byte[] bytes) throws IOException {
		return upload(dir, bytes);
	}
}
