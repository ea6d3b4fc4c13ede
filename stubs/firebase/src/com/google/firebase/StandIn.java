// Shared by the Firebase stand-ins (Database, Storage, Auth, Instance ID; not served by any registry here): the running application, the backend replacement's address and one HTTP client.
package com.google.firebase;

import android.content.Context;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class StandIn {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private StandIn() {
    }

    /** The application of this process; the app never hands a context to Firebase. */
    public static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }

    /** The app's string resource server_url, read by name. */
    public static HttpUrl serverUrl() {
        Context context = app();
        int id = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        return HttpUrl.get(context.getString(id));
    }

    public static OkHttpClient http() {
        return HTTP;
    }
}
