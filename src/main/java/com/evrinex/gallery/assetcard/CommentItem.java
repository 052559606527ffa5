/*
 * Holds one comment's id, text, author name, author id and avatar URL, all set once in the
 * constructor and read through getters by CommentAdapter; the constructor takes the author name
 * before the author id.
 */
package com.evrinex.gallery.assetcard;

class CommentItem {

    private int commentId;
    private String text;
    private int authorId;
    private String author;
    private String avatarUrl;

    CommentItem(int commentId, String text, String author, int authorId, String avatarUrl) {
        this.commentId = commentId;
        this.text = text;
        this.author = author;
        this.authorId = authorId;
        this.avatarUrl = avatarUrl;
    }

    public String getText() {
        return text;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthorId() {
        return authorId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
