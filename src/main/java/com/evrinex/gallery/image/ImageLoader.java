package com.evrinex.gallery.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import com.evrinex.gallery.ResourceIds;
import com.evrinex.utility.AndroidVersion;
import com.evrinex.utility.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class that can decode and resize bitmap.
 */
public class ImageLoader {
  /**
   * Shared fallback used whenever a caller passes null options; this class only reads its fields.
   */
  private static ImageOptions defaultParams = new ImageOptions();

  /**
   * Compute a power of 2 down sample rate: the bitmap size is halved while
   * either side is at least twice the target size in that direction.
   *
   * For example, if target (dstWidth, dstHeight) is (240, 480) and
   * source (bitmapWidth, bitmapHeight) is (960, 1024), the sample size is 4.
   * For some image, the source (bitmapWidth, bitmapHeight) returned from
   * decoding header may be rotated from the true orientation, then a swap
   * parameter is needed to reorient the image size (i.e. decoded from image
   * header reversely)
   *
   * @param size         Source original image size
   * @param dstWidth     Target destination image width
   * @param dstHeight    Target destination image height
   * @param swap         Swap the width and height that is decoded from header
   *                     to the correct orientation of image
   * @return             The computed sample size
   */
  private static int computeSampleSize(
      int[] size, int dstWidth, int dstHeight, boolean swap) {
    // Non-positive targets are only logged, not rejected; the region path clamps its targets to at
    // least 1 before calling.
    Logger.logConditional(dstWidth > 0, "Destination image width should > 0");
    Logger.logConditional(dstHeight > 0, "Destination image height should > 0");
    int bitmapWidth = swap ? size[1] : size[0];
    int bitmapHeight = swap ? size[0] : size[1];
    int sampleSize = 1;

    // Halving continues while either side is still at least twice its target, so the side that
    // overshoots more decides. For 4000x100 against 1000x1000 the result is 4, which decodes to
    // about 1000x25.
    while (bitmapWidth >= dstWidth * 2 || bitmapHeight >= dstHeight * 2) {
      bitmapWidth /= 2;
      bitmapHeight /= 2;
      sampleSize *= 2;
    }
    if (sampleSize > 1) {
      Logger.logObjects("Down sample from",
          size[0], size[1], "to", bitmapWidth, bitmapHeight);
    }
    return sampleSize;
  }

  /**
   * Load in an image from a given url, then scale to fit the required area
   * dimensions.
   *
   * @param context      Source context used to access resolver
   * @param imageUri     Image URI opened through the content resolver
   * @param areaWidth    Maximum width of the full view area
   * @param areaHeight   Maximum height of the full view area
   * @param imageRegion  Selected region in view
   * @param sourceKind   Source kind; selects the decode options and scaling path
   * @param scaleMethod  Scale mode (3 always scales, 4 only scales larger images)
   * @param keepAspectRatio Keep the aspect ratio when scaling
   * @param rotation     Rotation in degrees
   */
  public static Bitmap loadImage(
      Context context, Uri imageUri, int areaWidth, int areaHeight,
      Rect imageRegion, int sourceKind, int scaleMethod, boolean keepAspectRatio,
      int rotation) throws IOException {

    // The header is read with one stream here and the pixels with another during decoding, so the
    // URI is opened twice.
    int[] size = getImageSize(context, imageUri);

    return loadScaledImage(context, imageUri, size, areaWidth, areaHeight,
        imageRegion, sourceKind, scaleMethod, keepAspectRatio, rotation);
  }

  /**
   * Load in an image from a given url, then scale to fit the required area
   * dimensions.
   *
   * @param context      Source context used to access resolver
   * @param imageUri     Image URI opened through the content resolver
   * @param areaWidth    Maximum width of the full view area
   * @param areaHeight   Maximum height of the full view area
   * @param imageRegion  Selected region in view
   * @param params       Image loading parameters
   */
  public static Bitmap loadImage(
      Context context, Uri imageUri, int areaWidth, int areaHeight, Rect imageRegion,
      ImageOptions params) throws IOException {
    // A null options object falls back to the shared defaults.
    if (params == null) {
      params = defaultParams;
    }
    return loadImage(context, imageUri, areaWidth, areaHeight, imageRegion,
        params.sourceKind, params.scaleMethod, params.keepAspectRatio, params.rotation);
  }

