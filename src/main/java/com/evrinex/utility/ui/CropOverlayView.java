/*
 * Dims the whole view except a clear, white-bordered square centred in it. getBoundingRect
 * recomputes that square from the current size on every call. onDraw paints four shade strips
 * around the square, so the hole drawn and the rectangle callers read always match.
 */
package com.evrinex.utility.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evrinex.gallery.DimenRes;

/**
 * Frames the thumbnail of the 3D view: a square of crop_overlay_width in the
 * middle of the view, the rest dimmed.
 */
public class CropOverlayView extends View {

    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    /**
     * The same Rect instance is returned to every caller and overwritten by each later
     * getBoundingRect or draw.
     */
    private final Rect rect = new Rect();

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Black with alpha 0x99 (153 of 255), about 60 percent opaque.
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2);
    }

    /**
     * @return the framing square in the view's pixels (the 3D view's, which it covers)
     */
    public Rect getBoundingRect() {
        // The side is capped by the smaller view dimension. For a 600 px crop width on a 480x800
        // view, side is 480, left is 0 and top is 160, giving the rect (0, 160, 480, 640).
        int side = Math.min(getResources().getDimensionPixelSize(DimenRes.crop_overlay_width),
                Math.min(getWidth(), getHeight()));
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        rect.set(left, top, left + side, top + side);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = getBoundingRect();
        canvas.drawRect(0, 0, getWidth(), r.top, shade);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), shade);
        // The left and right strips span only from r.top to r.bottom, so they do not overlap the
        // full-width top and bottom strips and darken those corners twice.
        canvas.drawRect(0, r.top, r.left, r.bottom, shade);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, shade);
        // The 2 px stroke is centred on the rectangle's edges, so half of it falls inside the
        // clear square.
        canvas.drawRect(r, border);
    }
}
