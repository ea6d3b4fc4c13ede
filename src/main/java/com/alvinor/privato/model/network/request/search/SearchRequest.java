/*
 * Search body that Gson writes as a JSON object with the single key query, set once by the
 * constructor.
 */
package com.alvinor.privato.model.network.request.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchRequest {

    @SerializedName("query")
    @Expose
    String query;

    public SearchRequest(String query) {
        this.query = query;
    }
}