  /**
   * Load in an image from a given url, then scale to fit the required area
   * dimensions.
   *
   * @param context      Source context used to access resolver
   * @param imageUri     Image URI opened through the content resolver
   * @param areaWidth    Maximum width of the full view area
   * @param areaHeight   Maximum height of the full view area
   * @param params       Image loading parameters
   */
  public static Bitmap loadImage(
      Context context, Uri imageUri, int areaWidth, int areaHeight, ImageOptions params)
      throws IOException {

    return loadImage(context, imageUri, areaWidth, areaHeight, null, params);
  }

  /**
   * Decode bitmap stream.
   *
   * @param context      Source context used to access resolver
   * @param imageUri     Image URI opened through the content resolver
   * @param options      Decode options
   */
  private static Bitmap decodeStream(
      Context context, Uri imageUri, BitmapFactory.Options options) throws IOException {

    Bitmap decodedBitmap;
    InputStream inputStream = null;
    try {
      // A SecurityException from the resolver is wrapped below as GalleryIOException; other open
      // failures propagate as IOException.
      inputStream = context.getContentResolver().openInputStream(imageUri);
      decodedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
      // BitmapFactory returns null instead of throwing on undecodable data, so null becomes an
      // IOException here and callers never receive null.
      if (decodedBitmap == null) {
        throw new IOException("Cannot decode the bitmap from the input stream.");
      }
    } catch (SecurityException ex) {
      ex.printStackTrace();
      throw new GalleryIOException(ex);
    } finally {
      // A failure while closing is only logged, so it never replaces the decoded result or an
      // exception already in flight.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }

    return decodedBitmap;
  }

  /**
   * Decode bitmap stream (specifies the bitmap region to decode).
   *
   * @param context      Source context used to access resolver
   * @param imageUri     Image URI opened through the content resolver
   * @param region       Selected region of image
   * @param options      Decode options
   */
  private static Bitmap decodeRegion(
      Context context, Uri imageUri, Rect region, BitmapFactory.Options options)
      throws IOException {

    Logger.logConditional(supportsRegionDecoding(),
        "This method is only applicable on build versions 2.3.3 and higher");
    Bitmap decodedBitmap = null;
    InputStream inputStream = null;
    try {
      inputStream = context.getContentResolver().openInputStream(imageUri);
      try {
        // An IOException from creating the decoder or decoding the region is logged here and then
        // surfaces as the null-bitmap IOException below.
        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputStream, true);
        decodedBitmap = decoder.decodeRegion(region, options);
        // Frees the decoder's native memory as soon as the single region is decoded.
        decoder.recycle();
      } catch (IOException ex) {
       ex.printStackTrace();
      }
      if (decodedBitmap == null) {
        throw new IOException("Cannot decode the bitmap from the input stream.");
      }
      Logger.logObjects("Bitmap decoded with region:", region.toShortString(),
          "sampleSize:", options.inSampleSize,
          "resultant bitmap size:", decodedBitmap.getWidth(), "x",
              decodedBitmap.getHeight());
    } catch (SecurityException ex) {
      ex.printStackTrace();
      throw new GalleryIOException(ex);
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }

    return decodedBitmap;
  }

