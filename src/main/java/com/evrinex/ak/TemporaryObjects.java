/*
 * Exchanges images and domains with native code under string keys. A Bitmap is stored as a native
 * image whose key is returned. A key can later be turned back into a copied Bitmap or a wrapped
 * Domain handle, or released.
 */
package com.evrinex.ak;

import android.graphics.Bitmap;

//! AK::TemporaryObjects
public class TemporaryObjects {
	
	private static native long getInternalImage(String key); 
	private static native long getInternalDomain(String key);
	private static native String createImage(long image);
	private static native void releaseKey(String key);
	
	public static String createImage(Bitmap image) {
		return createImage(Image.createFromBitmap(image).getCpp());
	}
	
	public static Domain getDomain(String key) {
		long cpp = getInternalDomain(key);
		return new Domain(cpp);
	}
	
	public static Bitmap getImage(String key) {
		long cpp = getInternalImage(key);
		Image image = Image.createFromInternal(cpp);
		return image.copyAsBitmap();
	}
	
	public static void releaseObject(String key) {
		releaseKey(key);
	}

}
