/*
 * User record returned when adding a user, holding identity, mobile contact, public profile image
 * and chat account fields. Gson binds each private field to the snake_case key in its annotation,
 * e.g. full_name to mFullName, and the getters and setters expose them under plain names.
 */
package com.alvinor.privato.model.network.response.adduser;

import com.google.gson.annotations.SerializedName;

public class Data {
    /**
     * Country code and mobile are text, so leading zeros and signs are kept as sent.
     */
    @SerializedName("country_code")
    private String mCountryCode;
    @SerializedName("full_name")
    private String mFullName;
    @SerializedName("id")
    private Long mId;
    /**
     * Read from is_active as a number rather than a boolean, and any value is stored unchecked.
     */
    @SerializedName("is_active")
    private Long mIsActive;
    @SerializedName("mobile")
    private String mMobile;
    /**
     * The image arrives as base64 text and is kept undecoded.
     */
    @SerializedName("public_image_base64")
    private String mPublicImageBase64;
    @SerializedName("public_image_thumb_url")
    private String mPublicImageThumbUrl;
    @SerializedName("public_image_url")
    private String mPublicImageUrl;
    @SerializedName("public_status")
    private String mPublicStatus;
    @SerializedName("username")
    private String mUsername;
    /**
     * Boxed like mId and mIsActive, so an absent key leaves it null.
     */
    @SerializedName("xmpp_user_id")
    private Long mXmppUserId;

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String fullName) {
        mFullName = fullName;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public Long getIsActive() {
        return mIsActive;
    }

    public void setIsActive(Long isActive) {
        mIsActive = isActive;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    /**
     * Returns Object though the field is a String, so callers need a cast to use the text; the two
     * image getters below do the same.
     */
    public Object getPublicImageBase64() {
        return mPublicImageBase64;
    }

    public void setPublicImageBase64(String publicImageBase64) {
        mPublicImageBase64 = publicImageBase64;
    }

    public Object getPublicImageThumbUrl() {
        return mPublicImageThumbUrl;
    }

    public void setPublicImageThumbUrl(String publicImageThumbUrl) {
        mPublicImageThumbUrl = publicImageThumbUrl;
    }

    public Object getPublicImageUrl() {
        return mPublicImageUrl;
    }

    public void setPublicImageUrl(String publicImageUrl) {
        mPublicImageUrl = publicImageUrl;
    }

    public String getPublicStatus() {
        return mPublicStatus;
    }

    public void setPublicStatus(String publicStatus) {
        mPublicStatus = publicStatus;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public Long getXmppUserId() {
        return mXmppUserId;
    }

    public void setXmppUserId(Long xmppUserId) {
        mXmppUserId = xmppUserId;
    }
}
