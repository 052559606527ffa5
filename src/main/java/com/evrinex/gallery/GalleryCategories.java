/*
 * Maps a collection key to a category, ignoring case: "followers" and "following" give "user",
 * "local" gives "local", "user activity" gives "activity", and any other key, including null,
 * gives "bolt".
 */
package com.evrinex.gallery;

public class GalleryCategories {
  public static String categoryOf(String key) {
    String category;
    if ("followers".equalsIgnoreCase(key)) {
      category = "user";
    } else if ("following".equalsIgnoreCase(key)) {
      category = "user";
    } else if ("local".equalsIgnoreCase(key)) {
      category = "local";
    } else if ("user activity".equalsIgnoreCase(key)) {
      category = "activity";
    } else {
      category = "bolt";
    }
    return category;
  }
}
