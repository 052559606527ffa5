/*
 * Draws two squashed, segmented rings that show which compass sections have been captured and
 * which one is current. setPitchAngle sets how flat the rings are and which ring is selected.
 * setAzimuthAngle rotates the sections, and setCurrentSection picks the highlighted section in the
 * selected ring. onDraw lays out an upper six-section ring and a lower eighteen-section ring
 * inside the width from onMeasure. For each ring it clips to the band between two ovals, then
 * fills wedges with colours taken from the CaptureData given through setCaptureData.
 * setCaptureData must be called before the first draw, because drawSections queries captureData
 * without a null check.
 */
package com.evrinex.Catch.photoshoot;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.evrinex.Catch.R;

public class CompassView extends View
{
    /**
     * Static, so every instance shares one value; each init overwrites it from the compass_padding
     * dimension.
     */
    public static int padding;
    private PorterDuffXfermode overlayXfermode;
    private RectF lowerRect;
    private RectF upperRect;
    private int compassWidth;
    private int compassHeight;
    private int colorWhiteSelected;
    private int colorWhiteUnselected;
    private int colorBlueSelected;
    private int colorBlueUnselected;
    private int colorTransparentBlue;
    /**
     * Which ring is selected: 1 is the upper ring, 2 the lower ring, -1 none until setPitchAngle
     * runs.
     */
    private int selectedCircle;
    private int azimuthAngle;
    private int selectedCoarseSection;
    private int selectedFineSection;
    /**
     * Divides the ring heights; at 2 an oval is half as tall as it is wide.
     */
    private float pitchScale;
    private int contentWidth;
    private CaptureData captureData;
    private Paint paint;
    
    static {
        CompassView.padding = 30;
    }
    
    public CompassView(final Context context) {
        super(context);
        this.selectedCircle = -1;
        this.azimuthAngle = -1;
        this.selectedCoarseSection = -1;
        this.selectedFineSection = -1;
        this.pitchScale = 2.0f;
        this.contentWidth = 300;
        this.paint = new Paint();
        this.init();
    }
    
    public CompassView(final Context context, final AttributeSet set) {
        super(context, set);
        this.selectedCircle = -1;
        this.azimuthAngle = -1;
        this.selectedCoarseSection = -1;
        this.selectedFineSection = -1;
        this.pitchScale = 2.0f;
        this.contentWidth = 300;
        this.paint = new Paint();
        this.init();
    }
    
    public CompassView(final Context context, final AttributeSet set, final int defStyle) {
        super(context, set, defStyle);
        this.selectedCircle = -1;
        this.azimuthAngle = -1;
        this.selectedCoarseSection = -1;
        this.selectedFineSection = -1;
        this.pitchScale = 2.0f;
        this.contentWidth = 300;
        this.paint = new Paint();
        this.init();
    }
    
    // Linear map of the pitch angle (270..360) to the ring squash factor
    private float computePitchScale(final int pitchAngle) {
        // Gives 3.5 at 360 and 1.0 at 270; at 315 it gives 2.5 × (−45) / 90 + 3.5 = 2.25.
        return (float)(2.5f * (pitchAngle - 360) / 90.0f + 3.5);
    }
    
    @TargetApi(11)
    private void init() {
        this.colorWhiteSelected = this.getResources().getColor(R.color.compass_transparent_white_selected);
        this.colorWhiteUnselected = this.getResources().getColor(R.color.compass_transparent_white_unselected);
        this.colorBlueSelected = this.getResources().getColor(R.color.compass_transparent_blue_selected);
        this.colorBlueUnselected = this.getResources().getColor(R.color.compass_transparent_blue_unselected);
        this.colorTransparentBlue = this.getResources().getColor(R.color.transparent_blue);
        CompassView.padding = (int)this.getResources().getDimension(R.dimen.compass_padding);
        this.compassWidth = (int)this.getResources().getDimension(R.dimen.compass_width);
        this.compassHeight = (int)this.getResources().getDimension(R.dimen.compass_height);
        // Renders the view in a software layer; the version check below repeats the same call on
        // API 13 and above.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.overlayXfermode = new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.paint.setStrokeWidth(2.0f);
        // Every section is drawn with the OVERLAY transfer mode, blending it with the pixels
        // already in the layer.
        this.paint.setXfermode(this.overlayXfermode);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }
    
