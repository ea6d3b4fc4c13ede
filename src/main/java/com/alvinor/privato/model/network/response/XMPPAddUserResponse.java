/*
 * Reply to creating a chat account: error, message, status and the new account id, mapped by Gson
 * from the keys named in the annotations.
 */
package com.alvinor.privato.model.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class XMPPAddUserResponse {
    @SerializedName("error")
    @Expose
    private String mError;
    @SerializedName("message")
    @Expose
    private String mMessage;
    /**
     * Status and the id are boxed, so a key absent from the JSON leaves null, not zero; check
     * before unboxing.
     */
    @SerializedName("status")
    @Expose
    private Long mStatus;
    @SerializedName("xmppUserId")
    @Expose
    private Long mXmppUserId;

    public String getError() {
        return mError;
    }

    public void setError(String error) {
        mError = error;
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

    public Long getXmppUserId() {
        return mXmppUserId;
    }

    public void setXmppUserId(Long xmppUserId) {
        mXmppUserId = xmppUserId;
    }
}
