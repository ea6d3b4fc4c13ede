// Stand-in for Firebase Realtime Database (not served by any registry here): the callback of a read of one path.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
