/*
 * Request body naming a post and the acting user; the field userId is sent under the JSON key
 * fromUserId.
 */
package com.alvinor.privato.model.network.request.like;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonRequest {

    @SerializedName("postId")
    @Expose
    Long postId;

    @SerializedName("fromUserId")
    @Expose
    Long userId;

    public CommonRequest(Long postId, Long userId) {
        this.postId = postId;
        this.userId = userId;
    }
}
