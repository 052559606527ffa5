package com.evrinex.Catch.photoshoot;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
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
    private int selectedCircle;
    private int azimuthAngle;
    private int selectedSection2;
    private int selectedSection1;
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
        this.selectedSection2 = -1;
        this.selectedSection1 = -1;
        this.pitchScale = 2.0f;
        this.contentWidth = 300;
        this.paint = new Paint();
        this.init();
    }
    
    public CompassView(final Context context, final AttributeSet set) {
        super(context, set);
        this.selectedCircle = -1;
        this.azimuthAngle = -1;
        this.selectedSection2 = -1;
        this.selectedSection1 = -1;
        this.pitchScale = 2.0f;
        this.contentWidth = 300;
        this.paint = new Paint();
        this.init();
    }
    
    public CompassView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.selectedCircle = -1;
        this.azimuthAngle = -1;
        this.selectedSection2 = -1;
        this.selectedSection1 = -1;
        this.pitchScale = 2.0f;
        this.contentWidth = 300;
        this.paint = new Paint();
        this.init();
    }
    
    // Linear map of the pitch angle (270..360) to the ring squash factor
    private float computePitchScale(final int n) {
        return (float)(2.5f * (n - 360) / 90.0f + 3.5);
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
        this.setLayerType(1, null);
        this.overlayXfermode = new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);
        if (Build.VERSION.SDK_INT >= 13) {
            this.setLayerType(1, null);
        }
        this.paint.setStrokeWidth(2.0f);
        this.paint.setXfermode(this.overlayXfermode);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setFlags(1);
    }
    
    // Restricts drawing to the ring between the outer oval and an inner oval
    private void clipRing(final Canvas canvas, final RectF rectF) {
        final Region region = new Region((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);
        final int n = (int)(0.16 * rectF.width());
        final RectF rectF2 = new RectF((float)((int)rectF.left + n), (float)((int)rectF.top + n / this.pitchScale), (float)((int)rectF.right - n), (float)((int)rectF.bottom - n / this.pitchScale));
        final Path path = new Path();
        path.addArc(rectF, 0.0f, 360.0f);
        final Path path2 = new Path();
        path2.addArc(rectF2, 0.0f, 360.0f);
        final Region region2 = new Region();
        region2.setPath(path, region);
        final Region region3 = new Region();
        region3.setPath(path2, region);
        canvas.clipRegion(region2);
        canvas.clipRegion(region3, Region.Op.DIFFERENCE);
    }
    
    private void drawSections(final RectF rectF, final Canvas canvas, final int n, final int n2, final int n3) {
        this.clipRing(canvas, rectF);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        int n4;
        if (n3 == 2) {
            n4 = 18;
        }
        else {
            n4 = 6;
        }
        final int n5 = 360 / n4;
        for (int i = 0; i < n4; ++i) {
            final int n6 = i * n5 - this.azimuthAngle;
            boolean b = false;
            Label_0094: {
                if (n3 == 2) {
                    if (!this.captureData.hasCoarse(i)) {
                        break Label_0094;
                    }
                }
                else if (!this.captureData.hasFine(i)) {
                    break Label_0094;
                }
                b = true;
            }
            this.paint.setStyle(Paint.Style.FILL);
            if (this.isSelected(n3, i)) {
                this.paint.setAntiAlias(false);
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setColor(this.getResources().getColor(R.color.transparent_blue));
                canvas.drawArc(rectF, (float)n6, (float)(n5 - 4), true, this.paint);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setColor(this.getResources().getColor(R.color.transparent_Border_Color));
                this.paint.setStrokeWidth(6.0f);
                canvas.drawArc(rectF, (float)n6, (float)(n5 - 4), true, this.paint);
                this.paint.setAntiAlias(true);
            }
            else if (b) {
                this.paint.setColor(n2);
                canvas.drawArc(rectF, (float)n6, (float)(n5 - 4), true, this.paint);
            }
            else {
                this.paint.setColor(n);
                canvas.drawArc(rectF, (float)n6, (float)(n5 - 4), true, this.paint);
            }
        }
    }
    
    private boolean isSelected(final int n, final int n2) {
        return (n == 2 && this.selectedCircle == 2 && n2 == this.selectedSection2) || (n == 1 && this.selectedCircle == 1 && n2 == this.selectedSection1);
    }
    
    private int getHalfPadding() {
        return CompassView.padding / 2;
    }
    
    private int getWhiteColor(final int n) {
        return (n == this.selectedCircle) ? this.colorWhiteSelected : this.colorWhiteUnselected;
    }
    
    private int getBlueColor(final int n) {
        return (n == this.selectedCircle) ? this.colorBlueSelected : this.colorBlueUnselected;
    }
    
    public int getSelectedCircle() {
        return this.selectedCircle;
    }
    
    @Override
    public void onDraw(final Canvas canvas) {
        canvas.save(31);
        if (this.upperRect == null) {
            this.upperRect = new RectF((float)(this.getPaddingLeft() + this.getHalfPadding()), (float)this.getPaddingTop(), (float)this.contentWidth - this.getPaddingRight() + this.getHalfPadding(), this.contentWidth / this.pitchScale - this.getPaddingTop() - this.getPaddingBottom());
        }
        else {
            this.upperRect.bottom = this.contentWidth / this.pitchScale - this.getPaddingTop() - this.getPaddingBottom();
        }
        final int n = (int)(0.33 * this.getWidth());
        if (this.lowerRect == null) {
            this.lowerRect = new RectF((float)(this.getPaddingLeft() + this.getHalfPadding()), (float)(this.getPaddingTop() + n), this.contentWidth - this.getPaddingRight() + this.getHalfPadding(), n + this.contentWidth / this.pitchScale - this.getPaddingTop() - this.getPaddingBottom());
        }
        else {
            this.lowerRect.bottom = n + this.contentWidth / this.pitchScale - this.getPaddingTop() - this.getPaddingBottom();
        }
        this.drawSections(this.lowerRect, canvas, this.getWhiteColor(2), this.getBlueColor(2), 2);
        canvas.restore();
        canvas.save(31);
        this.drawSections(this.upperRect, canvas, this.getWhiteColor(1), this.getBlueColor(1), 1);
        canvas.restore();
        this.invalidate();
    }
    
    @Override
    protected void onMeasure(final int n, final int n2) {
        int min = this.compassWidth;
        int min2 = this.compassHeight;
        final int mode = View.MeasureSpec.getMode(n);
        final int size = View.MeasureSpec.getSize(n);
        final int mode2 = View.MeasureSpec.getMode(n2);
        final int size2 = View.MeasureSpec.getSize(n2);
        if (mode == 1073741824) {
            min = size;
        }
        else if (mode == Integer.MIN_VALUE) {
            min = Math.min(min, size);
        }
        if (mode2 == 1073741824) {
            min2 = size2;
        }
        else if (mode2 == Integer.MIN_VALUE) {
            min2 = Math.min(min2, size2);
        }
        this.contentWidth = min - (this.getPaddingLeft() + this.getPaddingRight() + CompassView.padding);
        this.setMeasuredDimension(min, min2);
    }
    
    public void setAzimuthAngle(final int azimuthAngle) {
        this.azimuthAngle = azimuthAngle;
    }
    
    public void setCaptureData(final CaptureData captureData) {
        this.captureData = captureData;
    }
    
    public void setCurrentSection(final int n) {
        if (this.selectedCircle == 2) {
            this.selectedSection2 = CaptureData.toCoarseIndex(n);
        }
        else if (this.selectedCircle == 1) {
            this.selectedSection1 = CaptureData.toFineIndex(n);
        }
    }
    
    public void setPitchAngle(final int n) {
        if (n >= 270 && n <= 360) {
            this.pitchScale = 3.5f / this.computePitchScale(n);
        }
        if (n >= 315) {
            this.selectedCircle = 1;
        }
        else {
            this.selectedCircle = 2;
        }
    }
}