    // Restricts drawing to the ring between the outer oval and an inner oval
    private void clipRing(final Canvas canvas, final RectF rectF) {
        final Region bounds = new Region((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);
        // The inner oval is inset by 16% of the width on the sides and by that amount divided by
        // pitchScale on the top and bottom. For a 300 px wide rect with pitchScale 2, that is 48
        // px and 24 px.
        final int inset = (int)(0.16 * rectF.width());
        final RectF innerRect = new RectF((int)rectF.left + inset, (int)rectF.top + inset / this.pitchScale, (int)rectF.right - inset, (int)rectF.bottom - inset / this.pitchScale);
        final Path outerPath = new Path();
        outerPath.addArc(rectF, 0.0f, 360.0f);
        final Path innerPath = new Path();
        innerPath.addArc(innerRect, 0.0f, 360.0f);
        final Region outerRegion = new Region();
        outerRegion.setPath(outerPath, bounds);
        final Region innerRegion = new Region();
        innerRegion.setPath(innerPath, bounds);
        canvas.clipRegion(outerRegion);
        // The two clips intersect, leaving only the band inside the outer oval and outside the
        // inner one.
        canvas.clipRegion(innerRegion, Region.Op.DIFFERENCE);
    }
    
    private void drawSections(final RectF rectF, final Canvas canvas, final int emptyColor, final int capturedColor, final int circle) {
        this.clipRing(canvas, rectF);
        // Clears only the clipped band, so each ring is drawn on a transparent background.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int sectionCount;
        if (circle == 2) {
            sectionCount = 18;
        }
        else {
            sectionCount = 6;
        }
        // 18 sections give 20° each; 6 sections give 60° each.
        final int sectionAngle = 360 / sectionCount;
        for (int i = 0; i < sectionCount; ++i) {
            // Sections turn against the azimuth. With azimuth 30, section 2 of the 18-section ring
            // starts at 2 × 20 − 30 = 10°.
            final int startAngle = i * sectionAngle - this.azimuthAngle;
            boolean captured = false;
            checkCaptured: {
                // The 18-section ring reads captureData.hasCoarse and the 6-section ring reads
                // hasFine; the labelled break skips setting captured.
                if (circle == 2) {
                    if (!this.captureData.hasCoarse(i)) {
                        break checkCaptured;
                    }
                }
                else if (!this.captureData.hasFine(i)) {
                    break checkCaptured;
                }
                captured = true;
            }
            this.paint.setStyle(Paint.Style.FILL);
            // The highlighted section is filled with transparent_blue and then outlined with a 6
            // px stroke in transparent_Border_Color, with anti-aliasing off for both.
            if (this.isSelected(circle, i)) {
                this.paint.setAntiAlias(false);
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setColor(this.getResources().getColor(R.color.transparent_blue));
                // Wedges include the centre and are cut to the ring by the clip. The sweep is 4°
                // short of the section size, leaving a gap between neighbours.
                canvas.drawArc(rectF, startAngle, sectionAngle - 4, true, this.paint);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setColor(this.getResources().getColor(R.color.transparent_Border_Color));
                this.paint.setStrokeWidth(6.0f);
                canvas.drawArc(rectF, startAngle, sectionAngle - 4, true, this.paint);
                this.paint.setAntiAlias(true);
            }
            else if (captured) {
                this.paint.setColor(capturedColor);
                canvas.drawArc(rectF, startAngle, sectionAngle - 4, true, this.paint);
            }
            else {
                this.paint.setColor(emptyColor);
                canvas.drawArc(rectF, startAngle, sectionAngle - 4, true, this.paint);
            }
        }
    }
    
    private boolean isSelected(final int circle, final int section) {
        // A section counts as selected only when its ring is the selected one and its index
        // matches that ring's selected section.
        return (circle == 2 && this.selectedCircle == 2 && section == this.selectedCoarseSection) || (circle == 1 && this.selectedCircle == 1 && section == this.selectedFineSection);
    }
    
    private int getHalfPadding() {
        return CompassView.padding / 2;
    }
    
    private int getWhiteColor(final int circle) {
        // The selected ring uses the selected colour variants and the other ring the unselected
        // ones.
        return (circle == this.selectedCircle) ? this.colorWhiteSelected : this.colorWhiteUnselected;
    }
    
    private int getBlueColor(final int circle) {
        return (circle == this.selectedCircle) ? this.colorBlueSelected : this.colorBlueUnselected;
    }
    
    public int getSelectedCircle() {
        return this.selectedCircle;
    }
    
    @Override
    public void onDraw(final Canvas canvas) {
        canvas.save(Canvas.ALL_SAVE_FLAG);
        // The rects are created on the first draw; later draws change only their bottom edge, so
        // left, top and right keep their first values.
        if (this.upperRect == null) {
            this.upperRect = new RectF(this.getPaddingLeft() + this.getHalfPadding(), this.getPaddingTop(), (float)this.contentWidth - this.getPaddingRight() + this.getHalfPadding(), this.contentWidth / this.pitchScale - this.getPaddingTop() - this.getPaddingBottom());
        }
        else {
            this.upperRect.bottom = this.contentWidth / this.pitchScale - this.getPaddingTop() - this.getPaddingBottom();
        }
        // The lower ring starts a third of the view width below the top. For a 300 px wide view
        // that is 99 px.
        final int lowerOffset = (int)(0.33 * this.getWidth());
        if (this.lowerRect == null) {
            this.lowerRect = new RectF(this.getPaddingLeft() + this.getHalfPadding(), this.getPaddingTop() + lowerOffset, this.contentWidth - this.getPaddingRight() + this.getHalfPadding(), lowerOffset + this.contentWidth / this.pitchScale - this.getPaddingTop() - this.getPaddingBottom());
        }
        else {
            this.lowerRect.bottom = lowerOffset + this.contentWidth / this.pitchScale - this.getPaddingTop() - this.getPaddingBottom();
        }
        // The lower ring uses the 18-section layout and the upper ring the 6-section layout. Each
        // draw is wrapped in save/restore so the first ring's clip does not limit the second.
        this.drawSections(this.lowerRect, canvas, this.getWhiteColor(2), this.getBlueColor(2), 2);
        canvas.restore();
        canvas.save(Canvas.ALL_SAVE_FLAG);
        this.drawSections(this.upperRect, canvas, this.getWhiteColor(1), this.getBlueColor(1), 1);
        canvas.restore();
        // Asks for another draw straight away, so the view redraws continuously and follows new
        // angles without outside invalidation.
        this.invalidate();
    }
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = this.compassWidth;
        int height = this.compassHeight;
        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY takes the given size and AT_MOST caps the resource default; any other mode keeps
        // the compass_width and compass_height defaults.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        else if (widthMode == View.MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        else if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        // The ring width is the measured width minus the view padding and the shared padding. For
        // example, 400 px with no view padding and padding 30 gives 370.
        this.contentWidth = width - (this.getPaddingLeft() + this.getPaddingRight() + CompassView.padding);
        this.setMeasuredDimension(width, height);
    }
    
