/*
 * Gson body for creating a post; userId is a boxed Long, so it can be left out like the strings.
 */
package com.alvinor.privato.model.network.request.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /user/post. postType is "text", "image" or "video"; null fields are left out.
 */
public class CreatePostRequest {

    @SerializedName("userId")
    @Expose
    Long userId;

    @SerializedName("post_type")
    @Expose
    String postType;

    @SerializedName("text")
    @Expose
    String text;

    @SerializedName("thumb")
    @Expose
    String thumb;

    @SerializedName("url")
    @Expose
    String url;

    /**
     * Example: a text post from user 7 with thumb and url null serializes as
     * {"userId":7,"post_type":"text","text":"hi"}.
     */
    public CreatePostRequest(Long userId, String postType, String text, String thumb, String url) {
        this.userId = userId;
        this.postType = postType;
        this.text = text;
        this.thumb = thumb;
        this.url = url;
    }
}
