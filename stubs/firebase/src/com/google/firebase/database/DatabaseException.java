// Stand-in for Firebase Realtime Database (not served by any registry here): a bad path or a value that does not fit the asked type.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
