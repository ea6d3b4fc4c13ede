/*
 * Holds one feed post: title, like and dislike counts as text, media URLs, a type code, a
 * timestamp, the uploader and the lists behind likes and dislikes. The empty constructor with
 * setters fills it field by field. The full constructor also derives the uploader id and name from
 * the given UserModel, so that UserModel must not be null.
 */
package com.alvinor.privato.model;

import com.alvinor.privato.model.user.UserModel;

import java.util.List;

public class FeedItem {
    String title;
    /**
     * Counts are kept as strings; nothing here keeps them in step with likedBy or disLikedBy.
     */
    String likeCount;
    String dislikeCount;
    String videoUrl;
    String imageUrl;
    int type;
    String thumbUrl;
    long timeStamp;
    String postedByUserName;
    String uploaderId;
    UserModel uploaderDetails;
    String feedId;
    /**
     * Both lists are stored as passed, not copied, so later changes by their owner show here.
     */
    List<String> likedBy;
    List<String> disLikedBy;


    public FeedItem() {

    }

    public FeedItem(String feedId, String title, String likeCount, String dislikeCount, String videoUrl, String imageUrl, int type, String thumbUrl, long timeStamp, UserModel uploaderDetails,List<String> likedBy,List<String> disLikedBy) {
        this.feedId = feedId;
        this.title = title;
        this.likeCount = likeCount;
        this.dislikeCount = dislikeCount;
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
        this.type = type;
        this.thumbUrl = thumbUrl;
        this.timeStamp = timeStamp;
        // The id joins the trimmed country code and the mobile number, e.g. " 44 " and "123" give
        // "44123".
        uploaderId = uploaderDetails.getCountryCode().trim()+uploaderDetails.getMobileNumber();
        // Copied from the user once; later changes to uploaderDetails don't update it.
        postedByUserName = uploaderDetails.getUserName();
        this.uploaderDetails = uploaderDetails;
        this.likedBy = likedBy;
        this.disLikedBy = disLikedBy;
    }

    public String getTitle() {
        return title;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getDislikeCount() {
        return dislikeCount;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUploaderId() {
        return uploaderId;
    }

    public String getPostedByUserName() {
        return postedByUserName;
    }

    public UserModel getUploaderDetails() {
        return uploaderDetails;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setDislikeCount(String dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setPostedByUserName(String postedByUserName) {
        this.postedByUserName = postedByUserName;
    }

    /**
     * Overrides the derived id directly, with no check that it matches uploaderDetails.
     */
    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }

    /**
     * Doesn't re-derive uploaderId or postedByUserName; set those separately to keep them
     * matching.
     */
    public void setUploaderDetails(UserModel uploaderDetails) {
        this.uploaderDetails = uploaderDetails;
    }

    public List<String> getLikedBy() {
        return likedBy;
    }

    /**
     * Stores the given list itself, with no null check.
     */
    public void setLikedBy(List<String> likedBy) {
        this.likedBy = likedBy;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public List<String> getDisLikedBy() {
        return disLikedBy;
    }

    public void setDisLikedBy(List<String> disLikedBy) {
        this.disLikedBy = disLikedBy;
    }
}
