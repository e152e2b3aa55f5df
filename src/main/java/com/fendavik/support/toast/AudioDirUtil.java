/*
 * Builds paths under a "patientclient" folder at the root of external storage, with a "voice"
 * subfolder for recordings. Each directory getter calls mkdirs before returning, so the folder
 * exists once its path is handed out. getFile and getAudioFile only join a name to those folders
 * and do not create the file.
 */
package com.fendavik.support.toast;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage: the app folder, and the voice recordings inside it.
 */
public class AudioDirUtil {

	public static String getAppDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "patientclient");
		// mkdirs returns false when the folder already exists or cannot be made; the result is
		// ignored and the path is returned either way.
		dir.mkdirs();
		return dir.getPath();
	}

	public static String getStorageDir() {
		return getAppDir();
	}

	public static String getAudioDir() {
		File dir = new File(getAppDir(), "voice");
		dir.mkdirs();
		return dir.getPath();
	}

	public static File getDirectory() {
		return new File(getAudioDir());
	}

	public static File getFile(String name) {
		return new File(getAppDir(), name);
	}

	public static File getAudioFile(String name) {
		return new File(getAudioDir(), name);
	}
}
