package com.evrinex.Catch.photoshoot;

import android.graphics.Bitmap;

import java.io.File;

/**
 * This interface is implemented by any code that would like to receive photo save events
 */
public interface SaveListener {

    /**
     * Called when an image is saved to disk 
     * @param savedFile - File object pointing to the saved data 
     * @param thumbnail - the resized bitmap of the image
     * @param orientationMode - the aspect mode the image was captured in
     * @param projectId - the id of the project the image belongs to
     * @param rotation - the value of rotation associated with this image
     * @param imageName - the file name of the image
     * @param capturePath - the path the image is saved to
     */
    void onPhotoSaved(File savedFile, Bitmap thumbnail, int orientationMode, String projectId, int rotation, String imageName, String capturePath);
	
}
