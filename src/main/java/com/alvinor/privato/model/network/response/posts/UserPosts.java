/*
 * Wraps a posts response: Gson maps the data array to Posts objects and also carries the error
 * text, message and numeric status that come with it.
 */
package com.alvinor.privato.model.network.response.posts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserPosts {

    /**
     * Each of these fields stays null when its key is missing; for example, a response without
     * data yields a null list, not an empty one.
     */
    @SerializedName("data")
    private List<Posts> mData;
    @SerializedName("error")
    private String mError;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("status")
    private Long mStatus;

    public List<Posts> getData() {
        return mData;
    }

    public void setData(List<Posts> data) {
        mData = data;
    }

    public String getError() {
        return mError;
    }

    public void setError(String error) {
        mError = error;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public Long getStatus() {
        return mStatus;
    }

    public void setStatus(Long status) {
        mStatus = status;
    }

}
