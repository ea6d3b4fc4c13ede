package com.alvinor.privato.model.network.response.follow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of POST /user/getfollow. A null list means there is no relation yet.
 */
public class GetUserFollowReponse {

    @SerializedName("request")
    @Expose
    private List<Request> request;

    public List<Request> getRequest() {
        return request;
    }
}
