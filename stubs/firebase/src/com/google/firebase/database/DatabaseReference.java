// Stand-in for Firebase Realtime Database (not served by any registry here): a path in the data kept by the backend replacement.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** A path below this one ("a" or "a/b"); '.', '#', '$', '[' and ']' are not allowed in keys. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, keys(new ArrayList<>(path), pathString));
    }

    /** Every read asks the server, so there is no cache to keep. */
    public void keepSynced(boolean keepSynced) {
    }

    /** Writes value (a String, number, Boolean, Map, List or bean) here; null removes it. */
    public Task<Void> setValue(Object value) {
        return database.write(path, BeanMapper.toJson(value));
    }

    /** Reads once; the listener is called on the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.read(path, listener);
    }

    /** Reads now, and again whenever this process writes at, above or below this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /** Stops calling a listener that addValueEventListener attached at this path. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    static List<String> keys(List<String> keys, String pathString) {
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            for (char c : key.toCharArray()) {
                if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']') {
                    throw new DatabaseException("Invalid path: " + pathString
                            + ". Keys must not contain '.', '#', '$', '[', or ']'");
                }
            }
            keys.add(key);
        }
        return keys;
    }
}
