package com.alvinor.privato.model.network.response.contact;

import com.alvinor.privato.model.network.response.Data;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One contact of GET /user/getcontacts: a user as the server sends it, with its user_id and
 * accepted, which is 1 when chatting with this user is allowed.
 */
public class Contact extends Data {

    @SerializedName("accepted")
    @Expose
    private Long mAccepted;
    @SerializedName("user_id")
    @Expose
    private Long mUserId;

    public boolean canChat() {
        return mAccepted == 1;
    }

    public Long getUserId() {
        return mUserId;
    }
}
