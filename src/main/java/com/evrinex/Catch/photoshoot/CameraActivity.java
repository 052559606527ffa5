/*
 * A full-screen Android camera screen with two modes: mode 0 shoots new photos into a capture
 * directory, and mode 1 retakes one existing image while a translucent copy of it is shown over
 * the preview. surfaceCreated opens the camera. surfaceChanged picks the preview and picture
 * sizes, sizes the preview frame and starts the preview. The capture button hands this activity to
 * the autofocus view as shutter and picture callback; onPictureTaken turns the device orientation
 * into a rotation and enqueues the JPEG bytes on a PhotoSaveQueue, and onPhotoSaved records the
 * file and updates the thumbnail or leaves. An orientation listener created in onResume maps
 * sensor angles to codes 1 to 4 and re-lays out the on-screen controls, because the activity
 * itself is locked to one screen orientation. onResume creates a fresh queue and onPause drops it,
 * so captures are only enqueued while the activity is resumed.
 */
package com.evrinex.Catch.photoshoot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evrinex.Catch.R;
import com.evrinex.Catch.db.model.ImageRecord;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.components.storage.CaptureValidator;
import com.evrinex.utility.BitmapUtils;
import com.evrinex.utility.DeviceUtils;
import com.evrinex.utility.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the camera, surface, motion and save callbacks itself, so a single object can be
 * handed to the camera as both shutter and picture callback and to the save queue and compass
 * tracker as their listener.
 */
