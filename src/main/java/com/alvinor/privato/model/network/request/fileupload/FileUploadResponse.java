package com.alvinor.privato.model.network.request.fileupload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of PUT /fileupload: the stored file name and the name of its thumbnail.
 */
public class FileUploadResponse {

    @SerializedName("status")
    @Expose
    private Long mStatus;
    @SerializedName("url")
    @Expose
    private String mUrl;
    @SerializedName("thumb")
    @Expose
    private String mThumb;

    public Long getStatus() {
        return mStatus;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getThumb() {
        return mThumb;
    }
}
