/*
 * Lets native UI code pick a photo from the camera or a gallery app and receive it as Image
 * objects. registerPicker stores a callback in the Registry, and that callback calls launchCamera
 * or launchGallery, each of which starts an activity for a result. The host activity must then
 * pass the result to handleActivityResult, which routes a successful pick to processImage.
 * processImage loads the bitmap, builds a 100x100 centre-cropped thumbnail and calls the
 * imagePickerCB registry function with both. ImageUriHolder carries the camera output Uri from the
 * launch to the result.
 */
package com.evrinex.gallery.image;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.evrinex.ak.Image;
import com.evrinex.ak.Registry;
import com.evrinex.gallery.ResourceIds;

import java.io.IOException;
import java.util.TreeMap;

public class ImagePicker {

    /**
     * Replaced on every processImage call; its keys are "image" and "thumbnail".
     */
    static TreeMap<String, Image> images;

    public static void registerPicker(Activity activity) {
        Registry.setValue("ak.NativeUI.presentImagePicker", new ImagePickerCallback(activity));
    }

    public static void processImage(Context ctx, Uri uri) {
        // The metadata is read first so its values can feed ImageLoader.buildLoadOptions.
        ImageMetadata metadata = new ImageMetadata(ctx, uri);

        try {
            Bitmap bitmap = ImageLoader.loadImage(ctx,
                    uri, -1, -1, ImageLoader.buildLoadOptions(metadata));
            Bitmap thumbnailBitmap = BitmapScaler.resizeAndCrop(bitmap, 100, 100);

            Image image = Image.createFromBitmap(bitmap);
            Image thumbnail = Image.createFromBitmap(thumbnailBitmap);

            images = new TreeMap<String, Image>();
            images.put("image", image);
            images.put("thumbnail", thumbnail);

            // An AppOnly Context is created just for the registry callback and destroyed right
            // after it returns.
            com.evrinex.ak.Context context = new com.evrinex.ak.Context();
            context.create(com.evrinex.ak.Context.Mode.AppOnly);

            Registry.callFunction("ak.NativeUI.imagePickerCB", images);

            // Explicitly destroy the context
            context.destroy();

            // Both bitmaps are recycled only after the callback has run and the context is gone.
            // An IOException from loading is printed, and no callback is made.
            bitmap.recycle();
            thumbnailBitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean handleActivityResult(Activity context,
            int requestCode, int resultCode, Intent intent) {

        // Returns true only for a successful result carrying one of the two picker request codes;
        // every other result is left unconsumed.
        boolean consumed = false;
        if (resultCode == Activity.RESULT_OK) {
            // 62450: camera request, 62449: gallery request
            if (requestCode == 62450
                    || requestCode == 62449) {
                // The camera result uses the Uri stored at launch, because the image was written
                // to that EXTRA_OUTPUT target. The gallery result carries its Uri in the intent.
                Uri uri = requestCode == 62450 ?
                        ImageUriHolder.getUri() : intent.getData();
                processImage(context, uri);
                consumed = true;
            }
        } else if (requestCode == 62450 && ImageUriHolder.getUri() != null) {
            // the capture was cancelled: drop its empty media row
            context.getContentResolver().delete(ImageUriHolder.getUri(), null, null);
        }
        return consumed;
    }

    public static void launchCamera(Activity context) {
        Intent imageTakeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageTakeIntent.setFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // An empty MediaStore row is inserted first so the camera app has a Uri to write into. It
        // is kept in ImageUriHolder because the result arrives in a later call.
        ImageUriHolder.setUri(context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues()));
        
        imageTakeIntent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUriHolder.getUri());
        try {
            context.startActivityForResult(imageTakeIntent, 62450);
        } catch (Exception e) {
            Toast.makeText(context, ResourceIds.no_camera_app, Toast.LENGTH_LONG).show();
            if (ImageUriHolder.getUri() != null) {
                context.getContentResolver().delete(ImageUriHolder.getUri(), null, null);
            }
        }
    }

    public static void launchGallery(Activity context) {
        Intent imageChooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imageChooseIntent.setType("image/*");
        try {
            // A failure to start shows a toast; there is no media row to clean up on this path.
            context.startActivityForResult(imageChooseIntent, 62449);
        } catch (Exception e) {
            Toast.makeText(context, ResourceIds.no_photo_gallery_app, Toast.LENGTH_LONG).show();
        }
    }
}
