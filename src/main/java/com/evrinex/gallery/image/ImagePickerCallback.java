/*
 * Registry callback that receives a Map argument. It opens the camera when sourceType is "camera"
 * and the gallery for any other or missing value; non-Map arguments do nothing.
 */
package com.evrinex.gallery.image;

import android.app.Activity;

import com.evrinex.ak.Block1V;

import java.util.Map;

final class ImagePickerCallback extends Block1V {

    final Activity activity;

    ImagePickerCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run(Object arg) {
        if (arg instanceof Map<?, ?>) {
            Map<String, Object> map = (Map<String, Object>) arg;
            String sourceType = (String) map.get("sourceType");
            if ("camera".equals(sourceType)) {
                ImagePicker.launchCamera(activity);
            } else {
                ImagePicker.launchGallery(activity);
            }
        }
    }

}
