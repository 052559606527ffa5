/*
 * Scales a bitmap into a new ARGB_8888 bitmap of exactly maxWidth by maxHeight, drawn with bitmap
 * filtering. resizeAndCrop takes the centre-crop path: computeCropRect picks the largest centred
 * part of the source that has the target's aspect ratio and stretches it over the whole output.
 * With preserveAspect, computeFitRect instead scales the whole source to the largest centred
 * rectangle that fits, and the rest of the output is left undrawn.
 */
package com.evrinex.gallery.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapScaler {
    public static Bitmap resizeAndCrop(Bitmap source, int maxWidth, int maxHeight) {
        return resizeBitmap(source, maxWidth, maxHeight, false);
    }
    
    public static Bitmap resizeBitmap(Bitmap source, int maxWidth, int maxHeight, boolean preserveAspect) {
        int inWidth = source.getWidth();
        int inHeight = source.getHeight();
        Bitmap output = null;

        if (preserveAspect) {
            output = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Rect toRect = computeFitRect(inWidth, inHeight, maxWidth, maxHeight);
            Rect fromRect = new Rect(0, 0, source.getWidth(), source.getHeight());
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(source, fromRect, toRect, paint);
        } else {
            output = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Rect fromRect = computeCropRect(inWidth, inHeight, maxWidth, maxHeight);
            Rect toRect = new Rect(0, 0, maxWidth, maxHeight);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(source, fromRect, toRect, paint);
        }

        return output;
    }
    
    private static Rect computeFitRect(int inWidth, int inHeight, int destWidth, int destHeight) {
        Rect toRect = new Rect();

        // Compares aspect ratios by cross-multiplying instead of dividing; this is true when the
        // source is relatively taller than the target, so the height fills and the width is
        // centred. Example: 200x400 into 100x100 gives delta 50 and toRect x 25..75 at full
        // height. 400x200 takes the else branch, giving y 25..75. Equal ratios also take the else
        // branch and fill the whole output.
        if (inWidth * destHeight < inHeight * destWidth) {
            int delta = (int) ((inWidth * destHeight * 1.0f / inHeight));
            toRect.left = (destWidth - delta) / 2;
            toRect.top = 0;
            toRect.bottom = destHeight;
            toRect.right = toRect.left + delta;
        } else {
            int delta = (int) ((inHeight * destWidth * 1.0f / inWidth));
            toRect.left = 0;
            toRect.top = (destHeight - delta) / 2;
            toRect.bottom = toRect.top + delta;
            toRect.right = destWidth;
        }
        return toRect;
    }

    private static Rect computeCropRect(int inWidth, int inHeight, int destWidth, int destHeight) {
        Rect fromRect = new Rect();

        // True when the source is relatively wider than the target, so side columns are cut off.
        // Example: 400x200 into 100x100 gives delta (400 - 100 / 0.5) / 2 = 100, so fromRect spans
        // x 100..300 at full height, a centred 200x200 square. 200x400 takes the else branch and
        // keeps y 100..300, and equal ratios give a zero crop.
        if (inWidth * destHeight > inHeight * destWidth) {
            int delta = (int) ((inWidth - destWidth / (destHeight * 1.0f / inHeight)) / 2.0f);
            fromRect.left = delta;
            fromRect.top = 0;
            fromRect.bottom = inHeight;
            fromRect.right = inWidth - delta;
        } else {
            int delta = (int) ((inHeight - destHeight / (destWidth * 1.0f / inWidth)) / 2.0f);
            fromRect.left = 0;
            fromRect.top = delta;
            fromRect.bottom = inHeight - delta;
            fromRect.right = inWidth;
        }
        
        return fromRect;
    }
}
