/*
 * Describes one friend-request entry as Gson maps it from JSON: the other user's id, names,
 * country code, mobile, status text and image references. It also holds an accepted marker that
 * arrives as a number and is read back as a boolean. Instances are filled by deserialisation or by
 * the setters and then read through the getters.
 */
package com.alvinor.privato.model.network.response.friendrequests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendRequest {

    @SerializedName("accepted")
    @Expose
    private Long mAccepted;
    @SerializedName("country_code")
    @Expose
    private String mCountryCode;
    @SerializedName("full_name")
    @Expose
    private String mFullName;
    @SerializedName("mobile")
    @Expose
    private String mMobile;
    /**
     * Typed as Object, so Gson fills it with whatever JSON value arrives: null, a String, a Double
     * for a number, or a map or list for nested JSON. Callers must check its runtime type before
     * using it.
     */
    @SerializedName("public_image_base64")
    @Expose
    private Object mPublicImageBase64;
    @SerializedName("public_image_thumb_url")
    @Expose
    private String mPublicImageThumbUrl;
    @SerializedName("public_image_url")
    @Expose
    private String mPublicImageUrl;
    @SerializedName("public_status")
    @Expose
    private String mPublicStatus;
    @SerializedName("user_id")
    @Expose
    private Long mUserId;
    @SerializedName("username")
    @Expose
    private String mUsername;

    /**
     * Only a value of exactly 1 counts as accepted, so 0 or 2 both give false. If the key was
     * absent the field is null, and unboxing it for the comparison throws NullPointerException;
     * call this only on entries that carry the flag.
     */
    public boolean isAccepted() {
        return mAccepted == 1 ? true : false;
    }

    public void setAccepted(Long accepted) {
        mAccepted = accepted;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String CountryCode) {
        mCountryCode = CountryCode;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String FullName) {
        mFullName = FullName;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public Object getPublicImageBase64() {
        return mPublicImageBase64;
    }

    public void setPublicImageBase64(Object PublicImageBase64) {
        mPublicImageBase64 = PublicImageBase64;
    }

    public String getPublicImageThumbUrl() {
        return mPublicImageThumbUrl;
    }

    public void setPublicImageThumbUrl(String PublicImageThumbUrl) {
        mPublicImageThumbUrl = PublicImageThumbUrl;
    }

    public String getPublicImageUrl() {
        return mPublicImageUrl;
    }

    public void setPublicImageUrl(String PublicImageUrl) {
        mPublicImageUrl = PublicImageUrl;
    }

    public String getPublicStatus() {
        return mPublicStatus;
    }

    public void setPublicStatus(String PublicStatus) {
        mPublicStatus = PublicStatus;
    }

    public Long getUserId() {
        return mUserId;
    }

    public void setUserId(Long UserId) {
        mUserId = UserId;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String Username) {
        mUsername = Username;
    }

}