public class CameraActivity extends Activity implements
Camera.PictureCallback,
Camera.ShutterCallback,
SurfaceHolder.Callback ,
View.OnClickListener,
MotionListener,
SaveListener{
	/**
	 * Largest allowed difference in width/height ratio for a preview size to count as matching the
	 * surface; e.g. for a 1920x1080 surface (1.778), 1280x720 (1.778) matches and 640x480 (1.333)
	 * does not.
	 */
	private static final double ASPECT_TOLERANCE = 0.05;
	/**
	 * Edge length in pixels used both when loading the last capture and when scaling the bitmap
	 * shown as thumbnail.
	 */
	private static final int THUMB_SIZE = 150;

	
	/**
	 * Opened in surfaceCreated and released in surfaceDestroyed; it stays null when opening fails,
	 * and surfaceChanged returns early in that case.
	 */
	private Camera mCamera;
	private SurfaceHolder mHolder;
	
	/**
	 * Target directory for new captures in mode 0, read from the intent extras or from saved
	 * instance state.
	 */
	String captureDirPath;
	/**
	 * Image being replaced in mode 1; new captures are written to this path, and it is also the
	 * source of the overlay and the thumbnail.
	 */
	String retakeImagePath;
	
	
	
    /**
     * Read from the "user_data" extra, passed to the save queue with each capture and forwarded to
     * ReviewActivity.
     */
    String projectId;
	
	
	/**
	 * Zoom-out animation played on the thumbnail when the handler receives message 3.
	 */
	Animation mAnimation;
	/**
	 * Created lazily on the first onResume, enabled in onResume and disabled in onPause and
	 * releaseSensors.
	 */
	private OrientationEventListener orientationListener;
	/**
	 * Configuration orientation read once in onCreate; it locks the activity, picks which family
	 * of layout methods is used and decides whether the orientation codes are remapped for
	 * landscape.
	 */
	int screenOrientation;
	
	/**
	 * Replaced by a new queue on every onResume and set to null in onPause and releaseSensors;
	 * onPictureTaken only enqueues while it is non-null.
	 */
	PhotoSaveQueue mQueue;
	
	
	/**
	 * Created in setupCompass in retake mode, or in capture mode when all needed sensors exist;
	 * otherwise it stays null and every use checks for that.
	 */
	private CompassTracker cTracker;
	
	
	
	
	private FrameLayout cameraLayout;
	private FrameLayout frameLayout;
	private SurfaceView mCameraView;
	private CameraAutofocusView autoFocus;
	private ImageView imageOverlay;

	/**
	 * Shutter flash view, shown by handler message 4 and hidden by message 5 or at the end of
	 * onPictureTaken.
	 */
	View picTakenView;
	private LinearLayout progressBarOverlay	=	null;
	private ImageView backButton;
	private LinearLayout backButtonHitLayout;
	private ImageView doneButton;
	private CompassView compassView;
	private ImageView shakeIcon;
	private LinearLayout llRotationContainer;
	private FrameLayout llBottomBar;
	RelativeLayout thumbLayout;
	ImageView thumbnail;
	TextView captureCountView;
	private ImageView captureButton;
	/**
	 * 40dp converted to pixels in loadDimensions, used as both width and height of the thumbnail
	 * layout.
	 */
	private float thumbnailSize;
	private int bottomBarPadding;
	private int backDoneButtonPaddingSize;
	private int backDoneButtonPaddingSizeExtra;
	/**
	 * Capture icon decoded once and reused each time layoutRotation180 needs a 180-degree rotated
	 * copy.
	 */
	private Bitmap bcaptureBmp;

	/**
	 * Translucent copy of the retake image, built at most once by prepareOverlay (only while this
	 * is null) and displayed by updateOverlayImage.
	 */
	Bitmap overlay;
	private LinearLayout done_button_hit_area;
	private int compassWidth;
	private int compassHeight;
	/**
	 * Built while the activity is being constructed on the main thread, so its messages run on the
	 * UI thread and may touch views. Codes: 1 hides the thumbnail, 2 shows it, 3 animates it, 4
	 * shows the shutter flash, 5 hides it; any other code does nothing.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case 1: 
			{	
				thumbLayout.setVisibility(View.GONE);
				thumbnail.setVisibility(View.GONE);
				break;
			}
			case 2: 
			{	
				thumbLayout.setVisibility(View.VISIBLE);
				thumbnail.setVisibility(View.VISIBLE);
				break;
			}
			case 3: 
			{	
				thumbnail.startAnimation(mAnimation);
				break;
			}
			case 4: 
			{
				// shutter feedback
				if(picTakenView!=null)
					picTakenView.setVisibility(View.VISIBLE);
				break;   
			}
			case 5: 
			{
				if(picTakenView!=null)
					picTakenView.setVisibility(View.GONE);
				break;   
			} 
			}	 
		}

		
	};
	
	/**
	 * Discard-confirmation panel toggled by toggleAlertDialog; while it is visible, the button
	 * handlers below ignore taps.
	 */
	LinearLayout customAlertDialog	=	null;
	/**
	 * Degrees the controls are turned for the current device orientation, set by each
	 * layoutRotation method and reused for the overlay image and the alert dialog.
	 */
	private int reviewButtonRotation =0;
	View blurview	=	null;
	
	/**
	 * 0 shoots new photos into captureDirPath, 1 retakes retakeImagePath; onCreate reads neither
	 * path for any other value.
	 */
	int cameraMode	=	0;
	/**
	 * Incremented before each capture to name files Image_1.jpg, Image_2.jpg and so on; it is
	 * saved in instance state so names keep counting after the activity is recreated.
	 */
	private int captureIndex = 0;
	/**
	 * -1 until the orientation listener delivers its first reading, then one of the codes 1 to 4.
	 */
	int orientation = -1;
	/**
	 * Set when a capture starts and cleared in onPictureTaken and onResume; while set, further
	 * capture taps only show the progress overlay and surfaceChanged leaves the camera alone.
	 */
	private boolean isPictureTaken;
	private ToggleButton gyroButton;
	/**
	 * Mirrors the gyro toggle button, decides compass visibility and is kept across recreation
	 * through instance state.
	 */
	private boolean isGyroEnabled = true;
	/**
	 * Size of the laid-out preview frame recorded by surfaceChanged; both stay 0 until then, and
	 * the orientation listener waits for non-zero values before preparing the overlay.
	 */
	int previewWidth	=	0;
	int previewHeight	=	0;
	
	/**
	 * DST_IN keeps each existing pixel and multiplies its alpha by the alpha of the drawn colour,
	 * so alpha 80 leaves the image at about 80/255, roughly 31% opacity. An immutable input is
	 * first copied to a mutable ARGB_8888 bitmap; a mutable input is changed in place and
	 * returned.
	 */
	private Bitmap applyAlpha(Bitmap bitmap, int alpha)
	{
		if(!bitmap.isMutable())
		{
			 bitmap	=	bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		final Canvas canvas = new Canvas(bitmap);
		// Masking to 8 bits and shifting into the top byte gives a colour whose RGB is 0; with
		// DST_IN only its alpha matters.
		int color = ((alpha & 0xff)<<24); //alpha between 0-255
		canvas.drawColor(color, PorterDuff.Mode.DST_IN);
		return bitmap;
	}	

	/**
	 * Works in two passes. The first pass considers only sizes whose width/height ratio lies
	 * within ASPECT_TOLERANCE of w/h and keeps the one whose height is closest to h. If none
	 * qualifies, the second pass ignores the ratio and uses height alone. Example for w=1920,
	 * h=1080: 640x480 is skipped by ratio, 1280x720 scores 360 and 1920x1080 scores 0, so
	 * 1920x1080 wins. A null list returns null.
	 */
	public static Camera.Size chooseBestPreviewSize(List<Camera.Size> sizes, int w, int h) {
		Camera.Size bestSize = null;
		if(sizes!=null){
			double bestScore = Double.MAX_VALUE;
			
			for (Camera.Size size : sizes) 
			{
				final double ratio = (double) size.width / size.height;
				
				String msg =  " Candidate Preview size W:H:Ratio "+size.width+" : "+size.height+" : "+(double) size.width / size.height;
				Logger.logTagged("TAG_CAMERA",msg);
				
				if (Math.abs(ratio - ((double)w/h)) > ASPECT_TOLERANCE)
					continue;
				else{
					// The strict less-than keeps the earlier candidate on a tie; a size that does
					// not improve the score skips the assignment below.
					if(Math.abs(size.height - h)< bestScore)
						bestScore = Math.abs(size.height - h);
					else
						continue;
				}
				
				bestSize	=	size;

			}

			// No size matched the aspect ratio, so fall back to the height that is closest
			// regardless of shape.
			if (bestSize == null) 
			{
				bestScore = Double.MAX_VALUE;
				for (Camera.Size size : sizes) {
					
					if(Math.abs(size.height - h)< bestScore)
						bestScore = Math.abs(size.height - h);
					else
						continue;
					
					
					bestSize = size;
					
				}
			}

		}
		return bestSize;
	}
	
	/**
	 * Returns the size whose pixel area is closest to the target area; ties keep the earlier size,
	 * and an empty list gives null. Despite its name, minRatioDifference holds an area difference.
	 * Example with a target of 8,000,000: 3264x2448 = 7,990,272 differs by 9,728, while 4000x3000
	 * differs by 4,000,000, so 3264x2448 is chosen.
	 */
	private static Camera.Size choosePictureSize(List<Camera.Size> sizes, long area)
	{
		
		Camera.Size bestSize = null;
		
		double minRatioDifference = Double.MAX_VALUE;
		
		for(Camera.Size size : sizes)
		{
			String msg =  " Candidate Picture size W:H "+size.width+" : "+size.height;
			Logger.logTagged("TAG_CAMERA",msg);
			long candidateArea = size.width * size.height;
			
			if(Math.abs(candidateArea-area)< minRatioDifference)
				minRatioDifference	= Math.abs(candidateArea-area);
			else
				continue;
			
			bestSize	=	size;
		}
		
		return bestSize;
	}
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the mode and paths from the extras, builds the views, wires the discard dialog and
		// the surface callback, restores saved state and then creates the save queue and the
		// compass. Saved state is applied after the extras, so restored values win on recreation.
		super.onCreate(savedInstanceState);

		Logger.logTagged("TAG_CAMERA", " onCreate ");

		Intent intent	=	getIntent();
		
		Bundle extras	=	intent.getExtras();
		
		if(extras!=null)
		{
			if (extras.containsKey("camera_mode")) 
			{
				cameraMode = extras.getInt("camera_mode");
			} else 
				cameraMode = 0;
			
			if(cameraMode==0)
			{
				captureDirPath	=	extras.getString("capture_dir_path");
				CaptureValidator.checkCaptureDir(captureDirPath);
			}
			else if(cameraMode==1)
				retakeImagePath	=	extras.getString("retake_image_path");
			
			
			projectId	=	intent.getStringExtra("user_data");
		}
		
		
		// Window features must be requested before setContentView, which is why this comes ahead
		// of the layout inflation below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		// Locks the activity to the orientation it started in so that turning the device does not
		// recreate it; turning is handled by re-laying out the controls instead.
		screenOrientation = DeviceUtils.getScreenOrientation(this);
		
		if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		setContentView(R.layout.photoshoot_camera_layout);

		
		picTakenView=findViewById(R.id.camera_picture_taken_feedback);
		
		llRotationContainer = (LinearLayout) findViewById(R.id.camera_ui_overlayContainer);
		captureButton = (ImageView) findViewById(R.id.camera_captureButton);
		shakeIcon	= (ImageView) findViewById(R.id.camera_icon_shake);
		shakeIcon.setVisibility(View.INVISIBLE);
		imageOverlay = (ImageView) findViewById(R.id.camera_image_overlay);
		gyroButton	=	(ToggleButton) findViewById(R.id.camera_gyro_on_off);
		progressBarOverlay = (LinearLayout) findViewById(R.id.progressbar_overlay);
		cameraLayout = (FrameLayout) findViewById(R.id.cameraFrame);
		frameLayout = (FrameLayout) findViewById(R.id.previewFrame);
		compassView = (CompassView) findViewById(R.id.camera_compassView);
		backButton = (ImageView) findViewById(R.id.camera_back_button);
		backButtonHitLayout = (LinearLayout) findViewById(R.id.back_button_hit_area);
		done_button_hit_area = (LinearLayout) findViewById(R.id.done_button_hit_area);
		autoFocus	=	(CameraAutofocusView) findViewById(R.id.camera_crosshair);
		captureCountView	=	(TextView) findViewById(R.id.bubble_image_count);		
		
		progressBarOverlay.setVisibility(View.GONE);
		
		
		// The dialog is looked up inside the preview frame; when the layout has none, this whole
		// block of listeners is skipped.
		customAlertDialog = (LinearLayout)frameLayout.findViewById(R.id.customalertdialog);
		if (customAlertDialog != null) {
			customAlertDialog.setVisibility(View.GONE);
			Button yesButton = (Button) customAlertDialog.findViewById(R.id.discardbutton);
			if (yesButton != null) {
				// Discard: stops pending saves and leaves through startBackgroundTask(5), which
				// returns RESULT_CANCELED with finish_capture false.
				yesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mQueue != null)
							mQueue.requestStop();
						startBackgroundTask(5);
						customAlertDialog.setVisibility(View.GONE);
						blurview.setVisibility(View.GONE);
					}
				});
			}
			// Keep: only hides the dialog and its background, leaving the captured files in place.
			Button noButton = (Button) customAlertDialog.findViewById(R.id.acceptbutton);
			if (noButton != null) {
				noButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customAlertDialog.setVisibility(View.GONE);
						blurview.setVisibility(View.GONE);
					}
				});
			}
			// Taps on the dimmed background, the message or the header all dismiss the dialog the
			// same way the keep button does.
			blurview = findViewById(R.id.backgroundview);
			if (blurview != null) {
				blurview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						customAlertDialog.setVisibility(View.GONE);
						blurview.setVisibility(View.GONE);
					}
				});
			}
			
			TextView msgview = (TextView) findViewById(R.id.messageview);
			if (msgview != null) {
				msgview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						customAlertDialog.setVisibility(View.GONE);
						blurview.setVisibility(View.GONE);
					}
				});
			}
			
			TextView headerview = (TextView) findViewById(R.id.headerview);
			if (headerview != null) {
				headerview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						customAlertDialog.setVisibility(View.GONE);
						blurview.setVisibility(View.GONE);
					}
				});
			}
			
			
		} 
		
		mCameraView = (SurfaceView) findViewById(R.id.cameraView);		
		mHolder = mCameraView.getHolder();
		// The push-buffers surface type is needed for camera preview on older Android versions;
		// newer versions set it automatically.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Registers this activity so that surface creation, resize and destruction open, configure
		// and release the camera.
		mHolder.addCallback(this);

		llBottomBar = (FrameLayout) findViewById(R.id.camera_bottomBar);
		thumbnail = (ImageView) findViewById(R.id.camera_thumb);
		thumbLayout = (RelativeLayout) findViewById(R.id.camera_thumb_layout);
		thumbLayout.setVisibility(View.GONE);

		mAnimation = AnimationUtils.loadAnimation(this, R.animator.zoom_out);
		thumbnail.setAnimation(mAnimation);
		doneButton = (ImageView) findViewById(R.id.camera_reviewButton);	
		
		// Values from a previous instance override those read from the intent above.
		if (savedInstanceState != null) {			
			cameraMode = savedInstanceState.getInt("currentMode");			
			captureDirPath = savedInstanceState.getString("captureDirPath");
			retakeImagePath	= savedInstanceState.getString("retakeImagePath");
			captureIndex = savedInstanceState.getInt("currentIndex");
			isGyroEnabled = savedInstanceState.getBoolean("compassState");
			projectId	= savedInstanceState.getString("projectID");
		}
		
		isPictureTaken	=	false;
		
		// onResume replaces this queue with another new one, so this one only covers the span
		// before the first resume.
		mQueue = new PhotoSaveQueue();
		mQueue.setListener(this);
		loadDimensions();
		setupCompass();
	}

	
	/**
	 * Fits a preview of the given width/height ratio inside a w x h surface. It works in landscape
	 * terms (pW is the long side), shrinks whichever side would overflow, and swaps the pair back
	 * for portrait. Example: a 1080x1920 portrait surface with a 1280x960 preview (ratio 1.333)
	 * gives pW=1920, pH=1080; since 1920 > 1440, pW becomes 1440, and the result is width 1080,
	 * height 1440. The preview frame is centred at that size and {width, height} is returned.
	 */
	private int[] computePreviewLayout(double previewRatio,final int w, final int h) 
	{
		boolean isLandscape = false;
        
        if(w>h)
        	isLandscape	=	true;
        
        int[] dimensions	=	new int[2];
        
        int pW = (isLandscape)?w:h;
        int pH = (isLandscape)?h:w;
        
        if(pW > (pH*previewRatio))
        {
        	pW	=	(int) (pH*previewRatio);
        }else
        {
        	pH	=	(int) (pW/previewRatio);
        }
        if(isLandscape)
        {	
        	dimensions[0] = pW ;
        	dimensions[1] = pH ;
        }
        else
        {
        	dimensions[0] = pH ;
        	dimensions[1] = pW ;
        }
        	LayoutParams layoutparams	=	new LayoutParams(dimensions[0], dimensions[1]);
        	layoutparams.gravity	= Gravity.CENTER;
        	frameLayout.setLayoutParams(layoutparams);	
        
      
        return dimensions;
    }
	


	/**
	 * Shows the shutter flash at once and hides it 200 ms later.
	 */
	private void scheduleHandlerMessages() 
	{
		handler.sendEmptyMessageDelayed(4 , 0L); 
		handler.sendEmptyMessageDelayed(5 , 200L); 
	}
	/**
	 * Leaves the screen in one of three ways: mode 5 cancels capture, 6 opens ReviewActivity for
	 * request 1001, and 7 ends a retake with RESULT_OK. The progress overlay is shown while the
	 * queue still holds saves. releaseSensors runs on a worker thread, and the activity navigation
	 * is then posted back to the UI thread.
	 */
	private void startBackgroundTask(final int mode) {
		if(mQueue!=null && !mQueue.isQueueEmpty())
		{
			showProcessing();
		}
		else
			hideProcessing();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				releaseSensors();
				// Only the review path builds a new intent; the other modes put their result
				// extras on the intent that launched this activity.
				final Intent intent = mode == 6 ? new Intent(CameraActivity.this, ReviewActivity.class) : getIntent();
				if (mode == 5) {
					intent.putExtra("finish_capture", false);
					setResult(RESULT_CANCELED, intent);
				} else if (mode == 6) {
					intent.putExtra("capture_dir_path", captureDirPath);
					intent.putExtra("user_data", projectId);
				} else if (mode == 7) {
					intent.putExtra("finish_retake", true);
					setResult(RESULT_OK, intent);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mode == 6)
							startActivityForResult(intent, 1001);
						else if (mode == 7)
							CameraActivity.super.onBackPressed();
						else
							finish();
					}
				});
			}
			
		}).start();
	}


	@Override
	public void onShutter() {
		
		scheduleHandlerMessages();

		
	}

	@Override
	public void onBackPressed() {
		
		if(cameraMode==0)
		{
			if(CaptureValidator.getValidFileCount(captureDirPath) > 0)
			{
				toggleAlertDialog();
			}
			else{
				
				Intent intent = getIntent();
				intent.putExtra("finish_capture", false);
				setResult(RESULT_CANCELED,intent);
				super.onBackPressed();
				
			}
			
		}else if(cameraMode==1)
		{
			if(mQueue!=null)
			{
				mQueue.requestStop();
			}
			startBackgroundTask(7);
			
		}
	}

	@TargetApi(11)
	private void layoutRotation180(boolean reverse) {
		LayoutParams lp;
		{
			lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;

			reviewButtonRotation = reverse ? 180 : 0;
			if(bcaptureBmp==null)
			{
				bcaptureBmp = BitmapFactory.decodeResource(getResources(), R.drawable.camera_icon_camera_large);
			}

			// When reversed, the capture icon gets a rotated bitmap copy; the plain resource is
			// used otherwise.
			if(reverse){
				captureButton.setImageDrawable(new BitmapDrawable(getResources(), BitmapUtils.rotateBitmap(bcaptureBmp, 180)));
				captureButton.setScaleType(ScaleType.CENTER);
			}
			else{
				captureButton.setImageResource(R.drawable.camera_icon_camera_large);
				captureButton.setScaleType(ScaleType.CENTER);
			}
			captureButton.setLayoutParams(lp);

			//gyro on/off button
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = reverse ? (Gravity.TOP | Gravity.LEFT) : (Gravity.BOTTOM | Gravity.RIGHT);
			gyroButton.setLayoutParams(lp);

			//compass view
			LinearLayout.LayoutParams compassLp = new LinearLayout.LayoutParams(
					compassWidth,
					compassHeight);
			compassLp.gravity = reverse ? Gravity.RIGHT : Gravity.LEFT;
			compassView.setLayoutParams(compassLp);

			//back button
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = reverse ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.TOP | Gravity.LEFT;
			backButtonHitLayout.setLayoutParams(lp);
			if(reverse)
				backButtonHitLayout.setPadding(backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, 0, 0); 
			else
				backButtonHitLayout.setPadding(0, 0, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra); 
			// Emptying the hit area before adding the button again leaves the button as its only
			// child, however many times the layout is rebuilt.
			backButtonHitLayout.removeAllViews(); 
			backButtonHitLayout.addView(backButton);

			//done button
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = reverse ? Gravity.BOTTOM | Gravity.LEFT : Gravity.TOP | Gravity.RIGHT;
			done_button_hit_area.setLayoutParams(lp);
			if(reverse)
				done_button_hit_area.setPadding(0, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, 0); 
			else
				done_button_hit_area.setPadding(backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, 0, 0, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra); 
			done_button_hit_area.removeAllViews(); 
			done_button_hit_area.addView(doneButton);

			//shake icon
			float screenDens = getResources().getDisplayMetrics().density;
			int drawableLayoutSize = (int) (68 * screenDens);
			lp = new LayoutParams(drawableLayoutSize, drawableLayoutSize);
			lp.gravity = reverse ? (Gravity.TOP | Gravity.LEFT) : (Gravity.BOTTOM | Gravity.RIGHT);
			int topP = (int) (119 * screenDens);
			int leftP = (int) (25 * screenDens);
			int bottomP = topP;
			int rightP = leftP;
			lp.setMargins(leftP, topP, rightP, bottomP);
			shakeIcon.setScaleType(ScaleType.CENTER_INSIDE);
			shakeIcon.setLayoutParams(lp);

			//thumbnail
			lp = new LayoutParams((int) thumbnailSize,(int) thumbnailSize);
			lp.gravity = Gravity.CENTER_VERTICAL | (reverse ? Gravity.RIGHT : Gravity.LEFT);

			thumbLayout.setLayoutParams(lp);

			//Layout for capture and thumb			
			lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM;
			llBottomBar.setLayoutParams(lp);
			llBottomBar.setPadding(bottomBarPadding, bottomBarPadding, bottomBarPadding, bottomBarPadding);

			//rotate stuff
			thumbLayout.setRotation(reviewButtonRotation);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = reverse ? (Gravity.CENTER_VERTICAL | Gravity.LEFT) : (Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			gyroButton.setLayoutParams(lp);
			backButton.setRotation(reviewButtonRotation);
			compassView.setRotation(reviewButtonRotation);
			gyroButton.setRotation(reviewButtonRotation);
			doneButton.setRotation(reviewButtonRotation);
			shakeIcon.setRotation(reviewButtonRotation);
			llRotationContainer.setOrientation(LinearLayout.VERTICAL);
			lp = (LayoutParams) llRotationContainer.getLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.gravity = reverse ? Gravity.TOP : Gravity.BOTTOM;

			// The container is emptied and then refilled in the order that matches reverse, so the
			// compass ends up on the side away from the screen edge the bar is on.
			llRotationContainer.removeAllViews();

			// A view can only have one parent, so the compass is detached from the camera frame
			// before it is added to the container. Removing and re-adding the shake icon and the
			// done area moves them to the end of the child list, so they are drawn on top.
			cameraLayout.removeView(compassView);
			cameraLayout.removeView(shakeIcon);
			cameraLayout.addView(shakeIcon);
			cameraLayout.removeView(done_button_hit_area);
			cameraLayout.addView(done_button_hit_area);

			if (reverse)
			{
				llRotationContainer.addView(llBottomBar);           	        
				llRotationContainer.addView(compassView);

			} else
			{
				llRotationContainer.addView(compassView);          	        	
				llRotationContainer.addView(llBottomBar);  	        	
			}

			// The overlay and the dialog follow the new rotation, and the compass visibility is
			// reapplied after the rebuild.
			updateOverlayImage();
			applyOverlayRotation();
			updateCompassVisibility();
		}
	}
	
	final void updateOverlayImage() {
		// Runs only when an overlay exists and the overlay view is visible, which setupCompass
		// arranges only in retake mode. Centre-crop is used when the overlay's shape matches the
		// device posture (a tall image in portrait codes 1 and 2, a wide one in landscape codes 3
		// and 4); otherwise the image is centred unscaled. While the orientation is still -1 the
		// previous scale type stays.
		if (overlay != null && imageOverlay.getVisibility() == View.VISIBLE) {
			// 1, 2: portrait; 3, 4: landscape
			if (orientation == 1 ||
					orientation == 2) {				
				if (overlay.getHeight() > overlay.getWidth()) {
					imageOverlay.setScaleType(ScaleType.CENTER_CROP);
				} else {
					imageOverlay.setScaleType(ScaleType.CENTER);
				}
				
			} else if (orientation == 3 ||
					orientation == 4) {				
				if (overlay.getHeight() > overlay.getWidth()) {
					imageOverlay.setScaleType(ScaleType.CENTER);
				} else {
					imageOverlay.setScaleType(ScaleType.CENTER_CROP);
				}
			}
			

			imageOverlay.setImageBitmap(overlay);
			
			imageOverlay.setRotation(reviewButtonRotation);

		}
			
	}


	@TargetApi(11)
	private void layoutRotation270(boolean reverse) {
		LayoutParams lp;
		{
			lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;

			reviewButtonRotation = reverse ? 270 : 90;

			if(reverse)
				captureButton.setImageDrawable(BitmapUtils.loadDrawableFromResource(R.drawable.camera_icon_camera_large, getResources(), 270));                
			else
				captureButton.setImageDrawable(BitmapUtils.loadDrawableFromResource(R.drawable.camera_icon_camera_large, getResources(), 90));                
			captureButton.setScaleType(ScaleType.CENTER);

			captureButton.setLayoutParams(lp);

			//compass view
			lp = new LayoutParams(
					compassWidth,
					compassHeight);
			lp.gravity = reverse ? (Gravity.BOTTOM | Gravity.RIGHT) : (Gravity.TOP | Gravity.LEFT);
			compassView.setLayoutParams(lp);

			//back button
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = reverse ? Gravity.BOTTOM | Gravity.LEFT : Gravity.TOP | Gravity.RIGHT;
			backButtonHitLayout.setLayoutParams(lp);
			if(reverse)
				backButtonHitLayout.setPadding(0, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, 0); 
			else
				backButtonHitLayout.setPadding(backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, 0, 0, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra); 
			backButtonHitLayout.removeAllViews(); 
			backButtonHitLayout.addView(backButton);

			//shake icon
			float screenDens = getResources().getDisplayMetrics().density;
			int drawableLayoutSize = (int) (68 * screenDens);
			lp = new LayoutParams(drawableLayoutSize, drawableLayoutSize);
			lp.gravity = reverse ? (Gravity.TOP | Gravity.RIGHT) : (Gravity.BOTTOM | Gravity.LEFT);
			int topP = (int) (99 * screenDens);
			int leftP = (int) (50 * screenDens);
			int bottomP = topP;
			int rightP = leftP;
			lp.setMargins(leftP, topP, rightP, bottomP);
			shakeIcon.setScaleType(ScaleType.CENTER_INSIDE);
			shakeIcon.setLayoutParams(lp);
			
			//done button
			LinearLayout.LayoutParams doneLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			doneLp.gravity = reverse ? (Gravity.BOTTOM | Gravity.LEFT) : (Gravity.BOTTOM | Gravity.RIGHT);
			done_button_hit_area.setLayoutParams(doneLp);
			if(reverse)
				done_button_hit_area.setPadding(0, 0, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra); 
			else
				done_button_hit_area.setPadding(backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, 0, 0); 
			done_button_hit_area.removeAllViews(); 
			done_button_hit_area.addView(doneButton);
			
			//Layout for capture and thumb			
			lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM;
			llBottomBar.setLayoutParams(lp);
			llBottomBar.setPadding(bottomBarPadding, bottomBarPadding, bottomBarPadding, bottomBarPadding);

			//thumbnail
			lp = new LayoutParams((int) thumbnailSize,(int) thumbnailSize);
			lp.gravity = Gravity.CENTER_VERTICAL | (reverse ? Gravity.LEFT : Gravity.RIGHT);
			thumbLayout.setLayoutParams(lp);
			
			//rotate stuff
			thumbLayout.setRotation(reviewButtonRotation);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = reverse ? (Gravity.CENTER_VERTICAL | Gravity.RIGHT) : (Gravity.CENTER_VERTICAL | Gravity.LEFT);
			gyroButton.setLayoutParams(lp);
			backButton.setRotation(reviewButtonRotation);
			compassView.setRotation(reviewButtonRotation);
			doneButton.setRotation(reviewButtonRotation);
			gyroButton.setRotation(reviewButtonRotation);
			shakeIcon.setRotation(reviewButtonRotation);
			llRotationContainer.setOrientation(LinearLayout.VERTICAL);
			lp = (LayoutParams) llRotationContainer.getLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.gravity = reverse ? Gravity.TOP : Gravity.BOTTOM;
			llRotationContainer.removeAllViews();

			// The compass is removed and added again so that it is the last child drawn, and the
			// done area is detached before being added to the container.
			cameraLayout.removeView(compassView);
			cameraLayout.addView(compassView);
			cameraLayout.removeView(shakeIcon);
			cameraLayout.addView(shakeIcon);
			cameraLayout.removeView(done_button_hit_area);
			if (reverse) {
				llRotationContainer.addView(llBottomBar);           	        	
				llRotationContainer.addView(done_button_hit_area);
			} else
			{
				llRotationContainer.addView(done_button_hit_area);
				llRotationContainer.addView(llBottomBar);
			}

			updateCompassVisibility();
			updateOverlayImage();
			applyOverlayRotation();

		}		
	}

	@TargetApi(11)
	private void layoutRotationMinus180(boolean reverse)
	{
		LayoutParams lp;
		{
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;

			reviewButtonRotation = reverse ? -180 : 0;

			captureButton.setImageDrawable(BitmapUtils.loadDrawableFromResource(R.drawable.camera_icon_camera_large, getResources(), reviewButtonRotation));                
			captureButton.setScaleType(ScaleType.CENTER);
			captureButton.setLayoutParams(lp);

			//compass view
			lp = new LayoutParams(compassWidth, compassHeight);
			lp.gravity = reverse ? Gravity.TOP | Gravity.RIGHT : Gravity.BOTTOM | Gravity.LEFT;
			compassView.setLayoutParams(lp);

			//back button
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = reverse ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.TOP | Gravity.LEFT;
			backButtonHitLayout.setLayoutParams(lp);
			if(reverse)
				backButtonHitLayout.setPadding(backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, 0, 0); 
			else
				backButtonHitLayout.setPadding(0, 0, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra); 
			backButtonHitLayout.removeAllViews(); 
			backButtonHitLayout.addView(backButton);

			//done button
			LinearLayout.LayoutParams doneLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			doneLp.gravity = reverse ? Gravity.BOTTOM | Gravity.LEFT : Gravity.TOP | Gravity.RIGHT;
			done_button_hit_area.setLayoutParams(doneLp);
			if(reverse)
				done_button_hit_area.setPadding(0, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, 0); 
			else
				done_button_hit_area.setPadding(backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, 0, 0, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra); 
			done_button_hit_area.removeAllViews(); 
			done_button_hit_area.addView(doneButton);

			//shake icon
			float screenDens = getResources().getDisplayMetrics().density;
			int drawableLayoutSize = (int) (110 * screenDens);
			lp = new LayoutParams(drawableLayoutSize, drawableLayoutSize);
			lp.gravity = reverse ? Gravity.TOP | Gravity.LEFT : Gravity.BOTTOM | Gravity.RIGHT;
			int topP = (int) (40 * screenDens);
			int leftP = (int) (160 * screenDens);
			int bottomP = topP;
			int rightP = leftP;
			lp.setMargins(leftP, topP, rightP, bottomP);
			shakeIcon.setLayoutParams(lp);

			//Layout for capture and thumb
			int bottomBarWidth = (int) (140 * getResources().getDisplayMetrics().density);
			lp = new LayoutParams(bottomBarWidth, LayoutParams.FILL_PARENT);
			lp.gravity = Gravity.BOTTOM;
			llBottomBar.setLayoutParams(lp);
			llBottomBar.setPadding(bottomBarPadding, bottomBarPadding, bottomBarPadding, bottomBarPadding);

			//thumbnail
			lp = new LayoutParams((int) thumbnailSize,(int) thumbnailSize);
			lp.gravity = Gravity.CENTER_HORIZONTAL | (reverse ? Gravity.BOTTOM : Gravity.TOP);
			thumbLayout.setLayoutParams(lp);

			//rotate stuff
			thumbLayout.setRotation(reviewButtonRotation);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = reverse ? (Gravity.TOP | Gravity.CENTER_HORIZONTAL) : (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			gyroButton.setLayoutParams(lp);
			backButton.setRotation(reviewButtonRotation);
			compassView.setRotation(reviewButtonRotation);
			gyroButton.setRotation(reviewButtonRotation);
			doneButton.setRotation(reviewButtonRotation);
			shakeIcon.setRotation(reviewButtonRotation);
			llRotationContainer.setOrientation(LinearLayout.HORIZONTAL);
			lp = (LayoutParams) llRotationContainer.getLayoutParams();
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.MATCH_PARENT;
			lp.gravity = reverse ? Gravity.LEFT : Gravity.RIGHT;
			llRotationContainer.removeAllViews();

			cameraLayout.removeView(compassView);
			cameraLayout.addView(compassView);
			cameraLayout.removeView(shakeIcon);
			cameraLayout.addView(shakeIcon);
			cameraLayout.removeView(done_button_hit_area);
			if (reverse) {   
				llRotationContainer.addView(llBottomBar);           	        	
				llRotationContainer.addView(done_button_hit_area);

			} else
			{
				llRotationContainer.addView(done_button_hit_area);           	        	
				llRotationContainer.addView(llBottomBar);           	        	
			}

			updateOverlayImage();
			updateCompassVisibility();
			applyOverlayRotation();
		}
	}

	@TargetApi(11)
	private void layoutRotationMinus90(boolean reverse) {
		{
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;

			reviewButtonRotation = reverse ? -270 : -90;

			captureButton.setImageDrawable(BitmapUtils.loadDrawableFromResource(R.drawable.camera_icon_camera_large, getResources(), reviewButtonRotation));                
			captureButton.setScaleType(ScaleType.CENTER);

			captureButton.setLayoutParams(lp);

			//compass view
			LinearLayout.LayoutParams compassLp = new LinearLayout.LayoutParams(
					compassWidth,
					compassHeight);			
			compassLp.gravity = reverse ? (Gravity.TOP | Gravity.LEFT) : (Gravity.BOTTOM | Gravity.RIGHT);
			compassView.setLayoutParams(compassLp);

			//back button
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = reverse ? Gravity.TOP | Gravity.RIGHT : Gravity.BOTTOM | Gravity.LEFT;
			backButtonHitLayout.setLayoutParams(lp);
			if(reverse)
				backButtonHitLayout.setPadding(backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, 0, 0, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra); 
			else
				backButtonHitLayout.setPadding(0, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, 0); 
			backButtonHitLayout.removeAllViews(); 
			backButtonHitLayout.addView(backButton);

			//done button
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = reverse ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.TOP | Gravity.LEFT;
			done_button_hit_area.setLayoutParams(lp);
			if(reverse)
				done_button_hit_area.setPadding(backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, 0, 0); 
			else
				done_button_hit_area.setPadding(0, 0, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra, backDoneButtonPaddingSize + backDoneButtonPaddingSizeExtra); 
			done_button_hit_area.removeAllViews(); 
			done_button_hit_area.addView(doneButton);

			//shake icon
			float screenDens = getResources().getDisplayMetrics().density;
			int drawableLayoutSize = (int) (110 * screenDens);
			lp = new LayoutParams(drawableLayoutSize, drawableLayoutSize);
			lp.gravity = reverse ? (Gravity.BOTTOM | Gravity.LEFT) : (Gravity.TOP | Gravity.RIGHT);
			int topP = (int) (30 * screenDens);
			int leftP = (int) (170 * screenDens);
			int bottomP = topP;
			int rightP = leftP;
			lp.setMargins(leftP, topP, rightP, bottomP);
			shakeIcon.setLayoutParams(lp);

			//Layout for capture and thumb
			int bottomBarWidth = (int) (140 * getResources().getDisplayMetrics().density);
			lp = new LayoutParams(bottomBarWidth,LayoutParams.FILL_PARENT);
			llBottomBar.setLayoutParams(lp);
			llBottomBar.setPadding(bottomBarPadding, bottomBarPadding, bottomBarPadding, bottomBarPadding);

			//thumbnail
			lp = new LayoutParams((int) thumbnailSize,(int) thumbnailSize);
			lp.gravity = Gravity.CENTER_HORIZONTAL | (reverse ? Gravity.BOTTOM : Gravity.TOP);			
			thumbLayout.setLayoutParams(lp);

			//rotate stuff
			thumbLayout.setRotation(reviewButtonRotation);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = reverse ? (Gravity.CENTER_HORIZONTAL | Gravity.TOP) : (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			backButton.setRotation(reviewButtonRotation);
			compassView.setRotation(reviewButtonRotation);
			gyroButton.setRotation(reviewButtonRotation);
			doneButton.setRotation(reviewButtonRotation);
			shakeIcon.setRotation(reviewButtonRotation);
			gyroButton.setLayoutParams(lp);
			llRotationContainer.setOrientation(LinearLayout.HORIZONTAL);
			lp = (LayoutParams) llRotationContainer.getLayoutParams();
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.MATCH_PARENT;
			lp.gravity = reverse ? Gravity.LEFT : Gravity.RIGHT;
			llRotationContainer.removeAllViews();

			cameraLayout.removeView(compassView);
			cameraLayout.removeView(shakeIcon);
			cameraLayout.addView(shakeIcon);
			cameraLayout.removeView(done_button_hit_area);
			cameraLayout.addView(done_button_hit_area);
			if (reverse) {   
				llRotationContainer.addView(llBottomBar);           	        	
				llRotationContainer.addView(compassView);
			} else
			{
				llRotationContainer.addView(compassView);
				llRotationContainer.addView(llBottomBar);
			}

			updateOverlayImage();
			applyOverlayRotation();
			updateCompassVisibility();
		}
	}
	
	private void loadDimensions(){
		// Converts the fixed dp sizes to pixels once; e.g. at density 3.0 the 5dp and 20dp
		// paddings become 15 px and 60 px, so each padded side of the back and done hit areas gets
		// 75 px.
		thumbnailSize = DeviceUtils.dpToPixels(40, this);
		bottomBarPadding = (int) DeviceUtils.dpToPixels(5, this);
		backDoneButtonPaddingSize = (int) DeviceUtils.dpToPixels(5, this);
		backDoneButtonPaddingSizeExtra = (int) DeviceUtils.dpToPixels(20, this);
		compassWidth = (int) getResources().getDimension(R.dimen.compass_width);
		compassHeight = (int) getResources().getDimension(R.dimen.compass_height);
	}

	private void setupCompass() {
		// Retake mode hides the compass, gyro toggle, done button and counter, shows the overlay,
		// and still creates a tracker whose motion callbacks drive the shake icon. Capture mode
		// creates a tracker only when compass, gyroscope and accelerometer are all present;
		// otherwise the compass controls are hidden and cTracker stays null.
		if(cameraMode==1)
		{
			CompassView mCompassView = (CompassView) findViewById(R.id.camera_compassView);
			mCompassView.setVisibility(View.GONE);
			gyroButton.setVisibility(View.GONE);
			imageOverlay.setVisibility(View.VISIBLE);
			cTracker = new CompassTracker(this, mCompassView,screenOrientation);
			doneButton.setVisibility(View.GONE);	
			captureCountView.setVisibility(View.GONE);	
			
			cTracker.setMotionListener(this);
		}else if(cameraMode==0)
		{
			if (hasCompassSensors()) {
				imageOverlay.setVisibility(View.GONE);
				CompassView mCompassView = (CompassView) findViewById(R.id.camera_compassView);
				cTracker = new CompassTracker(this, mCompassView,screenOrientation);
				cTracker.setMotionListener(this);
			} else {
				CompassView mCompassView = (CompassView) findViewById(R.id.camera_compassView);
				mCompassView.setVisibility(View.GONE);
				gyroButton.setVisibility(View.GONE);				
			}
		}
	}
	
	final void applyDeviceOrientation() {
    	// Picks the layout for the current code: on a portrait screen, codes 1 and 2 use
    	// layoutRotation180 and codes 3 and 4 use layoutRotation270; on a landscape screen they
    	// use layoutRotationMinus90 and layoutRotationMinus180. Any other code, such as -1, leaves
    	// the layout alone but is still passed to the tracker.
    	switch (orientation) {
            case 1:
            	if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) 
            	layoutRotationMinus90(false);
            	else            		
            	layoutRotation180(false);
                break;
            case 2:
            	if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) 
                	layoutRotationMinus90(true);
                	else            		
                layoutRotation180(true);
                break;
            case 3:
            	if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) 
                	 layoutRotationMinus180(false);
                	else            		
                layoutRotation270(false);
                break;
            case 4:
            	if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) 
               	 layoutRotationMinus180(true);
               	else            		
               layoutRotation270(true);
               break;
        }

        // Track rotation changes for our compass
        if (cTracker != null) {
            cTracker.setOrientationMode(orientation);
        }
    }
	
	private void toggleAlertDialog( ) 
	{ 
		 
		if(customAlertDialog	!=	null){
			if (customAlertDialog.getVisibility() == View.VISIBLE) 
			{             
				customAlertDialog.setVisibility(View.GONE);                                                             
				blurview.setVisibility(View.GONE);  
				
			}
			else if (customAlertDialog.getVisibility() == View.GONE)
			{                     
				frameLayout.bringChildToFront(blurview);                                                        
				frameLayout.bringChildToFront(customAlertDialog);                               
				blurview.setVisibility(View.VISIBLE);   
				customAlertDialog.setRotation(reviewButtonRotation);			    
				customAlertDialog.setVisibility(View.VISIBLE);	
				
			 }                      
		}

	}
	
	private void applyOverlayRotation() {
		// Keeps an open dialog turned with the controls when the device rotates.
		if(customAlertDialog	!=	null)
		{
			customAlertDialog.setRotation(reviewButtonRotation);
		}
		
	}

	private void updateCompassVisibility() {
    	// Without a tracker the compass keeps whatever visibility setupCompass gave it; with one,
    	// the gyro toggle decides.
    	if (cTracker != null) {
    		if (isGyroEnabled)
    			compassView.setVisibility(View.VISIBLE);
    		else
    			compassView.setVisibility(View.GONE);
    	}
	}
	
	private boolean hasCompassSensors() {
		// Returns true only when the device reports compass, gyroscope and accelerometer together.
		PackageManager packageManager = getApplicationContext().getPackageManager();
		boolean hasCompass = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
		boolean hasGyro = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
		boolean hasAccel = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		return hasCompass && hasAccel && hasGyro;
	}

	private void showProcessing() {
		// Blocks capture, review and focusing while pending saves are processed.
		progressBarOverlay.setVisibility(View.VISIBLE);
		doneButton.setEnabled(false);
		captureButton.setEnabled(false);
		autoFocus.setBlockFocus(true);
	}

	private void hideProcessing() {
		// The done button is re-enabled only in capture mode, since retake mode keeps it hidden.
		progressBarOverlay.setVisibility(View.GONE);
		if(cameraMode==0)
			doneButton.setEnabled(true);
		captureButton.setEnabled(true);
		autoFocus.setBlockFocus(false);
	}
	
	private void showThumbnail(Bitmap bitmap, int correctOrientation) 
	{
		if(bitmap == null)
			return;
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        Logger.logTagged("TAG_CAMERA",String.format(" width:%d height:%d ", originalWidth, originalHeight));

        
        float imageRatio = 1.f;
        
        	imageRatio	=	(float) originalWidth/originalHeight;
       
        
        if(correctOrientation==1){
        	imageRatio	=	1.f/imageRatio;
        }
       
        Bitmap resultBitmap = null;
		
        String msg =String.format("new_width:%d new_height:%d ", THUMB_SIZE, THUMB_SIZE);

        Logger.logTagged("TAG_CAMERA",msg);
		if(imageRatio < 1){
	        resultBitmap = BitmapUtils.rotateAndScale(bitmap, 0, THUMB_SIZE, THUMB_SIZE);           
		}else{
	        resultBitmap = BitmapUtils.rotateAndScale(bitmap, 0, THUMB_SIZE , THUMB_SIZE );           
		}
		
		final Bitmap resultBitmapCache	= resultBitmap;
		
		// The count of valid files is read on the calling thread before posting, so the file check
		// stays off the UI thread; it is 0 in retake mode or without a capture directory.
		final int captureCount			=	cameraMode==0 && !TextUtils.isEmpty(captureDirPath)	?	CaptureValidator.getValidFileCount(captureDirPath)	:	0;
		
		thumbnail.post(new Runnable() {			
			@Override
			public void run() {
				
				thumbnail.setImageBitmap(resultBitmapCache);
				
				captureCountView.setText(captureCount+"");
				thumbnail.setBackgroundResource(R.drawable.camera_thumbview_border);
				thumbnail.setScaleType(ScaleType.CENTER_CROP);
				// The thumbnail is revealed and animated only when capture mode has at least one
				// valid file.
				if (captureCount > 0 && cameraMode != 1) {
					handler.sendEmptyMessageDelayed(2, 0L);
					handler.sendEmptyMessageDelayed(3, 0L);
				}
			}
		});
	}
	
	final synchronized void releaseSensors() {
		// Synchronised on the activity, the same lock the enqueue block in onPictureTaken holds,
		// so the queue cannot be shut down and cleared halfway through an enqueue. It relies on
		// onResume having already created the orientation listener.
		if(mQueue!=null){
			mQueue.shutdown();
			mQueue	=	null;
		}
		
		orientationListener.disable();
	}

	final void loadLastImageThumbnail() {
		// Called on a worker thread from onResume. In capture mode it loads the last entry of the
		// valid file list; in retake mode, the file being replaced. The value 3 passed as the
		// orientation mode leaves the thumbnail ratio uninverted.
		if(cameraMode==0 && !TextUtils.isEmpty(captureDirPath))
		{
			final ArrayList<String> validFiles	=	CaptureValidator.getValidFiles(captureDirPath);
			if(validFiles!=null && validFiles.size()>0)
			{
				final Bitmap thumbBmp	=	BitmapUtils.loadScaledFile(this, captureDirPath+"/"+validFiles.get(validFiles.size()-1), THUMB_SIZE);
				
				showThumbnail(thumbBmp, 3);
			}
			
			
		}else if(cameraMode==1 && !TextUtils.isEmpty(retakeImagePath))
		{
			final Bitmap thumbBmp	=	BitmapUtils.loadScaledFile(this, retakeImagePath, THUMB_SIZE);
			showThumbnail(thumbBmp, 3);
		}
		
	}

	private void prepareOverlay(int width, int height)
	{
		if(retakeImagePath != null && orientation != -1 && overlay == null)
		{
			// match the overlay's orientation to the device orientation
			if(orientation != 1 && orientation != 2)
			{
				if((orientation == 3 || orientation == 4) && width < height)
				{
					int temp = width;
					width = height;
					height = temp;
				}
			}
			else if(width > height)
			{
				int temp = width;
				width = height;
				height = temp;
			}
			
			ImageRecord imageRecord = ProjectStore.getInstance().getPhotoByPath(retakeImagePath);
			int rotation = imageRecord != null ? imageRecord.getRotation() : 0;
			Bitmap originalBitmap = BitmapUtils.loadBitmapFile(retakeImagePath);
			if(originalBitmap == null)
				return;
			originalBitmap = BitmapUtils.rotateBitmap(originalBitmap, rotation);
			float ratio	= (float) originalBitmap.getWidth()/originalBitmap.getHeight();
			// Example: a portrait frame of 1080x1440 with a 4000x3000 image (ratio 1.333) sets
			// width to 1440; a landscape frame of 1440x1080 with a 3000x4000 image (ratio 0.75)
			// gives 1080/0.75 = 1440.
			if(ratio>1) 
			{
				if(width < height)
					width	=	height;
			}else if(width > height)
			{
				width	=	(int) (height/ratio);							 			
			}
			
			if(originalBitmap != null)
			{
				// If scaling returns null the unscaled image is used, so the overlay is still made
				// at the same 80 alpha.
				Bitmap scaledBitmap	=	BitmapUtils.scaleBitmap(originalBitmap,width,true);
				if(scaledBitmap != null)
					overlay	=	applyAlpha(scaledBitmap, 80);
				else
					overlay	=	applyAlpha(originalBitmap, 80);
			}
			
			// This method runs on worker threads, so displaying the overlay is posted back to the
			// UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateOverlayImage();
				}
			});
		}
	}
	
	/**
     * Determine which picture size to use. Chooses the picture size whose
     * area is closest to 8 megapixels.
     */
    public Camera.Size pickPictureSize(List<Camera.Size> sizes) {
        // An empty list also yields null, because choosePictureSize finds no candidate.
        if (sizes == null) return null;
        return choosePictureSize(sizes, 8000000L);
    }
	

    @Override
    public void onPhotoSaved(final File file, Bitmap bitmap, int orientationMode, String projectId, final int rotation, final String imageName, final String capturePath) {
    	// Records the saved file under the project with the rotation that onPictureTaken chose.
    	ProjectStore.getInstance().savePhoto(projectId, rotation, false, imageName, capturePath);
    	
    	// A retake ends after its single save: back is pressed on the UI thread, which stops the
    	// queue and returns RESULT_OK with finish_retake.
    	if(cameraMode == 1) {    	
    		runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				onBackPressed();
    			}
    		});
        } else {
        	showThumbnail(bitmap, orientationMode);
        }
        
    }
    

	@Override
	public void onMotionChanged(final boolean isChanging) {
		// Shows the shake warning while the tracker reports the device moving and removes it once
		// it settles.
		if(isChanging)
		{
			shakeIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			shakeIcon.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Logger.logTagged("TAG_CAMERA", " onActivityResult ");
		
		// Handles ReviewActivity, started with request 1001. OK with finish_capture true passes OK
		// upward and closes; OK without it stays and lets the tracker prune its captures; cancel
		// closes with RESULT_CANCELED.
		if(requestCode == 1001)
		{
			if(resultCode == RESULT_OK)
			{
				boolean finishCapture	=	data.getBooleanExtra("finish_capture", false);
				if(finishCapture)
				{
					final Intent intent = getIntent();
					intent.putExtra("finish_capture", true);
					setResult(RESULT_OK,intent);
					finish();
				}else{
					if(cTracker!=null)
					cTracker.pruneCaptures();
				}
			}else if(resultCode == RESULT_CANCELED)
			{
				final Intent intent = getIntent();
				setResult(RESULT_CANCELED,intent);
				finish();
			}
			
		}
		
	}

	/**************************** on Button click ********************************/
	
	public void onBackButtonPressed(View button) {
		// Ignored while the discard dialog is open, so the dialog must be answered first.
		if(customAlertDialog.getVisibility()	!=	View.VISIBLE)
		onBackPressed();
	}

	public void onReview(View button) {
		
		// Capture mode goes to review; any other mode stops the queue and ends through mode 7.
		if(customAlertDialog.getVisibility()!=View.VISIBLE)
		{
			if(cameraMode==0)
			{
				startBackgroundTask(6);
			}else
			{
				if(mQueue!=null)
				{
					mQueue.requestStop();
				}
				startBackgroundTask(7);
			}
		}

		
	}
	
	@Override
	public void onClick(View v)  {
		
	
		 
	}

	public void onCameraButtonClick(View button)
	{
		Logger.logTagged("TAG_CAMERA", " onCameraButtonClick ");
		// The isPictureTaken flag prevents a second capture from starting before onPictureTaken
		// clears it; a tap during capture only shows the progress overlay.
		if(customAlertDialog.getVisibility()!=View.VISIBLE)
		{
			if (button.getId() == R.id.camera_captureButton) 
			{
				
				Logger.logTagged("TAG_CAMERA","onClick'd Processing "+isPictureTaken);
				if (!isPictureTaken) {
					isPictureTaken = true;
					// The autofocus view receives this activity as both shutter and picture
					// callback, so onShutter and onPictureTaken follow the focus.
					autoFocus.focusAndTakePicture(CameraActivity.this,CameraActivity.this);
				}
				else {
					showProcessing();
				}

			} else if (button.getId() == R.id.camera_bottomBar) {
				 
				
			}
			 
		}

	}
	
	public void onGyroButton(View button) {
		
		if(customAlertDialog.getVisibility()!=View.VISIBLE)
		{
			// Reads the toggle's new checked state and applies it to the compass straight away.
			isGyroEnabled = gyroButton.isChecked();
			updateCompassVisibility();
		}

		 
	}
	
	public void onThumbClick(View button)
	{
		// Tapping the thumbnail behaves like the review button.
		if(customAlertDialog.getVisibility()!=View.VISIBLE)
		onReview(button);
	}
	/*********************************************************************************/


	
	@Override
	public void onSaveInstanceState(Bundle state) {
		// The keys written here are the ones onCreate reads back when savedInstanceState is not
		// null.
		super.onSaveInstanceState(state);
		Logger.logTagged("TAG_CAMERA", " onSaveInstanceState ");
		state.putInt("currentMode", cameraMode);
		state.putString("captureDirPath", captureDirPath);
		state.putString("retakeImagePath", retakeImagePath);
		state.putInt("currentIndex", captureIndex);
		state.putBoolean("compassState", isGyroEnabled);
		state.putString("projectID", projectId);
	}
	/*********************** Life cycle methods ***************************/

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Logger.logTagged("TAG_CAMERA", " onDestroy ");

	}

	@Override
	protected void onPause() {
		super.onPause();

		Logger.logTagged("TAG_CAMERA", " onPause ");

		// Stops orientation events and pending saves while paused; dropping the queue means a late
		// picture callback enqueues nothing until onResume creates a new one.
		orientationListener.disable();
		
		if (mQueue!=null)
		{
			mQueue.requestStop();
			mQueue	=	null;
		}
		if(cTracker!=null)
			cTracker.stop();
		
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		
		Logger.logTagged("TAG_CAMERA", " onPictureTaken ");

		try{
			// 1: landscape aspect, 2: portrait aspect
			int orientationMode = 2;

			String modeMsg = null;
			int rotation = 0;
			switch(orientation)
			{
			case 1:
				rotation = 90;
				modeMsg = "ORIENTATION_PORTRAIT_NORMAL";
				modeMsg += String.format("Rotation:%d LANDSCAPE_ASPECT", rotation);
				Logger.logTagged("TAG_CAMERA",modeMsg);
				
				orientationMode	=	1;
				break;
			case 2:
				rotation = 270;
				modeMsg = "ORIENTATION_PORTRAIT_INVERTED";
				modeMsg += String.format("Rotation:%d LANDSCAPE_ASPECT", rotation);
				Logger.logTagged("TAG_CAMERA",modeMsg);
				
				orientationMode	=	1;
				break;
			case 3:
				rotation = 0;
				modeMsg = "ORIENTATION_LANDSCAPE_NORMAL";
				modeMsg += String.format("Rotation:%d PORTRATIT_ASPECT", rotation);
				Logger.logTagged("TAG_CAMERA",modeMsg);
				
				 break;
			case 4:
				rotation = 180;
				modeMsg = "ORIENTATION_LANDSCAPE_INVERTED";
				modeMsg += String.format("Rotation:%d PORTRATIT_ASPECT", rotation);
				Logger.logTagged("TAG_CAMERA",modeMsg);
				
				 break; 
			default:
				orientationMode = 0;
				rotation = 0;
				break;
			}
			
			
			
			
			// Numbering starts at 1; e.g. after two earlier captures this one is Image_3.jpg in
			// captureDirPath.
			captureIndex++;
			String imageName = "Image_"+captureIndex+".jpg";
			
			String capturePath = captureDirPath+"/"+imageName;
			// A retake writes over the original file and keeps its name.
			if(cameraMode==1)
			{
				capturePath	=	retakeImagePath;
				imageName	=	new File(retakeImagePath).getName();
			}
			if(cTracker!=null)
				cTracker.addCapture(capturePath);				
	    	
			int azimuth = cTracker != null ? cTracker.getAzimuthDegrees() : 0;
			// Same lock as releaseSensors, so the queue is either fully enqueued to or already
			// gone.
			synchronized (this) {
				if (mQueue != null)
					mQueue.enqueue(data, rotation,orientationMode, projectId, imageName, capturePath, azimuth);
			}
			
			hideProcessing();
			if(picTakenView!=null)
				picTakenView.setVisibility(View.GONE);
			isPictureTaken = false;			
			
			Logger.logTagged("TAG_CAMERA","onPictureTaken - jpeg + "+" isProcessingPicture "+isPictureTaken);
			
		}catch(Exception e){
			e.printStackTrace();
			hideProcessing();
			isPictureTaken = false;
		}


		// The camera stops its preview after taking a picture, so it is restarted here, even after
		// an exception.
		camera.startPreview();
		Logger.logTagged("TAG_CAMERA"," camera preview started ");
	}
	
	@Override
	protected void onResume() {
		// Creates the orientation listener on first resume, resets capture state, creates a new
		// save queue, starts the sensors, and loads the last thumbnail on a worker thread.
		super.onResume();
		Logger.logTagged("TAG_CAMERA"," onResume ");
		
		if (orientationListener == null) {
			orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
				@Override
				public void onOrientationChanged(int currentOrientation) {
					if (currentOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;

					// 1: portrait, 2: portrait inverted, 3: landscape, 4: landscape inverted
					int newOrientation;
					// Sensor angle to posture code: 315 to 45 degrees gives 1, 45 to 135 gives 4,
					// 135 to 225 gives 2, 225 to 315 gives 3.
					if(currentOrientation >= 315 || currentOrientation < 45)
						newOrientation	=	1;
					else if (currentOrientation < 135)
						newOrientation	=	4;
					else if (currentOrientation < 225)
						newOrientation	=	2;
					else
						newOrientation	=	3;
					// On a landscape-locked screen the table maps 1 to 3, 2 to 4, 3 to 2 and 4 to
					// 1; e.g. an angle of 10 gives 1, which becomes 3. Index 0 is never used.
					if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
						newOrientation	=	new int[] {0, 3, 4, 2, 1}[newOrientation];

					// Only a change of code triggers a re-layout. In retake mode, once the preview
					// is sized, the first known orientation also builds the overlay on a worker
					// thread.
					if(newOrientation != orientation)
					{
						orientation	=	newOrientation;
						applyDeviceOrientation();
						if (retakeImagePath != null && cameraMode == 1 && overlay == null && previewWidth > 0 && previewHeight > 0) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									prepareOverlay(previewWidth, previewHeight);
								}
							}).start();
						}
					}
					
				}
			};
		
		}
		hideProcessing();
		isPictureTaken = false;
		
		// A new queue is needed because onPause discarded the previous one.
		mQueue	=	new PhotoSaveQueue();
		mQueue.setListener(this); 
		// The thumbnail stays hidden until loadLastImageThumbnail finds at least one capture and
		// sends message 2.
		handler.sendEmptyMessageDelayed(1, 0L);
		// On devices that cannot detect orientation the code stays -1 and only the default layout
		// from onStart applies.
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		} 
		if(cTracker!=null)
			cTracker.start();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				loadLastImageThumbnail();
			}
		}).start();
		
		
	}	 
	 



	@Override
	protected void onStart() {
		// Applies the default upright layout before any sensor reading arrives: layoutRotation180
		// on a portrait screen, layoutRotationMinus180 on a landscape one.
		super.onStart();
		Logger.logTagged("TAG_CAMERA", " onStart ");
		
		if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){
			layoutRotation180(false);
		}
		else if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
			layoutRotationMinus180(false);
		}
		
		gyroButton.setChecked(isGyroEnabled);

	}

	@Override
	protected void onStop() {
		super.onStop();

		Logger.logTagged("TAG_CAMERA", " onStop ");

	}
	/***********************************************************************/

	/*************************** Camera & Surface methods ******************/
	

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		// Skips reconfiguring when there is no surface, no camera, or a capture in progress.
		// Otherwise it stops the preview, chooses sizes, sizes the preview frame, restarts the
		// preview and, in retake mode, builds the overlay on a worker thread.
		Logger.logTagged("TAG_CAMERA", " surfaceChanged ");
		
		Logger.logTagged("TAG_CAMERA","surfaceChanged "+" isProcessingPicture "+isPictureTaken);
		if (mHolder.getSurface() == null || isPictureTaken || mCamera == null) {
			// preview surface does not exist
			return;
		}
		// stop preview before making changes
		try {
			
			mCamera.stopPreview();
			Logger.logTagged("TAG_CAMERA"," camera preview stopped ");
		} catch (Exception e){
			// ignore: tried to stop a non-existent preview
		}

		// set preview size and make any resize, rotate or reformatting 
		Camera.Parameters parameters = mCamera.getParameters();
		
		try 
		{
			// select preview size. Favor width
			Camera.Size previewSize; 
			List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
			// Camera sizes are listed in landscape terms, so the longer surface side is always
			// passed as the width.
			if(width>height)
				previewSize	= chooseBestPreviewSize(supportedPreviewSizes, width, height);
			else
				previewSize	= chooseBestPreviewSize(supportedPreviewSizes, height, width);
				
			
			String msg =  " Chosen Preview size W:H:Ratio "+previewSize.width+" : "+previewSize.height+" : "+(double) previewSize.width / previewSize.height;
			Logger.logTagged("TAG_CAMERA",msg);
			
			parameters.setPreviewSize(previewSize.width,previewSize.height);
			// The frame is sized to the chosen preview's ratio, so the image keeps its shape
			// instead of stretching to the surface.
			final int[] dimensions	=	 computePreviewLayout((double) previewSize.width / previewSize.height, width, height);
			
			
			Camera.Size sizePicture = pickPictureSize(parameters.getSupportedPictureSizes());
			if(sizePicture != null){
				parameters.setPictureSize(sizePicture.width, sizePicture.height);
			
				msg =  " Picture size set W:H "+sizePicture.width+" : "+sizePicture.height;
				Logger.logTagged("TAG_CAMERA",msg);
			}
			
			
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setParameters(parameters);
			// Recorded so the orientation listener can build the overlay later if no orientation
			// was known when this ran.
			previewWidth	=	dimensions[0];
			previewHeight	=	dimensions[1];			
			mCamera.startPreview();
			Logger.logTagged("TAG_CAMERA"," camera preview started ");
			
			if(cameraMode==1)
			{
				new Thread(new Runnable() {
					@Override
					public void run() {
						prepareOverlay(dimensions[0], dimensions[1]);
					}
				}).start();
				
			}
			

		} 
		
		catch (final IOException e)
		{
			e.printStackTrace();
			Toast.makeText(this, R.string.error_open_camera, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder)
	{
		Logger.logTagged("TAG_CAMERA"," surfaceCreated ");

		// Opens the first back-facing camera; it returns null when there is none, and the screen
		// then closes with an error toast.
		mCamera = Camera.open();

		if(mCamera == null){
			Toast.makeText(this, R.string.error_open_camera, Toast.LENGTH_LONG).show();
			finish();
		}
		else{
			Logger.logTagged("TAG_CAMERA"," Got camera instance ");

			try {
				autoFocus.setCamera(mCamera);

				mCamera.setPreviewDisplay(surfaceholder);

				Camera.Parameters parameters = mCamera.getParameters();
				List<String> supportedFocusModes = parameters.getSupportedFocusModes();
				// Auto focus is only selected when the camera lists it.
				if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					mCamera.setParameters(parameters);
				}

				// Fix camera orientation for portrait mode
				if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
					mCamera.setDisplayOrientation(90);
				}

			} catch (IOException exception) {
				// On failure the camera is released and the autofocus view loses its reference, so
				// neither holds a half-set-up camera.
				mCamera.release();
				mCamera = null;
				autoFocus.setCamera(null);

				Logger.logTagged("TAG_CAMERA"," released camera instance ");
				Toast.makeText(this, R.string.error_open_camera, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder)
	{
		// Releasing here frees the camera whenever the preview surface goes away, and
		// surfaceCreated opens it again when a new surface appears.
		if (mCamera != null) 
		{
			Logger.logTagged("TAG_CAMERA"," surfaceDestroyed ");

			mCamera.stopPreview();

			Logger.logTagged("TAG_CAMERA"," camera preview stopped ");

			mCamera.release();

			Logger.logTagged("TAG_CAMERA"," camera released ");

		}
	}	
	
	/***********************************************************************/
}
