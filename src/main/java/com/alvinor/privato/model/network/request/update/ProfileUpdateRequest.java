/*
 * Gson writes this request body with the keys id, name and public_status. All three are set only
 * through the constructor, and only name and status can be read back afterwards.
 */
package com.alvinor.privato.model.network.request.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of PATCH /user.
 */
public class ProfileUpdateRequest {

    @SerializedName("id")
    @Expose
    Long id;

    @SerializedName("name")
    @Expose
    String name;

    @SerializedName("public_status")
    @Expose
    String publicStatus;

    public ProfileUpdateRequest(Long id, String name, String publicStatus) {
        this.id = id;
        this.name = name;
        this.publicStatus = publicStatus;
    }

    public String getName() {
        return name;
    }

    public String getPublicStatus() {
        return publicStatus;
    }
}
