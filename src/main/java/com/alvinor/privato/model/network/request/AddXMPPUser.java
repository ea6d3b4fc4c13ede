/*
 * Request body for creating a chat account; Gson writes the two fields under the JSON keys
 * username and password.
 */
package com.alvinor.privato.model.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddXMPPUser {

    /**
     * The Java name differs from the key, so renaming the field leaves the JSON unchanged, while
     * changing the annotation changes it.
     */
    @SerializedName("username")
    @Expose
    String xmppUsername;

    @SerializedName("password")
    @Expose
    String password;


    public AddXMPPUser(String xmppUsername, String password) {
        this.xmppUsername = xmppUsername;
        this.password = password;
    }

    public String getXmppUsername() {
        return xmppUsername;
    }

    public void setXmppUsername(String xmppUsername) {
        this.xmppUsername = xmppUsername;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
