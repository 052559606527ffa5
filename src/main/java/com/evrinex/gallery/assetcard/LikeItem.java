/*
 * Holds one like as read for the asset card: the text, the author's name, id and avatar link, and
 * the like's own id, all set at construction; the class has no setters, so the values stay fixed.
 */
package com.evrinex.gallery.assetcard;

/**
 * A member who liked the asset.
 */
class LikeItem {
    private String text;
    private String author;
    private int authorId;
    private int likeId;
    private String avatarUrl;

    LikeItem(String text, String author, int authorId, int likeId, String avatarUrl) {
        this.text = text;
        this.author = author;
        this.authorId = authorId;
        this.likeId = likeId;
        this.avatarUrl = avatarUrl;
    }

    public String getText() {
        return text;
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthorId() {
        return authorId;
    }

    public int getLikeId() {
        return likeId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
