/*
 * Gson fills each private field of the user record from the JSON key named in its @SerializedName.
 * The getters return the parsed values unchanged, and any of them is null when its key is missing
 * from the reply.
 */
package com.alvinor.privato.model.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One user as the server sends it. The follower counts are kept as text because they go straight
 * into TextView.setText; Gson reads the JSON numbers into these String fields.
 */
public class Data {

    /**
     * Long rather than long, so an absent id stays null instead of becoming 0.
     */
    @SerializedName("id")
    @Expose
    private Long mId;
    @SerializedName("mobile")
    @Expose
    private String mMobile;
    /**
     * Country code and mobile number come from two separate keys, and neither is derived from the
     * other.
     */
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
    @SerializedName("followers_count")
    @Expose
    private String mFollowersCount;
    @SerializedName("followings_count")
    @Expose
    private String mFollowingsCount;

    public Long getId() {
        return mId;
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

    /**
     * This and setPublicStatus are the only setters, so a parsed record can take a new name or
     * status without being parsed again.
     */
    public void setFullName(String fullName) {
        mFullName = fullName;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPublicStatus() {
        return mPublicStatus;
    }

    public void setPublicStatus(String publicStatus) {
        mPublicStatus = publicStatus;
    }

    public String getPublicImageUrl() {
        return mPublicImageUrl;
    }

    public String getPublicImageThumbUrl() {
        return mPublicImageThumbUrl;
    }

    public String getFollowersCount() {
        return mFollowersCount;
    }

    public String getFollowingsCount() {
        return mFollowingsCount;
    }
}
