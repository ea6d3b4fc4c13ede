/*
 * Seeds users, posts and Realtime Database entries over HTTP, then starts ViewPostActivity and
 * UserListActivity directly from Intents built here and checks what their RecyclerViews list.
 * Users and posts are created with POST requests to the server at BACKEND, and database entries
 * with PUT requests under /firebase/db. The send method carries all of these requests and turns a
 * non-2xx reply into an IOException. Each test waits with TestSupport.waitFor for the screen's
 * asynchronous loads, reads the rows through rowTexts, and finishes its activity at the end.
 */
package com.alvinor.privato.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.AppTestRunner;
import com.alvinor.privato.R;
import com.alvinor.privato.TestSupport;
import com.alvinor.privato.model.user.Requests;
import com.alvinor.privato.post.ViewPostActivity;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** J23: the screens nothing starts, started by their Intents. */
@RunWith(AppTestRunner.class)
public class UnopenedScreensTest {
    /**
     * Every request in this class resolves against this fixed local address and port.
     */
    private static final HttpUrl BACKEND = HttpUrl.get("http://127.0.0.1:3000/");
    /**
     * The content type sent with every non-null body from send.
     */
    private static final MediaType JSON = MediaType.get("application/json");
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void setUp() throws IOException {
        TestSupport.startBackend();
        // A phone creates the manifest's providers at app start; Robolectric leaves them out, and
        TestSupport.newProcess();
    }

    /**
     * A null body is passed to OkHttp as null, which OkHttp accepts only for methods such as GET
     * that take no body. The whole reply is read as text before the status is checked, so a
     * failure message can carry the server's error body.
     */
    private String send(String method, HttpUrl url, String body) throws IOException {
        Request.Builder b = new Request.Builder().url(url);
        b.method(method, body == null ? null : RequestBody.create(JSON, body));
        // Try-with-resources closes the response even when the IOException below is thrown, which
        // releases the connection.
        try (Response r = http.newCall(b.build()).execute()) {
            String text = r.body().string();
            if (!r.isSuccessful()) throw new IOException(method + " " + url + ": " + r.code() + " " + text);
            return text;
        }
    }

    /** Signs a user up as PhotoNameActivity does (POST /user); returns the reply (a UserResponse). */
    private JsonObject signUp(String mobile, String fullName) throws IOException {
        JsonObject b = new JsonObject();
        b.addProperty("mobile", mobile);
        // The username is built from the mobile, so distinct mobiles always give distinct
        // usernames.
        b.addProperty("username", "u" + mobile);
        b.addProperty("country_code", "91");
        b.addProperty("full_name", fullName);
        b.addProperty("about", "hi");
        return new JsonParser().parse(send("POST", BACKEND.resolve("/user"), b.toString())).getAsJsonObject();
    }

    private void textPost(JsonObject user, String text) throws IOException {
        JsonObject b = new JsonObject();
        // The new user's id is read from data.id of the sign-up reply. The post's own reply is
        // discarded; only its success is checked inside send.
        b.addProperty("userId", user.getAsJsonObject("data").get("id").getAsLong());
        b.addProperty("post_type", "text");
        b.addProperty("text", text);
        send("POST", BACKEND.resolve("/user/post"), b.toString());
    }

    private void firebasePut(String json, String... path) throws IOException {
        // Each path element becomes one URL segment, so the elements users and +91<number> give
        // /firebase/db/users/+91<number>.
        HttpUrl.Builder url = BACKEND.newBuilder().addPathSegment("firebase").addPathSegment("db");
        for (String key : path) url.addPathSegment(key);
        send("PUT", url.build(), json);
    }

