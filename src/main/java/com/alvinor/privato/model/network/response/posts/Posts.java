/*
 * Represents one post as Gson maps it from JSON: ids, media and preview URLs, type, author, text,
 * creation time and like and dislike totals. It also holds the viewer's own like and dislike
 * marks, stored as integers and exposed as booleans. toString gathers every field into a single
 * line.
 */
package com.alvinor.privato.model.network.response.posts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Posts {

    /**
     * A primitive int rather than a boxed one, so a missing key leaves 0, which reads as not
     * disliked, instead of null.
     */
    @SerializedName("disliked_by_me")
    @Expose
    private int dislikedByMe;
    @SerializedName("liked_by_me")
    @Expose
    private int likedByMe;
    @SerializedName("post_id")
    @Expose
    private Long postId;
    @SerializedName("post_media_url")
    @Expose
    private String postMediaUrl;
    @SerializedName("post_preview_image_url")
    @Expose
    private String postPreviewImageUrl;
    @SerializedName("post_type")
    @Expose
    private String postType;
    @SerializedName("posted_by")
    @Expose
    private String postedBy;
    @Expose
    private String text;
    /**
     * The boxed Long totals stay null when their key is absent, unlike the int marks above.
     */
    @SerializedName("total_disliked")
    @Expose
    private Long totalDisliked;
    @SerializedName("total_liked")
    @Expose
    private Long totalLiked;


    /**
     * Kept as the raw string from the JSON; nothing in this class parses it into a date.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    /**
     * True only for exactly 1; 0 gives false, and so does any other number such as 2.
     */
    public boolean isDislikedByMe() {
        return dislikedByMe == 1 ? true : false;
    }

    public void setDislikedByMe(int dislikedByMe) {
        this.dislikedByMe = dislikedByMe;
    }

    /**
     * Follows the same rule as isDislikedByMe: only 1 means liked.
     */
    public boolean isLikedByMe() {
        return likedByMe == 1 ? true : false;
    }

    public void setLikedByMe(int likedByMe) {
        this.likedByMe = likedByMe;
    }

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public String getPostMediaUrl() {
        return postMediaUrl;
    }

    public void setPostMediaUrl(String postMediaUrl) {
        this.postMediaUrl = postMediaUrl;
    }

    public String getPostPreviewImageUrl() {
        return postPreviewImageUrl;
    }

    public void setPostPreviewImageUrl(String postPreviewImageUrl) {
        this.postPreviewImageUrl = postPreviewImageUrl;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getTotalDisliked() {
        return totalDisliked;
    }

    public void setTotalDisliked(Long totalDisliked) {
        this.totalDisliked = totalDisliked;
    }

    public Long getTotalLiked() {
        return totalLiked;
    }

    public void setTotalLiked(Long totalLiked) {
        this.totalLiked = totalLiked;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        // Prints the raw int marks rather than the boolean getters, so a like shows as
        // likedByMe=1, and null totals print as null.
        return "Posts{" +
                "dislikedByMe=" + dislikedByMe +
                ", likedByMe=" + likedByMe +
                ", postId=" + postId +
                ", postMediaUrl='" + postMediaUrl + '\'' +
                ", postPreviewImageUrl='" + postPreviewImageUrl + '\'' +
                ", postType='" + postType + '\'' +
                ", postedBy='" + postedBy + '\'' +
                ", text='" + text + '\'' +
                ", totalDisliked=" + totalDisliked +
                ", totalLiked=" + totalLiked +
                ", createdAt='" + createdAt + '\'' +
                '}';
    }
}
