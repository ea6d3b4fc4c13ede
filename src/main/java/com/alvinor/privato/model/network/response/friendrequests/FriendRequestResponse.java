/*
 * Wraps a friend-request list response: Gson maps the data array to FriendRequest objects
 * alongside the message text and the numeric status.
 */
package com.alvinor.privato.model.network.response.friendrequests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendRequestResponse {

    /**
     * Stays null when the response has no data key, so check it before iterating.
     */
    @SerializedName("data")
    private List<FriendRequest> mData;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("status")
    private Long mStatus;

    public List<FriendRequest> getData() {
        return mData;
    }

    public void setData(List<FriendRequest> data) {
        mData = data;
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
