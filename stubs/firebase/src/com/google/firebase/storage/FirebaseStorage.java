// Stand-in for Firebase Storage (not served by any registry here): keeps the files in the backend replacement over HTTP (PUT/GET /firebase/storage/<path>).
package com.google.firebase.storage;

import com.google.firebase.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "firebase-storage");
        t.setDaemon(true);
        return t;
    });

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The root of the stored files. */
    public StorageReference getReference() {
        return new StorageReference(this, new ArrayList<>());
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    /** <server_url>/firebase/storage/<path>, each name escaped. */
    HttpUrl url(List<String> path) {
        HttpUrl.Builder url = StandIn.serverUrl().newBuilder().addPathSegment("firebase").addPathSegment("storage");
        for (String name : path) {
            url.addPathSegment(name);
        }
        return url.build();
    }
}
