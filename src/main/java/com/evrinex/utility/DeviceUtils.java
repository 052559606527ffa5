/*
 * Stateless device and string helpers: dp-to-pixel conversion, orientation detection from display
 * rotation, non-cancelable progress dialogs, a timestamp, word capitalisation and a Base64-wrapped
 * XOR encode and decode pair. Each method works on its arguments alone.
 */
package com.evrinex.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Base64;
import android.view.Surface;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceUtils {
	public static float dpToPixels(float dp, Context context) {
		float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		// 160 dpi is Android's baseline density, so 10dp on a 480 dpi screen gives 30 pixels.
		float pixels = dp * (densityDpi / 160f);
		return pixels;
	}

	public static int getScreenOrientation(Activity activity) {

		WindowManager windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		Configuration configuration = activity.getResources().getConfiguration();
		int rotation = windowManager.getDefaultDisplay().getRotation();

		// Compares the rotation with the current configuration. Landscape at rotation 0 or 180, or
		// portrait at rotation 90 or 270, both mean the display is landscape at rotation 0. Every
		// other combination returns portrait.
		if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && configuration.orientation == Configuration.ORIENTATION_PORTRAIT)) {
			return Configuration.ORIENTATION_LANDSCAPE;
		} else {
			return Configuration.ORIENTATION_PORTRAIT;
		}
	}

	public static ProgressDialog createProgressDialog(Context context, int type, String msg) {
		ProgressDialog mProgressDialog = null;
		// Any type other than STYLE_HORIZONTAL or STYLE_SPINNER leaves the dialog null. Both
		// styles block dismissal by back press or outside touch, and the horizontal style runs
		// from 0 to 100.
		switch (type) {
			case ProgressDialog.STYLE_HORIZONTAL:
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setMax(100);
				mProgressDialog.setMessage(msg);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setCanceledOnTouchOutside(false);
				break;

			case ProgressDialog.STYLE_SPINNER:
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setMessage(msg);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setCanceledOnTouchOutside(false);
				break;
		}

		return mProgressDialog;
	}

	/**
	 * Returns the current timestamp
	 */
	public static String getCurrentTimestamp() {
		// Uses a 24-hour clock in the default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String capitalizeWords(String name) {
		// Splitting on single spaces turns runs of spaces into empty tokens, and each one adds one
		// space, so "ann  lee" becomes " Ann  Lee" before the leading space is removed. Trailing
		// spaces are dropped by split, and a null name throws.
		String[] splitName = name.split(" ");
		String correctCase = new String();

		for (int c = 0; c < splitName.length; c++) {
			if (splitName[c].isEmpty()) {
				correctCase += " ";
				continue;
			}
			correctCase += " "
					+ Character.toUpperCase(splitName[c].charAt(0))
					+ splitName[c]
							.substring(1, splitName[c].length());
		}
		// Only a name made entirely of spaces splits into no tokens and is returned unchanged. An
		// empty name gives one empty token and returns an empty string.
		if (correctCase.length() >= 1) {
			return correctCase.substring(1);
		} else {
			return name;
		}

	}

	public static String xorEncode(String message, String key) {
		int messageLen = message.getBytes().length;
		// Keys are indexed modulo their byte count minus one, so the last key byte never takes
		// part and a key must have at least two bytes or the modulo throws ArithmeticException.
		int keyLen = key.getBytes().length - 1;
		byte[] encrypted = new byte[messageLen];
		byte[] msg = message.getBytes();
		byte[] keyBytes = key.getBytes();
		// XOR each element
		for (int i = 0; i < messageLen; i++) {
			encrypted[i] = (byte) (msg[i] ^ keyBytes[i % keyLen]);
		}
		// Base64.DEFAULT wraps lines and ends the output with a newline; bytes come from the
		// platform default charset.
		return new String(Base64.encode(encrypted, Base64.DEFAULT));
	}

	public static String xorDecode(String base64Encoded, String key) {
		// decodes input string from Base64 encoding to bytes
		byte[] decoded = Base64.decode(base64Encoded, Base64.DEFAULT);
		int dataLen = decoded.length;
		// Uses the same key indexing as xorEncode, so decoding its output with the same key
		// restores the original bytes.
		int keyLen = key.getBytes().length - 1;
		// store the XOR'd string as an array of bytes
		byte[] decrypted = new byte[dataLen];
		byte[] keyBytes = key.getBytes();
		// XOR's each element
		for (int i = 0; i < dataLen; i++) {
			decrypted[i] = (byte) (decoded[i] ^ keyBytes[i % keyLen]);
		}
		return new String(decrypted);
	}

	public static boolean isIceCreamSandwichOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

}
