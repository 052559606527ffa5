/*
 * Decodes, scales, rotates, crops and circle-masks Android bitmaps, and writes a scaled and
 * rotated JPEG copy of an image file. The file-loading methods share one sequence. A bounds-only
 * decode reads the stored size, and a target that fits inside a maxDimension square is derived
 * from the aspect ratio. A subsampled decode then shrinks the image by an integer factor, and
 * createScaledBitmap applies the remaining uniform scale taken from a CENTER-fit matrix. An empty
 * path or null input throws RuntimeException through checkPath or checkNotNull, while IOExceptions
 * are swallowed and give null or zero results.
 */
package com.evrinex.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
	/**
	 * The context argument is not used; this overload only checks the path and delegates to the
	 * two-argument loadScaledFile.
	 */
	public static Bitmap loadScaledFile(Context context,
			String fullPath, int maxDimension) {
		checkPath(fullPath);
		return loadScaledFile(fullPath, maxDimension);
	}

	public static Bitmap loadRotatedScaledFile(Context context,
			String fullPath, int maxDimension, int orientation) {
		checkPath(fullPath);
		Bitmap bitmap = null;
		try {
			File localFile = new File(fullPath);
			BitmapFactory.Options op1 = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels. The
			// stream is then closed and reopened for the real decode because this pass has
			// consumed it.
			op1.inJustDecodeBounds = true;
			FileInputStream fileStream = new FileInputStream(localFile);
			BitmapFactory.decodeStream(fileStream, null, op1);
			fileStream.close();

			int width = op1.outWidth;
			int height = op1.outHeight;
			float aspectRatio = (float) width / (float) height;

			int newWidth = maxDimension;
			int newHeight = maxDimension;

			// Example: a 4000x3000 source with maxDimension 1000 has ratio 1.333, giving 1000x750.
			// A 3000x4000 source has ratio 0.75, giving 750x1000. A square source takes the else
			// branch and stays 1000x1000.
			if (aspectRatio > 1) {
				newHeight = (int) (maxDimension / aspectRatio);
			} else {
				newWidth = (int) (maxDimension * aspectRatio);
			}

			// Subsample so the decoded image is close to the target size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Integer division: 4000/1000 and 3000/750 both give 4, so the decode is about
			// 1000x750. BitmapFactory rounds non-power-of-two values down (3 becomes 2) and treats
			// 0 as 1, so a source smaller than the target decodes at full size.
			o.inSampleSize = Math.max(width / newWidth, height / newHeight);
			fileStream = new FileInputStream(localFile);
			bitmap = BitmapFactory.decodeStream(fileStream, null, o);
			fileStream.close();

			Bitmap tmp = null;
			Matrix m = new Matrix();
			// CENTER fitting uses one uniform scale, the smaller of the two target-to-source
			// ratios. For example, a 2000x1500 decode fitted to 1000x750 gets 0.5 on both axes, so
			// the result keeps its aspect ratio inside the target box.
			m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap
					.getHeight()), new RectF(0, 0, newWidth, newHeight),
					Matrix.ScaleToFit.CENTER);
			float[] values = new float[9];
			m.getValues(values);

			tmp = Bitmap.createScaledBitmap(bitmap,
					(int) (bitmap.getWidth() * values[Matrix.MSCALE_X]),
					(int) (bitmap.getHeight() * values[Matrix.MSCALE_Y]),
					true);

			bitmap = rotateBitmap(tmp, orientation);
		} catch (IOException e) {
		}
		// The result is null when the file cannot be opened or read. If the file opens but
		// BitmapFactory cannot decode it, the following getWidth call throws a
		// NullPointerException out of this method.
		return bitmap;
	}

	/**
	 * Returns null for null input. Otherwise it builds a square output whose side is the shorter
	 * edge, and the crop is anchored at the top-left. A black anti-aliased circle is drawn on a
	 * transparent canvas, and then the bitmap is drawn so that its pixels survive only inside the
	 * circle. Example: a 300x200 input gives a 200x200 output with a circle centred at 100,100 and
	 * radius 100. The bitmap is drawn at full size, so the columns beyond 200 fall off the canvas.
	 */
	public static Bitmap toCircle(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return output;
		}
		if (bitmap.getWidth() > bitmap.getHeight()) {
			output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
		} else {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(),
					Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(output);
		int color = Color.BLACK;
		Paint paint = new Paint();
		int w, h;

		if (bitmap.getWidth() > bitmap.getHeight()) {
			w = h = bitmap.getHeight() / 2;
		} else {
			w = h = bitmap.getWidth() / 2;
		}
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		// The canvas is cleared to fully transparent so that pixels outside the circle stay
		// transparent after SRC_IN compositing.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawCircle(w, h, w, paint);
		// SRC_IN must be set after the circle is drawn and before the bitmap is drawn. It keeps
		// bitmap pixels only where the circle left opaque destination pixels.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Fits the bitmap inside a maxDimension square, using the same arithmetic as the file loaders.
	 * For example, 800x400 with 500 gives 500x250. Smaller inputs are scaled up.
	 */
	public static Bitmap scaleKeepAspect(Bitmap bitmap, int maxDimension) {
		checkNotNull(bitmap);
		float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
		int newWidth = maxDimension;
		int newHeight = maxDimension;
		if (aspectRatio > 1) {
			newHeight = (int) (maxDimension / aspectRatio);
		} else {
			newWidth = (int) (maxDimension * aspectRatio);
		}
		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,
				newWidth,
				newHeight, true);
		return newBitmap;
	}

	/**
	 * SX and SY are target-to-source ratios. For example, 2000x1000 with a target of 1000x500
	 * gives 0.5 on both axes and a 1000x500 result. The rotation by orientation degrees is applied
	 * after the scale, and createBitmap shifts the rotated bounds back to start at the origin.
	 */
	public static Bitmap rotateAndScale(Bitmap bitmap, int orientation,
			int imgWidth, int imgHeight) {
		checkNotNull(bitmap);
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		float SX = (float) imgWidth / imageWidth;
		float SY = (float) imgHeight / imageHeight;
		Matrix matrix = new Matrix();

		if (SX < imageWidth || SY < imageHeight) {
			matrix.postScale(SX, SY);
		}

		matrix.postRotate(orientation);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				imageWidth,
				imageHeight, matrix, true);
		return newBitmap;
	}

	/**
	 * With needsCrop, the width is fixed to imageQuilitySize and the height follows the aspect
	 * ratio, whichever side is longer. For example, 1200x800 with 600 gives 600x400, and 800x1200
	 * gives 600x900. Without needsCrop, the image fits inside the square via scaleKeepAspect.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int imageQuilitySize,
			boolean needsCrop) {
		checkNotNull(bitmap);
		if (needsCrop) {
			float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
			int height = (int) (imageQuilitySize / aspectRatio);
			bitmap = Bitmap.createScaledBitmap(bitmap, imageQuilitySize,
					height, true);
		} else {
			bitmap = scaleKeepAspect(bitmap, imageQuilitySize);
		}
		return bitmap;
	}

	public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
		Bitmap croppedBitmap = null;
		if (bitmap != null) {
			// Logger writes nothing unless its debug flag is enabled, so these size logs are
			// usually no-ops.
			Logger.logWarning("Image ", bitmap.getWidth() + " " + bitmap.getHeight() + " ");
			Logger.logWarning("Cropped rect ", rect.width() + " " + rect.height() + " ");
			// Returns null for a null bitmap, an empty rect or a rect larger than the bitmap. A
			// rect of acceptable size whose offset pushes it past an edge makes createBitmap throw
			// IllegalArgumentException, which is caught and also yields null.
			if (bitmap.getWidth() >= rect.width()
					&& bitmap.getHeight() >= rect.height() && rect.width() > 0
					&& rect.height() > 0) {
				try {
					croppedBitmap = Bitmap.createBitmap(bitmap, rect.left,
							rect.top, rect.width(), rect.height());

				} catch (java.lang.IllegalArgumentException e) {
				}
			}
		}
		return croppedBitmap;
	}

	/**
	 * Runs the same bounds, subsample and fit sequence as loadRotatedScaledFile but returns the
	 * scaled bitmap unrotated; an IOException gives null.
	 */
	public static Bitmap loadScaledFile(String fullPath, int maxDimension) {
		checkPath(fullPath);
		Bitmap bitmap = null;
		try {
			File localFile = new File(fullPath);
			BitmapFactory.Options op1 = new BitmapFactory.Options();
			op1.inJustDecodeBounds = true;
			FileInputStream fileStream = new FileInputStream(localFile);
			BitmapFactory.decodeStream(fileStream, null, op1);
			fileStream.close();

			int width = op1.outWidth;
			int height = op1.outHeight;
			float aspectRatio = (float) width / (float) height;

			int newWidth = maxDimension;
			int newHeight = maxDimension;

			if (aspectRatio > 1) {
				newHeight = (int) (maxDimension / aspectRatio);
			} else {
				newWidth = (int) (maxDimension * aspectRatio);
			}

			// Subsample so the decoded image is close to the target size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inSampleSize = Math.max(width / newWidth, height / newHeight);
			fileStream = new FileInputStream(localFile);
			bitmap = BitmapFactory.decodeStream(fileStream, null, o);
			fileStream.close();

			Bitmap tmp = null;
			Matrix m = new Matrix();
			m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap
					.getHeight()), new RectF(0, 0, newWidth, newHeight),
					Matrix.ScaleToFit.CENTER);
			float[] values = new float[9];
			m.getValues(values);

			tmp = Bitmap.createScaledBitmap(bitmap,
					(int) (bitmap.getWidth() * values[Matrix.MSCALE_X]),
					(int) (bitmap.getHeight() * values[Matrix.MSCALE_Y]),
					true);
			return tmp;
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * A null buffer throws. Bytes that do not decode give a null bitmap, which rotateAndScale then
	 * rejects with a RuntimeException.
	 */
	public static Bitmap decodeScaledBytes(byte[] buf, int orientation,
			int imgWidth, int imgHeight) {
		checkNotNull(buf);
		Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
		return rotateAndScale(bitmap, orientation, imgWidth, imgHeight);
	}

	public static Drawable loadDrawableFromResource(int iconId,
			Resources resources, int orientation) {
		// decodeResource returns null for a resource that is not a bitmap, and toDrawable then
		// throws through checkNotNull.
		return toDrawable(BitmapFactory.decodeResource(resources, iconId), resources, orientation);
	}

	public static Drawable toDrawable(Bitmap bitmap, Resources resources, int orientation) {
		checkNotNull(bitmap);
		return new BitmapDrawable(resources, rotateBitmap(bitmap, orientation));
	}

	/**
	 * Also used for the byte array in decodeScaledBytes, even though the message mentions a
	 * bitmap.
	 */
	private static void checkNotNull(Object object) {
		if (object == null) {
			throw new RuntimeException("Bitmap is null");
		}
	}

	/**
	 * Scales the image at filePath to fit a maxDimension square, rotates it by imgOrientation
	 * degrees and writes it to savePath as JPEG at quality 90. Nothing is returned. A
	 * FileNotFoundException is ignored silently, and other exceptions are printed.
	 */
	public static void saveScaledToFile(String filePath, String savePath,
			int maxDimension, int imgOrientation) {
		checkPath(filePath);
		checkPath(savePath);
		File file = null;
		boolean saved = false;
		FileOutputStream savedFile = null;

		try {
			File localFile = new File(filePath);
			BitmapFactory.Options op1 = new BitmapFactory.Options();
			op1.inJustDecodeBounds = true;
			FileInputStream fileStream = new FileInputStream(localFile);
			BitmapFactory.decodeStream(fileStream, null, op1);
			fileStream.close();

			int width = op1.outWidth;
			int height = op1.outHeight;
			float aspectRatio = (float) width / (float) height;

			int newWidth = maxDimension;
			int newHeight = maxDimension;

			if (aspectRatio > 1) {
				newHeight = (int) (maxDimension / aspectRatio);
			} else {
				newWidth = (int) (maxDimension * aspectRatio);
			}

			// Subsample so the decoded image is close to the target size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inSampleSize = Math.max(width / newWidth, height / newHeight);
			fileStream = new FileInputStream(localFile);
			Bitmap bitmap = BitmapFactory.decodeStream(fileStream, null, o);
			fileStream.close();

			Bitmap tmp = null;
			Matrix m = new Matrix();
			m.setRectToRect(new RectF(0, 0, bitmap.getWidth(),
					bitmap.getHeight()),
					new RectF(0, 0, newWidth, newHeight), Matrix.ScaleToFit.CENTER);
			float[] values = new float[9];
			m.getValues(values);
			tmp = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth()
					* values[Matrix.MSCALE_X]),
					(int) (bitmap.getHeight() * values[Matrix.MSCALE_Y]), true);
			bitmap = rotateBitmap(tmp, imgOrientation);

			// The source has been fully decoded and its streams closed by this point, so savePath
			// may equal filePath even though recreateFile deletes the existing file first.
			file = BitmapFileSaver.recreateFile(savePath);
			if (file != null) {
				savedFile = new FileOutputStream(file);
				saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, savedFile);

				savedFile.close();
			}

		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (savedFile != null) {
				try {
					savedFile.close();
					// When compress reports failure, the new file at savePath is deleted instead
					// of being left empty or truncated.
					if (!saved && file != null) {
						file.delete();
					}

					System.gc();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns width and height at indexes 0 and 1. Both stay 0 if the file cannot be opened, and
	 * BitmapFactory sets them to -1 when the file is not a decodable image.
	 */
	public static int[] getImageDimensions(String filePath) {
		checkPath(filePath);
		int[] dimensions = new int[2];
		try {
			File localFile = new File(filePath);
			BitmapFactory.Options op1 = new BitmapFactory.Options();
			op1.inJustDecodeBounds = true;
			FileInputStream fileStream = new FileInputStream(localFile);
			BitmapFactory.decodeStream(fileStream, null, op1);
			fileStream.close();

			dimensions[0] = op1.outWidth; // width
			dimensions[1] = op1.outHeight; // height
		} catch (IOException e) {
		}

		return dimensions;
	}

	/**
	 * Rotates by orientation degrees around the bottom-right corner. createBitmap moves the
	 * rotated bounds back to the origin, so the pivot does not change the pixels. For example, 90
	 * on a 400x300 bitmap gives 300x400. With 0, the returned object may be the input itself.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		checkNotNull(bitmap);
		final Matrix matrix = new Matrix();
		matrix.postRotate(orientation, bitmap.getWidth(), bitmap.getHeight());

		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Decodes at full size with no subsampling. A failed decode or any caught Exception returns
	 * null.
	 */
	public static Bitmap loadBitmapFile(String fullPath) {
		checkPath(fullPath);
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			bitmap = BitmapFactory.decodeFile(fullPath, options);
		} catch (Exception e) {
		}
		return bitmap;
	}

	private static void checkPath(String fullPath) {
		if (TextUtils.isEmpty(fullPath)) {
			throw new RuntimeException("Empty path");
		}
	}

}
