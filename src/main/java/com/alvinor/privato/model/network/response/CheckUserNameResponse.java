/*
 * Reply to a username check, with public fields filled by Gson from the keys status, use and
 * error.
 */
package com.alvinor.privato.model.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckUserNameResponse {

    @SerializedName("status")
    @Expose
    public int status;
    @SerializedName("use")
    @Expose
    public boolean use;
    @SerializedName("error")
    @Expose
    public String error;

    @Override
    public String toString() {
        // Quotes error, e.g. CheckUserNameResponse{status=1, use=false, error='x'}.
        return "CheckUserNameResponse{" +
                "status=" + status +
                ", use=" + use +
                ", error='" + error + '\'' +
                '}';
    }
}
