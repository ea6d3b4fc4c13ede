/*
 * Reply carrying one post, which Gson reads from the data object into Posts.
 */
package com.alvinor.privato.model.network.response.posts;

import com.google.gson.annotations.SerializedName;

public class SinglePostResponse {

    @SerializedName("data")
    private Posts mData;

    public Posts getData() {
        return mData;
    }
}
