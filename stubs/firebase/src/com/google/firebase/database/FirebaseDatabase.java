// Stand-in for Firebase Realtime Database (not served by any registry here): keeps the data in the backend replacement over HTTP (GET/PUT /firebase/db/<path>), so app instances share it.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.StandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FirebaseDatabase {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static FirebaseDatabase instance;

    private final Context app;
    private final HttpUrl base;
    // One thread: reads and writes reach the server in the order they were asked for.
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "firebase-database");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Listening> listening = new ArrayList<>();

    private FirebaseDatabase(Context app) {
        this.app = app;
        this.base = StandIn.serverUrl().newBuilder().addPathSegment("firebase").addPathSegment("db").build();
    }

    /** One per application (a test's new application gets a new one, without the old listeners). */
    public static synchronized FirebaseDatabase getInstance() {
        Context app = StandIn.app();
        if (instance == null || instance.app != app) {
            if (instance != null) {
                instance.executor.shutdown();
            }
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.keys(new ArrayList<>(), path));
    }

    void read(List<String> path, ValueEventListener listener) {
        executor.execute(() -> {
            try {
                DataSnapshot snapshot = new DataSnapshot(call(new Request.Builder().url(url(path)).get()));
                main.post(() -> listener.onDataChange(snapshot));
            } catch (IOException | RuntimeException e) {
                // Network and HTTP failures reach onCancelled here, while Firebase itself waits
                // and retries while offline and cancels a listener only when the server refuses
                // the read, as on a permission error.
                main.post(() -> listener.onCancelled(new DatabaseError(e.toString())));
            }
        });
    }

    void listen(List<String> path, ValueEventListener listener) {
        synchronized (listening) {
            listening.add(new Listening(path, listener));
        }
        read(path, listener);
    }

    void unlisten(List<String> path, ValueEventListener listener) {
        synchronized (listening) {
            listening.removeIf(l -> l.listener == listener && l.path.equals(path));
        }
    }

    /** Sets the value at path (null removes it), then reads again for every listener at, above or below it. */
    Task<Void> write(List<String> path, JsonElement value) {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        executor.execute(() -> {
            try {
                call(new Request.Builder().url(url(path)).put(RequestBody.create(JSON, value.toString())));
            } catch (IOException | RuntimeException e) {
                done.setException(e);
                return;
            }
            done.setResult(null);
            // Listeners learn of a write only after the server has accepted it, and only writes
            // from this process count, while Firebase raises local events at once and also reports
            // changes made by other clients.
            List<Listening> affected = new ArrayList<>();
            synchronized (listening) {
                for (Listening l : listening) {
                    if (startsWith(l.path, path) || startsWith(path, l.path)) {
                        affected.add(l);
                    }
                }
            }
            for (Listening l : affected) {
                read(l.path, l.listener);
            }
        });
        return done.getTask();
    }

    private JsonElement call(Request.Builder request) throws IOException {
        try (Response response = StandIn.http().newCall(request.build()).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + response.request().url() + ": " + body);
            }
            return new JsonParser().parse(body);
        }
    }

    private HttpUrl url(List<String> path) {
        HttpUrl.Builder url = base.newBuilder();
        for (String key : path) {
            url.addPathSegment(key);
        }
        return url.build();
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private static final class Listening {
        final List<String> path;
        final ValueEventListener listener;

        Listening(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
