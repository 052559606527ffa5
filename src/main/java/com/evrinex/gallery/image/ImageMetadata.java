/*
 * Collects an image's EXIF flash, GPS coordinates and references, camera make and model, white
 * balance and orientation, and carries them across Parcel boundaries. For a file Uri the path goes
 * straight to readExif. For other schemes, loadFromUri first asks the content resolver for the
 * MediaStore DATA column and reads EXIF from that path. A failure along the way leaves the string
 * fields null and orientation at 0, and only orientation has a getter.
 */
package com.evrinex.gallery.image;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.evrinex.utility.Logger;

import java.io.IOException;

public class ImageMetadata implements Parcelable {
    private String flash;

    private String gpsLatitude;
    private String gpsLatitudeRef;
    private String gpsLongitude;
    private String gpsLongitudeRef;

    private String make;
    private String model;

    private String whiteBalance;

    /**
     * Rotation in degrees: 0, 90, 180 or 270. It stays 0 when no supported EXIF orientation is
     * found.
     */
    private int orientation = 0;

    public ImageMetadata(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            readExif(uri.getPath());
        } else {
            // Attempt to extract metadata
            loadFromUri(context, uri);
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees. A missing tag (UNDEFINED) and the mirrored or
     * transposed values are logged and return the -1 sentinel, which readExif ignores.
     */
    private static int readOrientation(ExifInterface exif) {
        int orientation;

        int value = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        switch (value) {
            case ExifInterface.ORIENTATION_NORMAL:
                orientation = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                orientation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                orientation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                orientation = 270;
                break;
            default:
                Logger.log("Unsupported Exif orientation " + value);
                orientation = -1;
        }

        return orientation;
    }

    /**
     * Only the first row is used. A null cursor, a missing DATA column, an empty result or a null
     * path all skip EXIF reading. RuntimeExceptions from the query are printed and swallowed, and
     * the finally block closes the cursor on every path.
     */
    private void loadFromUri(Context context, Uri uri) {
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null);

            if (cursor != null) {
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (dataColumn > -1 && cursor.moveToFirst()) {
                    String path = cursor.getString(dataColumn);
                    if (path != null) {
                        readExif(path);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    private void readExif(String path) {
        ExifInterface exifInterface;
        
        try {
            // An unreadable path logs the error and returns before any field is set.
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            Logger.log(e.toString());
            return;
        }
        
        int orientation = readOrientation(exifInterface);
        // Keeps the previous value (0 on a fresh object) when the tag gives no usable angle.
        if (orientation != -1) {
            this.orientation = orientation;
        }
        
        // getAttribute returns the raw tag string, or null when the tag is absent.
        flash = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
        
        gpsLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        gpsLatitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        gpsLongitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        gpsLongitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        
        make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
        model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
        
        whiteBalance = exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly: eight strings, then the
     * orientation int. writeString accepts the null fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.flash);
        dest.writeString(this.gpsLatitude);
        dest.writeString(this.gpsLatitudeRef);
        dest.writeString(this.gpsLongitude);
        dest.writeString(this.gpsLongitudeRef);
        dest.writeString(this.make);
        dest.writeString(this.model);
        dest.writeString(this.whiteBalance);
        dest.writeInt(this.orientation);
    }

    ImageMetadata(Parcel in) {
        this.flash = in.readString();
        this.gpsLatitude = in.readString();
        this.gpsLatitudeRef = in.readString();
        this.gpsLongitude = in.readString();
        this.gpsLongitudeRef = in.readString();
        this.make = in.readString();
        this.model = in.readString();
        this.whiteBalance = in.readString();
        this.orientation = in.readInt();
    }

    /**
     * Required by Parcelable; it delegates to ImageMetadataCreator.
     */
    public static final Parcelable.Creator<ImageMetadata> CREATOR = new ImageMetadataCreator();
}
