package com.evrinex.gallery.data;

import java.util.TreeMap;

/**
 * Reads an asset's details map (the answer of ak.Gallery.Asset.getAssetDetailsA)
 * and builds the same map from the edit form.
 */
public final class AssetData {

    private static final String NAME = "assetName";
    private static final String DESCRIPTION = "assetDescription";
    private static final String TAGS = "assetTags";
    private static final String AUTHOR_ID = "authorId";
    private static final String SHARE_TEXT = "shareUrl";
    private static final String LIKED = "isLiked";
    private static final String PUBLIC = "isPublic";

    private AssetData() {
    }

    private static String getString(TreeMap<String, Object> map, String key) {
        Object value = map.get(key);
        // A missing key gives an empty string, never null. Other values are turned to text with
        // toString.
        return value != null ? value.toString() : "";
    }

    public static String getName(TreeMap<String, Object> map) {
        return getString(map, NAME);
    }

    public static String getDescription(TreeMap<String, Object> map) {
        return getString(map, DESCRIPTION);
    }

    /** Space-separated tags. */
    public static String getTags(TreeMap<String, Object> map) {
        return getString(map, TAGS);
    }

    /** The text (the asset's link) sent when sharing or copying. */
    public static String getShareText(TreeMap<String, Object> map) {
        return getString(map, SHARE_TEXT);
    }

    public static int getAuthorId(TreeMap<String, Object> map) {
        Object value = map.get(AUTHOR_ID);
        // Any Number type is accepted, e.g. 42.0 gives 42. A missing or non-numeric id gives -1.
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    public static boolean isLiked(TreeMap<String, Object> map) {
        // Only Boolean.TRUE counts. A missing value or the string "true" reads as false.
        return Boolean.TRUE.equals(map.get(LIKED));
    }

    /** Whether the asset is shared with the community. */
    public static boolean isPublic(TreeMap<String, Object> map) {
        return Boolean.TRUE.equals(map.get(PUBLIC));
    }

    /**
     * Author id and like state aren't written. Null arguments are stored as null, which the
     * getters read back as an empty string or false.
     */
    public static TreeMap<String, Object> buildAssetMap(String name, String description, String tags,
            String shareText, Boolean isPublic) {
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put(NAME, name);
        map.put(DESCRIPTION, description);
        map.put(TAGS, tags);
        map.put(SHARE_TEXT, shareText);
        map.put(PUBLIC, isPublic);
        return map;
    }

    /** The camera published with a thumbnail when the engine has none. */
    public static TreeMap<String, Object> getDefaultCamera() {
        // A 45-degree field of view, no orbit, at distance 1. Each call returns a new map, so
        // callers may change it.
        TreeMap<String, Object> camera = new TreeMap<String, Object>();
        camera.put("fov", 45.0);
        camera.put("orbitX", 0.0);
        camera.put("orbitY", 0.0);
        camera.put("distance", 1.0);
        return camera;
    }
}
