/*
 * Request body that Gson turns into JSON under the snake_case keys in the annotations. The Gson
 * shown is built with no Expose filter, so all five fields are written either way; a null String
 * field is left out.
 */
package com.alvinor.privato.model.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /user. The country code is sent as a number, without "+".
 */
public class AddUserRequest {

    @SerializedName("mobile")
    @Expose
    String mobile;

    @SerializedName("username")
    @Expose
    String username;

    @SerializedName("country_code")
    @Expose
    int countryCode;

    @SerializedName("full_name")
    @Expose
    String fullName;

    @SerializedName("about")
    @Expose
    String about;

    public AddUserRequest(String mobile, String username, int countryCode, String fullName, String about) {
        this.mobile = mobile;
        this.username = username;
        this.countryCode = countryCode;
        this.fullName = fullName;
        this.about = about;
    }
}
