// Stand-in for Velocity (com.rw.velocity, not served by any registry here): HTTP requests over OkHttp on a small thread pool, answered on the main thread.
package com.rw.velocity;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class Velocity {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService executor;

    private Velocity() {
    }

    public enum ContentType {
        JSON("application/json; charset=utf-8");

        private final String mediaType;

        ContentType(String mediaType) {
            this.mediaType = mediaType;
        }
    }

    public interface ResponseListener {
        void onVelocitySuccess(Response response);

        void onVelocityFailed(Response response);
    }

    public static class Response {
        // The response text, or the failure's message when no response arrived.
        public final String body;

        Response(String body) {
            this.body = body;
        }
    }

    public static synchronized void initialize(int maxThreads) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(maxThreads);
        }
    }

    public static RequestBuilder post(String url) {
        return new RequestBuilder(url, "POST");
    }

    public static class RequestBuilder {
        private final String url;
        private final String method;
        private String body = "";
        private ContentType contentType = ContentType.JSON;

        RequestBuilder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public RequestBuilder withBody(String body, ContentType contentType) {
            this.body = body;
            this.contentType = contentType;
            return this;
        }

        public void connect(ResponseListener listener) {
            initialize(1);
            executor.execute(() -> {
                boolean ok;
                String text;
                try {
                    Request request = new Request.Builder()
                            .url(url)
                            .method(method, RequestBody.create(MediaType.get(contentType.mediaType), body))
                            .build();
                    try (okhttp3.Response response = CLIENT.newCall(request).execute()) {
                        ok = response.isSuccessful();
                        text = response.body().string();
                    }
                } catch (IOException | IllegalArgumentException e) {
                    ok = false;
                    text = String.valueOf(e.getMessage());
                }
                Response response = new Response(text);
                if (ok) {
                    MAIN.post(() -> listener.onVelocitySuccess(response));
                } else {
                    MAIN.post(() -> listener.onVelocityFailed(response));
                }
            });
        }
    }
}