  private static Bitmap loadScaledImage(
      Context context,
      Uri imageUri,
      int[] intrinsicSize, int areaWidth, int areaHeight, Rect imageRegion,
      int sourceKind, int scaleMethod, boolean keepAspectRatio, int rotation)
      throws IOException {

    Logger.logObjects("**********Load image start**********");
    Logger.logObjects(
        "Original", intrinsicSize[0], intrinsicSize[1],
        "destination", areaWidth, areaHeight,
        "rotate", rotation);

    // Where region decoding is unavailable, a requested region is ignored and the whole image is
    // decoded and scaled instead.
    boolean useRegion = (imageRegion != null) && supportsRegionDecoding();
    Bitmap decodedBitmap;
    int sampleSize = 0;
    BitmapFactory.Options decodeOptions = null;

    // Swap the width and height (used to calculate original
    // sample size) if we rotate the image orientation. This is
    // to make the dimensions be unrotated and fit in the
    // areaWidth and areaHeight.
    boolean swapWH = (rotation == 90) || (rotation == 270);

    // origWidth and origHeight are the actual image view width
    // and height.
    int origWidth = swapWH ? intrinsicSize[1] : intrinsicSize[0];
    int origHeight = swapWH ? intrinsicSize[0] : intrinsicSize[1];

    // dstWidth and dstHeight are the scaled-down image view width
    // and height. We scale down the region size (if not null) by
    // areaWidth / origWidth and areaHeight / origHeight.
    int dstWidth;
    int dstHeight;

    if (areaWidth > 0 && areaHeight > 0) {
      if (useRegion) {
        int[] regionSize =
            new int[] { imageRegion.width(), imageRegion.height() };
        // The region is scaled by the same ratio as the whole image to the area. For example, a
        // 4000x3000 image with no rotation, shown in 1000x750 with an 800x600 region, gives a
        // 200x150 target and sample size 4. The max with 1 keeps a tiny region from producing a
        // zero target.
        dstWidth = Math.max(1, (int) (areaWidth / (float) origWidth * regionSize[0]));
        dstHeight = Math.max(1, (int) (areaHeight / (float) origHeight * regionSize[1]));
        sampleSize = computeSampleSize(regionSize, dstWidth, dstHeight, swapWH);
      } else {
        dstWidth = areaWidth;
        dstHeight = areaHeight;
        sampleSize = computeSampleSize(intrinsicSize, areaWidth,
                                       areaHeight, swapWH);
      }
    } else {
      // With no usable area the sample size stays 0 and the full image is decoded. Because the
      // target equals the rotated source size, scaleBitmap only applies any rotation.
      Logger.log("Destination width or height for loading image are < 0");
      dstWidth = origWidth;
      dstHeight = origHeight;
    }

    // Source kind 0 decodes with mutable ARGB_8888 options.
    if (0 == sourceKind) {
      decodeOptions = defaultDecodeOptions();
    }

    // Explicitly set the sampleSize if needed.
    if (sampleSize > 1) {
      // For sample size 1 the options stay null unless source kind 0 already set them, and
      // BitmapFactory then uses its defaults.
      if (decodeOptions == null) {
        decodeOptions = new BitmapFactory.Options();
      }
      decodeOptions.inSampleSize = sampleSize;
    }

    try {
      // scaleBitmap recycles the decoded bitmap whenever it returns a different one, so only its
      // result may be used after this call.
      decodedBitmap = scaleBitmap(
          useRegion
              ? decodeRegion(context, imageUri, imageRegion, decodeOptions)
              : decodeStream(context, imageUri, decodeOptions),
          dstWidth, dstHeight, sourceKind, scaleMethod, keepAspectRatio, rotation);

      // For source kind 0, return a mutable ARGB_8888 copy when the decoded
      // bitmap has no configuration
      if (decodedBitmap.getConfig() == null && 0 == sourceKind) {
        Logger.log("Image has a null configuration");
        Bitmap newBitmap = decodedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The original is recycled only after the copy has been made.
        decodedBitmap.recycle();
        decodedBitmap = newBitmap;
      }
    } catch (OutOfMemoryError ex) {
      // Out-of-memory becomes a GalleryIOException carrying the out-of-memory message id, so
      // callers handle it like any other load failure.
      System.gc();
      throw new GalleryIOException(ex, ResourceIds.error_out_of_memory);
    }

    Logger.logObjects(
        "**********load image end**********"
    );
    return decodedBitmap;
  }

