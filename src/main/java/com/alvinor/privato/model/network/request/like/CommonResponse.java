/*
 * Generic status and message reply read by Gson. getStatus returns null when the reply has no
 * "status", and message is read only by toString, which quotes it.
 */
package com.alvinor.privato.model.network.request.like;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonResponse {

    @SerializedName("status")
    @Expose
    private Long mStatus;
    @SerializedName("message")
    @Expose
    private String mMessage;

    public Long getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "CommonResponse{" +
                "status=" + mStatus +
                ", message='" + mMessage + '\'' +
                '}';
    }
}