    /**
     * Reads the TextView with the given id from each row that is currently attached, in child
     * order. Rows that are not attached are missed, and a row without that view throws a
     * NullPointerException.
     */
    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void viewPostListsTheUsersPostsAndLikesOne() throws IOException {
        String ownerMobile = TestSupport.newNumber();
        JsonObject owner = signUp(ownerMobile, "Posting Owner");
        String myMobile = TestSupport.newNumber();
        JsonObject me = signUp(myMobile, "Viewer");
        // The posts are made in this order, so a newest-first list shows "second words" before
        // "first words", as asserted below.
        textPost(owner, "first words");
        textPost(owner, "second words");
        // Makes the viewer the signed-in user. The whole sign-up reply is stored as JSON, and the
        // number as country code 91 followed by the mobile, with no "+".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("reg_response", me.toString())
                .putString("number", "91" + myMobile)
                .apply();

        // The extra "other" carries the owner's bare mobile, without the country code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPostActivity.class).putExtra("other", ownerMobile);
        ViewPostActivity screen = Robolectric.buildActivity(ViewPostActivity.class, intent).setup().get();
        RecyclerView posts = screen.findViewById(R.id.posts);
        // The posts load asynchronously, so the test waits until exactly two rows are attached.
        TestSupport.waitFor("the owner's posts", () -> posts.getChildCount() == 2, 10000);
        assertEquals(Arrays.asList("second words", "first words"), rowTexts(posts, R.id.post_text));
        assertEquals(Arrays.asList("Posting Owner", "Posting Owner"), rowTexts(posts, R.id.uploader_name));

        // Row 1 is the older post, "first words"; liking it must leave row 0 unliked.
        View row = posts.getChildAt(1);
        row.findViewById(R.id.like_unchecked).performClick();
        // Child 1 is read again on every poll, because the row view may be rebound or replaced
        // after the like.
        TestSupport.waitFor("the like to show", () -> posts.getChildAt(1).findViewById(R.id.like_checked).getVisibility() == View.VISIBLE, 10000);
        // A single like, from the viewer, gives the count text "1".
        assertEquals("1", ((TextView) posts.getChildAt(1).findViewById(R.id.like_checked_text)).getText().toString());
        assertEquals(View.VISIBLE, posts.getChildAt(0).findViewById(R.id.like_unchecked).getVisibility());
        screen.finish();
    }

    @Test
    public void userListListsTheUsersWhoseRequestsAreOpenOrAccepted() throws Exception {
        // The signed-in user's key takes the "+91..." form, which is also the form used for the
        // askers' keys.
        String me = "+91" + TestSupport.newNumber();
        String[] keys = new String[3];
        String[] names = {"Asking Ann", "Accepted Bob", "Rejected Cy"};
        // Seeds users/<key> and requests/<me>/r<i> for each asker. The status is i+1, so Ann gets
        // 1, Bob 2 and Cy 3. Cy, with status 3, is the rejected request that must not be listed.
        for (int i = 0; i < 3; i++) {
            String mobile = TestSupport.newNumber();
            keys[i] = "+91" + mobile;
            firebasePut("{\"name\":\"" + names[i] + "\",\"userName\":\"u" + mobile + "\",\"countryCode\":\"91\",\"mobileNumber\":\"" + mobile + "\"}", "users", keys[i]);
            firebasePut("{\"status\":" + (i + 1) + ",\"requestedBy\":\"" + keys[i] + "\"}", "requests", me, "r" + i);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class).putExtra("user", me);
        UserListActivity screen = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.requests);
        // Only Ann and Bob are expected. The names are compared as sets, so their row order does
        // not matter.
        TestSupport.waitFor("the requesting users", () -> list.getChildCount() == 2, 10000);
        assertEquals(new HashSet<>(Arrays.asList("Asking Ann", "Accepted Bob")), new HashSet<>(rowTexts(list, R.id.roster_name)));

        // Dee's and Eve's requests come in one after the other: two changes, the second while the
        // users of the first are still being looked up.
        String dee = TestSupport.newNumber(), eve = TestSupport.newNumber();
        firebasePut("{\"name\":\"Asking Dee\",\"userName\":\"u" + dee + "\",\"countryCode\":\"91\",\"mobileNumber\":\"" + dee + "\"}", "users", "+91" + dee);
        firebasePut("{\"name\":\"Asking Eve\",\"userName\":\"u" + eve + "\",\"countryCode\":\"91\",\"mobileNumber\":\"" + eve + "\"}", "users", "+91" + eve);
        // These two requests are written through the Firebase client after the screen has loaded,
        // one right after the other.
        for (String asker : new String[]{dee, eve}) {
            Requests request = new Requests();
            request.setStatus(1);
            request.setRequestedBy("+91" + asker);
            FirebaseDatabase.getInstance().getReference("requests").child(me).child("r" + asker).setValue(request);
        }
        TestSupport.waitFor("the new requesting users", () -> rowTexts(list, R.id.roster_name).containsAll(Arrays.asList("Asking Dee", "Asking Eve")), 10000);
        // The sleep and the idle main looper let any late lookup replies run. After that the
        // adapter must hold exactly Ann, Bob, Dee and Eve; a second lookup of the same user adding
        // a duplicate row would push the count above 4.
        Thread.sleep(500);   // any later lookup replies arrive meanwhile
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("each requesting user once", 4, list.getAdapter().getItemCount());
        screen.finish();
    }
}
