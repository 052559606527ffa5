/*
 * Writes a bitmap to a PNG file at a given path. It first removes any file already there and
 * creates an empty one. A null or empty path makes checkPath throw a RuntimeException before any
 * file is touched.
 */
package com.evrinex.utility;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileSaver {
	/**
	 * Returns the newly created empty File, or null if createNewFile throws an IOException, so
	 * callers must check for null before opening a stream on it.
	 */
	public static File recreateFile(String path) {
		checkPath(path);
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		file = new File(path);
		try {
			file.createNewFile();
		} catch (IOException e) {
			file = null;
			e.printStackTrace();
		}
		return file;
	}

	public static boolean saveBitmapAsPng(Bitmap bitmap, String path) {
		boolean saved = false;
		FileOutputStream fOutStream = null;
		File file = recreateFile(path);
		try {
			if (file != null) {
				fOutStream = new FileOutputStream(file);
				// PNG is lossless, so Android ignores the quality value of 90 for this format.
				saved = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOutStream);
				fOutStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fOutStream != null) {
				try {
					fOutStream.close();
					// If compress reported failure, the partly written file is deleted so no
					// incomplete file is left at the path.
					if (!saved) {
						file.delete();
					}
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return saved;
	}

	private static void checkPath(String path) {
		if (TextUtils.isEmpty(path)) {
			throw new RuntimeException("Empty path");
		}
	}
}
