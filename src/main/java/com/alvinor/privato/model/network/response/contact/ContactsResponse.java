/*
 * Contacts reply in which Gson reads the data array into Contact objects; getData is null when the
 * key is absent.
 */
package com.alvinor.privato.model.network.response.contact;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactsResponse {

    @SerializedName("data")
    private List<Contact> mData;

    public List<Contact> getData() {
        return mData;
    }
}
