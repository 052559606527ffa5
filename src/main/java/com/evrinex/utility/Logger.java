/*
 * Gates all logging behind debugEnabled, which starts false and is not changed by any method here,
 * so every call writes nothing in the default state. When the flag is on, each message is appended
 * as a new line to a file under external storage, and every tag argument is ignored.
 */
package com.evrinex.utility;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {
	private static boolean debugEnabled = false;

	public static void log(String message) {
		// Forwards to logInfo with an empty tag, so it follows the same debug gate.
		logInfo("", message);
	}

	public static void logTagged(String tag, String message) {
		if (debugEnabled) {
			appendToFile(message);
		}
	}

	public static void logConditional(boolean condition, String message) {
	}

	public static void logObjects(Object... args) {
		if (debugEnabled) {
			String message = joinArgs(args);
			if (debugEnabled) {
				appendToFile(message);
			} else {
				Log.d("", message);
			}
		}
	}

	private static String joinArgs(Object... args) {
		StringBuilder sb = new StringBuilder();
		for (Object object : args) {
			// Each argument is followed by a space and null becomes "null", so the arguments 1 and
			// "a" give "1 a ".
			sb.append(object).append(" ");
		}
		return sb.toString();
	}

	private static void appendToFile(String message) {
		File logFile = new File(
				Environment.getExternalStorageDirectory(), "");
		// If creating the file fails, the error is printed and the append below is still
		// attempted.
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		BufferedWriter buf = null;
		try {
			// Opening in append mode and closing on every call means each message reaches the file
			// at once and earlier lines are kept.
			buf = new BufferedWriter(new FileWriter(logFile, true));
			buf.append(message);
			buf.newLine();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (buf != null) {
				try {
					buf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void logInfo(String tag, String message) {
		if (debugEnabled) {
			appendToFile(message);
		}
	}

	public static void logWarning(String tag, String message) {
		if (debugEnabled) {
			appendToFile(message);
		}
	}

	public static void logError(String tag, String message) {
		if (debugEnabled) {
			appendToFile(message);
		}
	}

	public static void logVerbose(String tag, String message) {
		if (debugEnabled) {
			appendToFile(message);
		}
	}

}
