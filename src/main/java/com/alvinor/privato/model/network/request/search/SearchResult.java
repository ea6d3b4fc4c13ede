/*
 * Search reply as Gson reads it: a status and a list of users in the Data shape. Only the list has
 * a getter, and toString prints both.
 */
package com.alvinor.privato.model.network.request.search;

import com.alvinor.privato.model.network.response.Data;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResult {

    @SerializedName("status")
    @Expose
    private Long mStatus;
    @SerializedName("data")
    @Expose
    private List<Data> mData;

    /**
     * Null, not an empty list, when the reply has no data key.
     */
    public List<Data> getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "SearchResult{" +
                "status=" + mStatus +
                ", data=" + mData +
                '}';
    }
}