    public void setAzimuthAngle(final int azimuthAngle) {
        this.azimuthAngle = azimuthAngle;
    }
    
    public void setCaptureData(final CaptureData captureData) {
        this.captureData = captureData;
    }
    
    public void setCurrentSection(final int degrees) {
        // Does nothing until setPitchAngle has selected a ring, because selectedCircle starts at
        // −1.
        if (this.selectedCircle == 2) {
            this.selectedCoarseSection = CaptureData.toCoarseIndex(degrees);
        }
        else if (this.selectedCircle == 1) {
            this.selectedFineSection = CaptureData.toFineIndex(degrees);
        }
    }
    
    public void setPitchAngle(final int pitchAngle) {
        if (pitchAngle >= 270 && pitchAngle <= 360) {
            // Inverts the mapped value, so the rings are round at 360 (3.5 / 3.5 = 1) and flattest
            // at 270 (3.5 / 1 = 3.5). Angles outside 270..360 leave pitchScale unchanged.
            this.pitchScale = 3.5f / this.computePitchScale(pitchAngle);
        }
        // The ring is chosen for every pitch value: 315 and above select the upper ring, anything
        // lower selects the lower ring.
        if (pitchAngle >= 315) {
            this.selectedCircle = 1;
        }
        else {
            this.selectedCircle = 2;
        }
    }
}