  /**
   * Transform the source bitmap by the given parameters.
   *
   * @param srcBitmap    The source bitmap to be transformed
   * @param scaleW       Width scale factor
   * @param scaleH       Height scale factor
   * @param dstWidth     Destination output image width
   * @param dstHeight    Destination output image height
   * @param rotate       Destination output image rotation
   */
  public static Bitmap transformBitmap(
      Bitmap srcBitmap, float scaleW, float scaleH, int dstWidth, int dstHeight, int rotate) {
    // Points are first translated to the center, then rotated, then scaled
    // along the destination axes, then moved to the center of the destination
    Matrix matrix = new Matrix();
    // Because scaling follows the rotation, scaleW and scaleH act on the rotated axes, and
    // scaleBitmap therefore derives them from the swapped size. For example, 400x300 turned 90
    // degrees into 150x200 uses 0.5 on both axes.
    matrix.postTranslate(-0.5f * srcBitmap.getWidth(), -0.5f * srcBitmap.getHeight());
    matrix.postRotate(rotate);
    matrix.postScale(scaleW, scaleH);
    matrix.postTranslate(0.5f * dstWidth, 0.5f * dstHeight);
    return applyMatrix(srcBitmap, matrix, dstWidth, dstHeight);
  }

  /**
   * Transform the source bitmap by the given options.
   *
   * @param srcBitmap    The source bitmap to be transformed
   * @param dstWidth     Destination output image width
   * @param dstHeight    Destination output image height
   * @param scaleMethod  Scale mode (3 always scales, 4 only scales larger images)
   * @param keepAspectRatio Keep the aspect ratio when scaling
   * @param rotation     Destination output image rotation
   */
  public static Bitmap scaleBitmap(
      Bitmap srcBitmap, int dstWidth, int dstHeight, int sourceKind, int scaleMethod,
      boolean keepAspectRatio, int rotation) {
    int origWidth = srcBitmap.getWidth();
    int origHeight = srcBitmap.getHeight();
    Bitmap resultBitmap = null;
    // For quarter turns the source is compared in its rotated shape, so the target area is matched
    // after rotation.
    boolean shouldRotate = (rotation == 90) || (rotation == 270);
    if (shouldRotate) {
      origWidth = srcBitmap.getHeight();
      origHeight = srcBitmap.getWidth();
    }
    // Method 3 scales whenever the size differs from the target. Method 4 scales only when either
    // side exceeds the target. Any other method never scales.
    boolean shouldScale =
        ((scaleMethod == 3)
            || ((scaleMethod == 4)
            && ((origWidth > dstWidth) || (origHeight > dstHeight))))
            && !((dstWidth == origWidth) && (dstHeight == origHeight));

    float dstFWidth = origWidth;
    float dstFHeight = origHeight;
    if (shouldScale) {
      if (keepAspectRatio) {
        float aspectRatio = (float) origWidth / (float) origHeight;
        float areaRatio = (float) dstWidth / (float) dstHeight;
        // The image is fitted inside the area by matching the tighter side. For example, 1200x800
        // (ratio 1.5) into 600x600 (ratio 1.0) gives 600x400.
        if (areaRatio < aspectRatio) {
          dstFWidth = dstWidth;
          dstFHeight = dstFWidth / aspectRatio;
        } else {
          dstFHeight = dstHeight;
          dstFWidth = dstFHeight * aspectRatio;
        }
      } else {
        dstFWidth = dstWidth;
        dstFHeight = dstHeight;
      }
    }

    boolean shouldDoTransform = rotation % 360 != 0;

    // Source kind 0 never takes this path. Its scaling always goes through the ARGB_8888 canvas
    // below, even without rotation.
    if (!shouldDoTransform && shouldScale
        && (sourceKind != 0)) {
      Logger.logObjects(
          "System default scale from", origWidth, origHeight, "to", dstFWidth, dstFHeight);
      resultBitmap = Bitmap.createScaledBitmap(
          srcBitmap, (int) dstFWidth, (int) dstFHeight, true);
    } else if (!shouldDoTransform && !shouldScale) {
      // no scaling or rotation needed
      Logger.logObjects(
          "Image", origWidth, origHeight,
          "destination", dstWidth, dstHeight,
          "No need to scale or rotate."
      );
      resultBitmap = srcBitmap;
    } else {
      float scaleW = dstFWidth / origWidth;
      float scaleH = dstFHeight / origHeight;
      Logger.logObjects(
          "High quality scale from", origWidth, origHeight,
          "to", (int) dstFWidth, (int) dstFHeight,
          "scaleW", scaleW, "scaleH", scaleH,
          "rotate", rotation);
      // Sizes are truncated to int, so the result can be a pixel smaller than the computed float
      // size.
      resultBitmap = transformBitmap(srcBitmap,
          scaleW, scaleH,
          (int) dstFWidth, (int) dstFHeight, rotation);
    }

    // When a new bitmap was made, the source is recycled. Callers must not touch the source
    // afterwards unless the same object came back.
    if (resultBitmap != srcBitmap) {
      srcBitmap.recycle();
    }
    return resultBitmap;
  }

