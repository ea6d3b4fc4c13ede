/*
 * Reply to creating a post as Gson reads it: a numeric status and a text message, both private
 * with no getters, so they are readable only through toString.
 */
package com.alvinor.privato.model.network.request.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreatePostResponse {

    @SerializedName("status")
    @Expose
    private Long mStatus;
    @SerializedName("message")
    @Expose
    private String mMessage;

    @Override
    public String toString() {
        return "CreatePostResponse{" +
                "status=" + mStatus +
                ", message='" + mMessage + '\'' +
                '}';
    }
}
