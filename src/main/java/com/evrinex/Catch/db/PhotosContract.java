package com.evrinex.Catch.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract class for interacting with {@link CatchProjectsProvider}.
 * Unless otherwise noted, all time-based fields are milliseconds
 * since epoch and can be compared against {@link System#currentTimeMillis()}.
 */

public final class PhotosContract implements BaseColumns {
    
    /**
     * Base URI for the photos table. insert appends the new row id to it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.evrinex.catchprovider/photos");

}
