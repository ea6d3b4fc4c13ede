package com.alvinor.privato.model.network.request.follow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the follow, unfollow, getfollow, accept and reject calls.
 */
public class CommonFollowRequest {

    @SerializedName("fromUserId")
    @Expose
    Long fromUserId;

    @SerializedName("toUserId")
    @Expose
    Long toUserId;

    public CommonFollowRequest(Long fromUserId, Long toUserId) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
    }
}
