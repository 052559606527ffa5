/*
 * Draws a corner-bracket focus frame over a camera preview and drives Camera autofocus from taps
 * or from a request to take a picture. A tap or focusAndTakePicture calls startFocus, which starts
 * autofocus, places the frame and posts a 1 s message that re-enables taps. onAutoFocus records
 * the result, posts a redraw and a 2 s hide, and fires any pending picture. State is shared
 * between the view and FocusHandler through focusState, blockFocus and the stored picture and
 * shutter callbacks. setCamera must be called before focusAndTakePicture, which uses camera
 * without a null check.
 */
package com.evrinex.Catch.photoshoot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrinex.utility.DeviceUtils;
import com.evrinex.utility.Logger;

public class CameraAutofocusView extends View implements Camera.AutoFocusCallback
{
    /**
     * Sizes in dp, converted to pixels in init: rectSize is half the frame's side, rectEdge the
     * length of each corner stroke.
     */
    private final int defaultRectSize = 55;
    private final int defaultRectEdge = 18;
    private final int defaultStrokeWidth = 2;
    private Camera camera;
    private Camera.PictureCallback pictureCallback;
    private Camera.ShutterCallback shutterCallback;
    private int centerX;
    private int centerY;
    private Point focusPoint;
    private int rectSize;
    private int rectEdge;
    private int strokeWidth;
    private Paint paint;
    private RectF focusRect;
    private boolean visible;
    private boolean focusSuccess;
    // 0 = idle, 1 = focusing, 2 = focus finished
    volatile int focusState;
    private boolean blockFocus;
    private Handler focusHandler;
    
    public CameraAutofocusView(final Context context) {
        super(context);
        this.visible = false;
        this.focusHandler = new FocusHandler(this);
        init(context);
    }
    
    public CameraAutofocusView(final Context context, final AttributeSet set) {
        super(context, set);
        this.visible = false;
        this.focusHandler = new FocusHandler(this);
        init(context);
    }
    
    private void focusAtCenter() {
        this.startFocus(this.centerX, this.centerY);
    }
    
    private void init(final Context context) {
        this.setVisible(false);
        // The results are truncated to whole pixels.
        this.rectEdge = (int)DeviceUtils.dpToPixels(this.defaultRectEdge, context);
        this.rectSize = (int)DeviceUtils.dpToPixels(this.defaultRectSize, context);
        this.strokeWidth = (int)DeviceUtils.dpToPixels(this.defaultStrokeWidth, context);
        System.out.println("focus | mRectEdge " + this.rectEdge + " | mRectSize " + this.rectSize);
        this.focusPoint = new Point(0, 0);
        (this.paint = new Paint()).setAntiAlias(true);
        this.paint.setColor(Color.WHITE);
        this.paint.setStyle(Paint.Style.STROKE);
        this.focusRect = new RectF();
        this.focusState = 0;
        this.blockFocus = false;
    }
    
    private void drawFocusFrame(final Canvas canvas) {
        this.paint.setStrokeWidth(this.strokeWidth);
        final int color = this.paint.getColor();
        // The frame is white while idle or focusing and turns green or red only once a result is
        // recorded.
        if (this.focusState == 2) {
            this.paint.setColor(this.focusSuccess ? Color.GREEN : Color.RED);
        }
        else {
            this.paint.setColor(Color.WHITE);
        }
        // Eight lines draw four L-shaped corners, two lines per corner, each rectEdge long and
        // starting from a corner of focusRect.
        canvas.drawLine(this.focusRect.left, this.focusRect.top, this.focusRect.left + this.rectEdge, this.focusRect.top, this.paint);
        canvas.drawLine(this.focusRect.right, this.focusRect.top, this.focusRect.right - this.rectEdge, this.focusRect.top, this.paint);
        canvas.drawLine(this.focusRect.right, this.focusRect.top, this.focusRect.right, this.focusRect.top + this.rectEdge, this.paint);
        canvas.drawLine(this.focusRect.right, this.focusRect.bottom, this.focusRect.right, this.focusRect.bottom - this.rectEdge, this.paint);
        canvas.drawLine(this.focusRect.right, this.focusRect.bottom, this.focusRect.right - this.rectEdge, this.focusRect.bottom, this.paint);
        canvas.drawLine(this.focusRect.left, this.focusRect.bottom, this.focusRect.left + this.rectEdge, this.focusRect.bottom, this.paint);
        canvas.drawLine(this.focusRect.left, this.focusRect.bottom, this.focusRect.left, this.focusRect.bottom - this.rectEdge, this.paint);
        canvas.drawLine(this.focusRect.left, this.focusRect.top, this.focusRect.left, this.focusRect.top + this.rectEdge, this.paint);
        // Puts the earlier colour back so other users of paint see it unchanged.
        this.paint.setColor(color);
    }
    
    private void resetFocus() {
        this.focusState = 0;
        this.focusSuccess = false;
    }
    
    private void startFocus(final int x, final int y) {
        // Blocking also resets focusState to 0 and clears focusSuccess, so taps are refused until
        // message 2 or 1 unblocks them.
        this.setBlockFocus(true);
        Logger.logTagged("TAG_CAMERA", " starting camera autofocus ");
        this.camera.autoFocus(this);
        this.paint.setColor(Color.WHITE);
        this.setFocusPoint(x, y);
        this.setVisible(true);
        this.focusState = 1;
        // Drops a pending hide from an earlier focus so it cannot hide this new frame halfway
        // through.
        this.focusHandler.removeMessages(1);
        // After one second the frame is shown again and taps are allowed, even if autofocus has
        // not reported yet.
        this.focusHandler.sendEmptyMessageDelayed(2, 1000L);
        this.invalidate();
    }
    
