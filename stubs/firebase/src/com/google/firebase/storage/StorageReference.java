// Stand-in for Firebase Storage (not served by any registry here): a file path in the backend replacement's storage.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.StandIn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class StorageReference {
    private final FirebaseStorage storage;
    private final List<String> path;

    StorageReference(FirebaseStorage storage, List<String> path) {
        this.storage = storage;
        this.path = path;
    }

    /** A path below this one ("a" or "a/b.jpg"). */
    public StorageReference child(String pathString) {
        List<String> child = new ArrayList<>(path);
        for (String name : pathString.split("/")) {
            if (!name.isEmpty()) {
                child.add(name);
            }
        }
        return new StorageReference(storage, child);
    }

    /** Uploads the file or content Uri here; progress and the outcome arrive on the main thread. */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask(storage.url(path), uri);
        storage.executor.execute(task::upload);
        return task;
    }

    /** The http URL of the stored file on this machine; fails when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        HttpUrl url = storage.url(path);
        TaskCompletionSource<Uri> done = new TaskCompletionSource<>();
        storage.executor.execute(() -> {
            try (Response response = StandIn.http().newCall(new Request.Builder().url(url).head().build()).execute()) {
                if (response.isSuccessful()) {
                    done.setResult(Uri.parse(url.toString()));
                } else {
                    done.setException(new IOException("HTTP " + response.code() + " for " + url));
                }
            } catch (IOException | RuntimeException e) {
                done.setException(e);
            }
        });
        return done.getTask();
    }
}
