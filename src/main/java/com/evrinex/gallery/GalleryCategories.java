package com.evrinex.gallery;

public class GalleryCategories {
  public static String categoryOf(String path) {
    String category;
    if ("followers".equalsIgnoreCase(path)) {
      category = "user";
    } else if ("following".equalsIgnoreCase(path)) {
      category = "user";
    } else if ("local".equalsIgnoreCase(path)) {
      category = "local";
    } else if ("user activity".equalsIgnoreCase(path)) {
      category = "activity";
    } else {
      category = "bolt";
    }
    return category;
  }
}
