package com.alvinor.privato.model.network.response.contact;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One contact of GET /user/getcontacts. accepted is 1 when chatting with this user is allowed.
 */
public class Contact {

    @SerializedName("accepted")
    @Expose
    private Long mAccepted;
    @SerializedName("user_id")
    @Expose
    private Long mUserId;
    @SerializedName("mobile")
    @Expose
    private String mMobile;
    @SerializedName("country_code")
    @Expose
    private String mCountryCode;
    @SerializedName("full_name")
    @Expose
    private String mFullName;
    @SerializedName("username")
    @Expose
    private String mUsername;
    @SerializedName("public_status")
    @Expose
    private String mPublicStatus;
    @SerializedName("public_image_url")
    @Expose
    private String mPublicImageUrl;
    @SerializedName("public_image_thumb_url")
    @Expose
    private String mPublicImageThumbUrl;

    public boolean canCat() {
        return mAccepted == 1;
    }

    public Long getUserId() {
        return mUserId;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getFullName() {
        return mFullName;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPublicStatus() {
        return mPublicStatus;
    }

    public String getPublicImageUrl() {
        return mPublicImageUrl;
    }

    public String getPublicImageThumbUrl() {
        return mPublicImageThumbUrl;
    }
}
