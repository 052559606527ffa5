/*
 * Holds one process-wide image URI that only code in this package can set but any code can read.
 */
package com.evrinex.gallery.image;

import android.net.Uri;

public class ImageUriHolder {
  private static Uri uri;

  public static Uri getUri() {
    return uri;
  }

  static void setUri(Uri value) {
    uri = value;
  }
}
