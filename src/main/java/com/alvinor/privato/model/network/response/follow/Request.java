/*
 * Holds follow-related values that Gson reads from JSON: the follower and following counts, and
 * the accepted, rejected and is_request flags. Each value has a plain getter and setter.
 */
package com.alvinor.privato.model.network.response.follow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Request {

    /**
     * Boxed types let a key that is missing from the JSON stay null instead of defaulting to 0 or
     * false, so callers must null-check before unboxing.
     */
    @SerializedName("followings_count")
    @Expose
    private Integer followings_count;
    @SerializedName("followers_count")
    @Expose
    private Integer followers_count;
    @SerializedName("accepted")
    @Expose
    private Boolean accepted;
    @SerializedName("rejected")
    @Expose
    private Boolean rejected;

    @SerializedName("is_request")
    @Expose
    private Boolean is_request;

    /**
     * Setters only assign, and nothing here keeps the flags consistent with each other, so
     * accepted and rejected can both be true at once.
     */
    public void setIs_request(Boolean is_request) {
        this.is_request = is_request;
    }

    public Boolean getIs_request() {
        return is_request;
    }

    public void setRejected(Boolean rejected) {
        this.rejected = rejected;
    }

    public Boolean getRejected() {
        return rejected;
    }

    public void setFollowers_count(Integer followers_count) {
        this.followers_count = followers_count;
    }

    public Integer getFollowers_count() {
        return followers_count;
    }


    public void setAccepted(Boolean accepted) {
        this.accepted = accepted;
    }

    public Boolean getAccepted() {
        return accepted;
    }

    public void setFollowings_count(Integer followings_count) {
        this.followings_count = followings_count;
    }

    public Integer getFollowings_count() {
        return followings_count;
    }
}
