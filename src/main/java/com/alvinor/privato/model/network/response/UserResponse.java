package com.alvinor.privato.model.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GET /user/{mobile} and POST /user; also kept as JSON under the "reg_response"
 * preference.
 */
public class UserResponse {

    @SerializedName("status")
    @Expose
    private Long mStatus;
    @SerializedName("data")
    @Expose
    private Data mData;

    public Long getStatus() {
        return mStatus;
    }

    public Data getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "UserResponse{" +
                "status=" + mStatus +
                ", data=" + mData +
                '}';
    }
}
