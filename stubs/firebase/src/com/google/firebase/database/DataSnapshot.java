// Stand-in for Firebase Realtime Database (not served by any registry here): the JSON value read at one path, mapped to the app's types on demand.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value == null ? JsonNull.INSTANCE : value;
    }

    /** The value as valueType (bean properties for the app's classes); null when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) BeanMapper.fromJson(value, valueType);
    }

    /** The children of an object, in key order; none for a leaf or nothing. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value.isJsonObject()) {
            for (String key : BeanMapper.sortedKeys(value.getAsJsonObject())) {
                children.add(new DataSnapshot(value.getAsJsonObject().get(key)));
            }
        }
        return children;
    }
}
