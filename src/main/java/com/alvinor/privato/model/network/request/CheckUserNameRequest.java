/*
 * Gson body with one key; for example, new CheckUserNameRequest("ann") writes {"username":"ann"}.
 */
package com.alvinor.privato.model.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckUserNameRequest {

    @SerializedName("username")
    @Expose
    String username;

    public CheckUserNameRequest(String username) {
        this.username = username;
    }
}
