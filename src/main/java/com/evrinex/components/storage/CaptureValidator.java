package com.evrinex.components.storage;

import android.content.Context;

import com.evrinex.utility.BitmapFileSaver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Files and folders of captures: the app's capture folders, the photos in a capture folder and their clean-up.
 */
public class CaptureValidator {
	/**
	 * Non-digit prefix, first run of digits, then the rest. Example: "Image_10.jpg" gives
	 * "Image_", "10" and ".jpg".
	 */
	private static final Pattern NUMBERED = Pattern.compile("(\\D*)(\\d+)(.*)");
	private static long lastCaptureName = 0;

	/**
	 * Orders photo names by their number, so that Image_10.jpg comes after Image_9.jpg.
	 */
	private static final Comparator<String> BY_NUMBER = new Comparator<String>() {
		@Override
		public int compare(String a, String b) {
			Matcher ma = NUMBERED.matcher(a);
			Matcher mb = NUMBERED.matcher(b);
			// Names are compared by number only when their prefixes match; all others use plain
			// string order.
			if (ma.matches() && mb.matches() && ma.group(1).equals(mb.group(1))) {
				// A run of digits too long for a long throws NumberFormatException.
				int byNumber = Long.compare(Long.parseLong(ma.group(2)), Long.parseLong(mb.group(2)));
				if (byNumber != 0) {
					// Equal numbers, as in "a01" and "a1", fall through to string order, which
					// keeps the sort consistent.
					return byNumber;
				}
			}
			return a.compareTo(b);
		}
	};

	/**
	 * Path of the app's folder with the given name, e.g. "captures".
	 */
	public static String getFolderPath(String name, Context context) {
		// getExternalFilesDir can return null when storage is unavailable; File then treats name
		// as a relative path.
		return new File(context.getExternalFilesDir(null), name).getPath();
	}

	/**
	 * The app's folder with the given name, created if missing.
	 */
	public static File getProjectDirectory(Context context, String name) {
		return createDirectory(context, getFolderPath(name, context));
	}

	public static File createDirectory(Context context, String path) {
		File directory = new File(path);
		// The result of mkdirs is not checked, so the folder may still be missing afterwards.
		directory.mkdirs();
		return directory;
	}

	public static File createDirectory(Context context, String parent, String name) {
		return createDirectory(context, parent + "/" + name);
	}

	/**
	 * Deletes a folder with everything in it.
	 */
	public static void deleteDirectory(File directory) {
		// listFiles is null for a plain file or an unreadable folder, which is then simply
		// deleted.
		File[] children = directory.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirectory(child);
			}
		}
		directory.delete();
	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}

	/**
	 * A new, unique project id: the current time in milliseconds.
	 */
	public static synchronized String generateCaptureName() {
		// Ids strictly increase within this process, even for two calls in the same millisecond or
		// after the clock goes back. Example: two calls at 1000 give "1000" and "1001".
		lastCaptureName = Math.max(System.currentTimeMillis(), lastCaptureName + 1);
		return String.valueOf(lastCaptureName);
	}

	/**
	 * An empty file at the path, ready to be written, or null.
	 */
	public static File getOutputFile(String path) {
		return BitmapFileSaver.recreateFile(path);
	}

	/**
	 * Makes sure the capture folder exists.
	 */
	public static void checkCaptureDir(String dir) {
		new File(dir).mkdirs();
	}

	/**
	 * A photo that is there: a non-empty JPEG file.
	 */
	public static boolean isValid(String path) {
		File file = new File(path);
		// The extension check ignores case, so IMG.JPG counts but .jpeg does not.
		return file.isFile() && file.length() > 0 && path.toLowerCase().endsWith(".jpg");
	}

	/**
	 * Names of the valid photos in the folder, oldest first.
	 */
	public static ArrayList<String> getValidFiles(String dir) {
		ArrayList<String> names = new ArrayList<String>();
		// list returns null when dir is missing or not a folder; the result is then empty.
		String[] all = new File(dir).list();
		if (all != null) {
			for (String name : all) {
				if (isValid(dir + "/" + name)) {
					names.add(name);
				}
			}
		}
		Collections.sort(names, BY_NUMBER);
		return names;
	}

	public static int getValidFileCount(String dir) {
		return getValidFiles(dir).size();
	}
}
