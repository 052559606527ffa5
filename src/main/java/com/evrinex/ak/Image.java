/*
 * Wraps a native image handle held in m_cpp. createFromBitmap allocates native storage and copies
 * an Android bitmap into it row by row. createFromInternal wraps an existing native image through
 * setImg. copyAsBitmap copies the pixels back into a new ARGB_8888 bitmap. Rows are flipped
 * vertically in both directions, so bitmap row y maps to native row height-y-1. Each factory
 * registers a Destructor for the handle with the Application.
 */
package com.evrinex.ak;

import android.graphics.Bitmap;

public class Image 
{
	public static Image createFromBitmap(Bitmap bitmap) 
	{
		Image img = new Image();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		img.m_cpp = allocateImg(width, height);

		// One buffer of width packed ARGB ints is reused for every row.
		int[] rowPixels = new int[width];
		for(int y = 0; y < height; y++)
		{
			bitmap.getPixels(rowPixels, 0, width, 0, y, width, 1);
			// For a height of 4, bitmap row 0 lands in native row 3 and bitmap row 3 in native row
			// 0.
			img.writeRow(img.m_cpp, height-y-1, rowPixels);
		}

		// The Destructor keeps only the handle and never the Image, so holding it does not keep
		// the Image reachable.
		IDestructible dtor = new Destructor(img.m_cpp);
		Application.getInstance().addDestructor(img, dtor);
		return img;
	}

	public static Image createFromInternal(long cpp)
	{
		Image img = new Image();
		img.m_cpp = setImg(cpp);

		IDestructible dtor = new Destructor(img.m_cpp);
		Application.getInstance().addDestructor(img, dtor);
		return img;		
	}

	public Bitmap copyAsBitmap() 
	{
		int width = getWidth();
		int height = getHeight();
		Bitmap bit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		int rowPixels[] = new int[width];
		for(int y = 0; y < height; y++)
		{
			readRow(m_cpp, y, rowPixels);
			// This uses the same flip as writeRow, so a bitmap round trip keeps its orientation.
			bit.setPixels(rowPixels, 0, width, 0, height-y-1, width, 1);
		}

		return bit;
	}

	public long getCpp() 
	{
		return m_cpp;
	}

	public int getHeight() 
	{
		return getHeight(m_cpp);
	}

	public int getWidth() 
	{
		return getWidth(m_cpp);
	}

	private static native long allocateImg(int width, int height);
	private native int getHeight(long internal);
	private native int getWidth(long internal);
	private native void readRow(long internal, int y, int[] rowPixels);
	private static native long setImg(long cpp);
	private native void writeRow(long internal, int y, int[] rowPixels);

	private Image() {}

	private long m_cpp = 0;

	static class Destructor implements IDestructible
	{
		public Destructor(long h) { m_cpp = h; }
		public void destroy() { destroy(m_cpp); };
		private native void destroy(long h);
		private long m_cpp;
	}
}