    private void markFocusSuccess() {
        // Acts only while focusing, so a result arriving after the state was reset to 0 changes
        // nothing.
        if (this.focusState == 1) {
            this.focusState = 2;
            this.focusSuccess = true;
        }
    }
    
    /**
     * Centres a square of side 2 × rectSize on the point; with rectSize 110 px, a tap at (500,
     * 800) gives the rect (390, 690, 610, 910).
     */
    private void positionRect(final int x, final int y) {
        this.focusRect.set(x - this.rectSize, y - this.rectSize, x + this.rectSize, y + this.rectSize);
        this.focusSuccess = false;
    }
    
    private void markFocusFailed() {
        // As in markFocusSuccess, only a focus in progress can be marked as finished.
        if (this.focusState == 1) {
            this.focusState = 2;
            this.focusSuccess = false;
        }
    }
    
    final void setVisible(final boolean visible) {
        this.visible = visible;
    }
    
    public void setFocusPoint(final int x, final int y) {
        this.focusPoint.x = x;
        this.focusPoint.y = y;
        this.positionRect(x, y);
    }
    
    public void focusAndTakePicture(final Camera.PictureCallback pictureCallback, final Camera.ShutterCallback shutterCallback) {
        Logger.logTagged("TAG_CAMERA", " focusAndTakePicture ");
        // Idle: stores the callbacks and focuses at the view centre; onAutoFocus then takes the
        // picture.
        if (this.focusState == 0) {
            this.pictureCallback = pictureCallback;
            this.shutterCallback = shutterCallback;
            this.focusAtCenter();
        }
        else if (this.focusState == 2) {
            Logger.logTagged("TAG_CAMERA", " camera asked to take picture ");
            this.camera.takePicture(shutterCallback, null, pictureCallback);
        }
        else if (this.focusState == 1) {
            // The picture is taken once the running autofocus finishes
            this.pictureCallback = pictureCallback;
            this.shutterCallback = shutterCallback;
        }
    }
    
    @Override
    public void layout(final int left, final int top, final int right, final int bottom) {
        super.layout(left, top, right, bottom);
        // Centre in the view's own coordinates; a 1080 × 1920 layout gives (540, 960), and the
        // frame is re-centred there.
        this.centerX = (right - left) / 2;
        this.centerY = (bottom - top) / 2;
        this.focusRect.set(this.centerX - this.rectSize, this.centerY - this.rectSize, this.centerX + this.rectSize, this.centerY + this.rectSize);
    }
    
    @Override
    public void onAutoFocus(final boolean success, final Camera camera) {
        Logger.logTagged("TAG_CAMERA", " onAutoFocus ");
        if (success) {
            this.markFocusSuccess();
            Logger.logTagged("TAG_CAMERA", " camera focus success ");
        }
        else {
            this.markFocusFailed();
            Logger.logTagged("TAG_CAMERA", " camera focus failed ");
        }
        // Message 3 redraws right away in the new colour; message 1 hides the frame and returns to
        // idle two seconds later.
        this.focusHandler.sendEmptyMessageDelayed(3, 0L);
        this.focusHandler.sendEmptyMessageDelayed(1, 2000L);
        if (this.pictureCallback != null) {
            Logger.logTagged("TAG_CAMERA", " camera asked to take picture ");
            // The callbacks are cleared after use, so later autofocus results do not take another
            // picture.
            this.camera.takePicture(this.shutterCallback, null, this.pictureCallback);
            this.pictureCallback = null;
            this.shutterCallback = null;
        }
    }
    
    @Override
    public void onDraw(final Canvas canvas) {
        if (!this.visible) {
            // When hidden, the whole canvas is cleared to transparent instead of drawing the
            // frame.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        else {
            final int save = canvas.save();
            this.drawFocusFrame(canvas);
            if (this.focusState == 2) {
                canvas.restoreToCount(save);
            }
            else {
                canvas.restoreToCount(save);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        boolean handled = true;
        // Only ACTION_DOWN can start focusing; all other actions return false.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A tap is refused without a camera, while focusing is blocked, or while a picture is
            // waiting on autofocus; refused taps return false so the event is not consumed.
            if (this.camera != null && !this.blockFocus && this.pictureCallback == null) {
                this.pictureCallback = null;
                this.shutterCallback = null;
                this.startFocus((int)motionEvent.getX(), (int)motionEvent.getY());
            }
            else {
                handled = false;
            }
        }
        else {
            handled = false;
        }
        return handled;
    }
    
    public void setBlockFocus(final boolean blockFocus) {
        // The assignment is the condition: passing true both blocks and resets focus state, while
        // false only unblocks.
        if (this.blockFocus = blockFocus) {
            this.resetFocus();
        }
    }
    
    public void setCamera(final Camera camera) {
        this.camera = camera;
    }
    
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the view.
     */
    static class FocusHandler extends Handler {
        final CameraAutofocusView view;
        
        FocusHandler(final CameraAutofocusView view) {
            super();
            this.view = view;
        }
        
        // 1 hides the frame and resets, 2 shows it and unblocks focusing, 3 redraws
        @Override
        public void handleMessage(final Message message) {
            switch (message.what) {
                case 1: {
                    this.view.setVisible(false);
                    this.view.invalidate();
                    this.view.setBlockFocus(false);
                    // Set after unblocking because setBlockFocus(false) does not reset focusState
                    // itself.
                    this.view.focusState = 0;
                    break;
                }
                case 2: {
                    this.view.setVisible(true);
                    this.view.invalidate();
                    // Unlike case 1, focusState is left as it is, so a finished result stays
                    // coloured until the hide message arrives.
                    this.view.setBlockFocus(false);
                    break;
                }
                case 3: {
                    this.view.invalidate();
                    break;
                }
            }
        }
    }
}