  /**
   * Apply the specified matrix to convert a source bitmap with a destination
   * bitmap.
   *
   * @param src          The source bitmap
   * @param matrix       The transformation matrix
   * @param dstWidth     Destination output image width
   * @param dstHeight    Destination output image height
   */
  public static Bitmap applyMatrix(
      Bitmap src,
      Matrix matrix,
      int dstWidth,
      int dstHeight) {
    return drawWithMatrix(src, matrix, dstWidth, dstHeight, 255);
  }

  /**
   * Draw the specified bitmap to convert it with a destination bitmap.
   */
  public static Bitmap drawWithMatrix(
      Bitmap src,
      Matrix matrix,
      int width,
      int height,
      int preferAlpha) {

    if (src == null) {
      throw new IllegalArgumentException("Source image should not be null.");
    }

    // The output is always a new ARGB_8888 bitmap of exactly width x height. Parts the transformed
    // source does not cover stay transparent.
    Bitmap dst = Bitmap.createBitmap(width, height,
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(dst);
    canvas.setMatrix(matrix);
    // Bitmap filtering smooths the result when the matrix scales or rotates.
    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    paint.setAlpha(preferAlpha);
    canvas.drawBitmap(src, 0, 0, paint);

    return dst;
  }

  public static ImageOptions buildLoadOptions(ImageMetadata meta) {
    ImageOptions loadOptions = new ImageOptions();
    // Source kind 0 with scale method 4 gives a mutable ARGB_8888 decode that is only ever scaled
    // down. It is turned by the metadata orientation, or not at all when the metadata is null.
    loadOptions.sourceKind = 0;
    loadOptions.rotation =
        (meta != null) ? meta.getOrientation() : 0;
    loadOptions.scaleMethod = 4;
    return loadOptions;
  }

  public static boolean supportsRegionDecoding() {
    // BitmapRegionDecoder is available only from this API level on.
    return AndroidVersion.getSdkVersion()
        >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1;
  }

  public static int[] getImageSize(Context context, Uri imageUri)
      throws GalleryIOException, FileNotFoundException {

    int[] size = new int[2];
    InputStream inputStream = null;

    try {
      inputStream = context.getContentResolver().openInputStream(imageUri);
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Only the header is parsed and no pixels are allocated. If decoding fails, the returned
      // size is -1 x -1.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(inputStream, null, options);
      size[0] = options.outWidth;
      size[1] = options.outHeight;
    } catch (SecurityException ex) {
      ex.printStackTrace();
      throw new GalleryIOException(ex);
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }

    return size;
  }

  @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
  private static BitmapFactory.Options defaultDecodeOptions() {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inDither = false;
    // Density scaling is off, so the decoded size depends only on the sample size.
    options.inScaled = false;
    // inMutable exists only from Honeycomb on, so earlier versions get an immutable bitmap from
    // this decode.
    if (AndroidVersion.getSdkVersion() >= android.os.Build.VERSION_CODES.HONEYCOMB) {
      options.inMutable = true;
    }
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    return options;
  }
}
