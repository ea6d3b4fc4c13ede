/*
 * Reply to a profile update, of which Gson keeps only the status; getStatus returns null when that
 * key is absent.
 */
package com.alvinor.privato.model.network.request.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileUpdateResponse {

    @SerializedName("status")
    @Expose
    private Long mStatus;

    public Long getStatus() {
        return mStatus;
    }
}
