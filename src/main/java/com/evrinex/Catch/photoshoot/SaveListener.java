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
     * @param classNameId - the unique ID associated with the data
     * @param photoFileName - the filename of the photo
     * @param rotation - the value of rotation associated with this image
     * @param title - the title tagged with this image
     * @param userData - the user specific data that is associated with this image
     */
    void onPhotoSaved(File savedFile, Bitmap thumbnail, int classNameId, String photoFileName, int rotation, String title, String userData);
	
}
