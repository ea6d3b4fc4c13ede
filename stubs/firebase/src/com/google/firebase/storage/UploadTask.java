// Stand-in for Firebase Storage (not served by any registry here): one upload to the backend replacement, a Task that also reports progress.
package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    private static final int CHUNK = 32 * 1024;

    private final HttpUrl url;
    private final Uri uri;
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final Task<TaskSnapshot> task = source.getTask();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    UploadTask(HttpUrl url, Uri uri) {
        this.url = url;
        this.uri = uri;
    }

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    /** Runs on a background thread: sends the bytes in chunks, reporting after each one. */
    void upload() {
        try {
            // The whole file is read into memory before any byte is sent, so a large file needs
            // that much heap, while Firebase Storage sends it in resumable chunks.
            byte[] data = read();
            RequestBody body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return null; // the server tells the type by the name
                }

                @Override
                public long contentLength() {
                    return data.length;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    for (int sent = 0; sent < data.length; ) {
                        int n = Math.min(CHUNK, data.length - sent);
                        sink.write(data, sent, n);
                        sink.flush();
                        sent += n;
                        // Progress counts bytes flushed to the connection, so it can reach the
                        // total before the server has answered.
                        TaskSnapshot progress = new TaskSnapshot(sent, data.length);
                        main.post(() -> {
                            for (OnProgressListener<? super TaskSnapshot> l : progressListeners) {
                                l.onProgress(progress);
                            }
                        });
                    }
                }
            };
            try (Response response = StandIn.http().newCall(new Request.Builder().url(url).put(body).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " uploading to " + url);
                }
            }
            source.setResult(new TaskSnapshot(data.length, data.length));
        } catch (IOException | RuntimeException e) {
            source.setException(e);
        }
    }

    private byte[] read() throws IOException {
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : StandIn.app().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[CHUNK];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        // Nothing here can cancel or pause an upload, so this stays false, unlike Firebase's
        // UploadTask, which offers cancel and pause.
        return task.isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return task.getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> continuation) {
        return task.continueWithTask(continuation);
    }
}
