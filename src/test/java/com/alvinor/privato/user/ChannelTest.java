/*
 * Tests the contacts tab, user search, another user's profile and the follow requests screen
 * through the real activities, with two to four users created directly on the backend. Each test
 * registers users over HTTP, links them with follow requests that are answered on the server, and
 * then writes reg_response and number into the default preferences so the app starts as one of
 * them, already signed in. Every activity is opened through open, which records its controller so
 * closeScreens can destroy all of them after the test, newest first. Rows are found by the name
 * they display, asynchronous loads are awaited for up to WAIT ms, and results are checked in the
 * views and by asking the backend again.
 */
package com.alvinor.privato.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.AppTestRunner;
import com.alvinor.privato.MainActivity;
import com.alvinor.privato.R;
import com.alvinor.privato.TestSupport;
import com.alvinor.privato.chat.ChatScreenActivity;
import com.alvinor.privato.fragments.Me;
import com.alvinor.privato.more.MoreSettingActivity;
import com.alvinor.privato.more.RequestsActivity;
import com.alvinor.privato.search.SearchActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J7–J10: contacts in the Channel tab, search, another user's profile, follow requests; two or three users on the backend. */
@RunWith(AppTestRunner.class)
public class ChannelTest {
    /**
     * Upper limit in milliseconds for each waitFor; list loads and backend calls finish
     * asynchronously.
     */
    private static final long WAIT = 15000;

    /**
     * Controllers kept in the order they were opened; closeScreens walks the list backwards, so
     * later screens are torn down first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The backend must be running before any screen or http helper is used.
     */
    @Before
    public void backend() throws IOException {
        TestSupport.startBackend();
        TestSupport.newProcess();
    }

    @After
    public void closeScreens() {
        // The tab fragments are static: a screen left open would keep Channel attached to it.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
    }

    /**
     * Builds the screen, runs it through setup, records the controller for teardown, and returns
     * the activity.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void channelTabListsContactsOpensProfileAndChat() throws IOException {
        // register appends a fresh mobile number to each full name, so the names are unique across
        // tests.
        JsonObject ann = register("Ann"), bob = register("Bob"), cy = register("Cy");
        follow(ann, bob, "/user/accept");   // Ann follows Bob, accepted: she may chat with him
        follow(cy, ann, "/user/accept");    // Cy follows Ann: a contact without chat
        signIn(ann);

        MainActivity main = open(MainActivity.class, null);
        RecyclerView list = channelTab(main);
        // Ann has two contacts: Bob, whom she follows, and Cy, who follows her.
        TestSupport.waitFor("contacts", () -> list.getAdapter().getItemCount() == 2, WAIT);

        View bobRow = row(list, name(bob)), cyRow = row(list, name(cy));
        // Only Bob's row shows the chat button; Cy's row keeps it INVISIBLE, so the row keeps its
        // layout.
        assertEquals(View.VISIBLE, bobRow.findViewById(R.id.begin_chat).getVisibility());
        assertEquals(View.INVISIBLE, cyRow.findViewById(R.id.begin_chat).getVisibility());

        bobRow.findViewById(R.id.container).performClick();
        // Tapping the row opens the profile with the user's id, full name, country code and mobile
        // as extras.
        Intent profile = next(main, OtherUserProfile.class);
        assertEquals(id(bob), profile.getLongExtra("userid", 0));
        assertEquals(name(bob), profile.getStringExtra("full_name"));
        assertEquals("91", profile.getStringExtra("country_code"));
        assertEquals(mobile(bob), profile.getStringExtra("mobile"));

        bobRow.findViewById(R.id.begin_chat).performClick();
        Intent chat = next(main, ChatScreenActivity.class);
        // rjid is the chat username: 91 followed by the mobile.
        assertEquals("91" + mobile(bob), chat.getStringExtra("rjid"));
        assertEquals(name(bob), chat.getStringExtra("name"));
    }

    @Test
    public void searchOpensOtherProfileAndOwnRowSwitchesToMe() throws IOException {
        // A unique tag in both names makes the search match exactly these two users.
        String tag = "Q" + TestSupport.newNumber();
        JsonObject ann = register("Ann " + tag), bob = register("Bob " + tag);
        signIn(ann);

        MainActivity main = open(MainActivity.class, null);
        channelTab(main);
        shadowOf(main).clickMenuItem(R.id.search);
        SearchActivity search = open(SearchActivity.class, next(main, SearchActivity.class));

        // The query is lowercased, while the names contain an upper-case Q, so the match must
        // ignore case.
        RecyclerView results = search(search, tag.toLowerCase());
        TestSupport.waitFor("two results", () -> results.getAdapter().getItemCount() == 2, WAIT);
        row(results, name(bob)).performClick();
        Intent profile = next(search, OtherUserProfile.class);
        assertEquals(id(bob), profile.getLongExtra("userid", 0));
        assertEquals(name(bob), profile.getStringExtra("full_name"));
        assertEquals(mobile(bob), profile.getStringExtra("mobile"));

        // Tapping one's own row finishes the search and switches the main screen to the Me
        // fragment at tab position 2.
        row(results, name(ann)).performClick();
        assertTrue(search.isFinishing());
        TestSupport.waitFor("Me tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Me, WAIT);
        assertEquals(2, main.<TabLayout>findViewById(R.id.tabs).getSelectedTabPosition());
    }

    @Test
    public void otherProfileFollowsUnfollowsMessagesAndLikesPosts() throws IOException {
        JsonObject ann = register("Ann"), bob = register("Bob");
        JsonObject post = new JsonObject();
        post.addProperty("userId", id(bob));
        post.addProperty("post_type", "text");
        post.addProperty("text", "hello from Bob");
        // The post is created on the server for Bob, and its id is kept to read back Ann's vote
        // later.
        long postId = http("POST", "/user/post", post).getAsJsonObject("data").get("post_id").getAsLong();
        signIn(ann);
        Intent intent = profileIntent(name(bob));

        OtherUserProfile profile = open(OtherUserProfile.class, intent);
        Button button = profile.findViewById(R.id.follow);
        RecyclerView posts = profile.findViewById(R.id.myposts);
        // Ann does not follow Bob yet, so the button reads follow.
        TestSupport.waitFor("follow button", () -> shows(button, "follow"), WAIT);
        assertEquals(name(bob), profile.<TextView>findViewById(R.id.name).getText().toString());
        // The adapter stays null until the posts have loaded, so the wait checks for it first.
        TestSupport.waitFor("Bob's post", () -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 1, WAIT);
        assertEquals("hello from Bob", text(rowAt(posts, 0), R.id.post_text));

        rowAt(posts, 0).findViewById(R.id.like_unchecked).performClick();
        TestSupport.waitFor("liked", () -> rowAt(posts, 0).findViewById(R.id.like_checked).getVisibility() == View.VISIBLE, WAIT);
        assertEquals("1", text(rowAt(posts, 0), R.id.like_checked_text));
        // A dislike after a like replaces it: the like control goes back to unchecked, and the
        // server then records a dislike only.
        rowAt(posts, 0).findViewById(R.id.dislike_unchecked).performClick();
        TestSupport.waitFor("disliked", () -> rowAt(posts, 0).findViewById(R.id.dislike_checked).getVisibility() == View.VISIBLE, WAIT);
        assertEquals(View.VISIBLE, rowAt(posts, 0).findViewById(R.id.like_unchecked).getVisibility());
        JsonObject seen = http("GET", "/user/singlepost?userId=" + id(ann) + "&postId=" + postId, null).getAsJsonObject("data");
        assertEquals(0, seen.get("liked_by_me").getAsInt());
        assertEquals(1, seen.get("disliked_by_me").getAsInt());

        // Pressing follow sends a pending request and relabels the button un-follow; pressing
        // again withdraws it. The request count comes from the backend each time.
        button.performClick();
        TestSupport.waitFor("request pending", () -> shows(button, "un-follow"), WAIT);
        assertEquals(1, requestsTo(bob).size());
        button.performClick();
        TestSupport.waitFor("request withdrawn", () -> shows(button, "follow"), WAIT);
        assertEquals(0, requestsTo(bob).size());
        button.performClick();
        TestSupport.waitFor("request pending again", () -> shows(button, "un-follow"), WAIT);

        http("POST", "/user/accept", fromTo(ann, bob));   // Bob accepts (J10 does it on his screen)
        // Reopened after the acceptance, the profile shows message instead of follow, and a
        // follower count of 1.
        profile = open(OtherUserProfile.class, intent);
        Button again = profile.findViewById(R.id.follow);
        TestSupport.waitFor("message button", () -> shows(again, "message"), WAIT);
        assertEquals("1", profile.<TextView>findViewById(R.id.followerCount).getText().toString());
        again.performClick();
        Intent chat = next(profile, ChatScreenActivity.class);
        assertEquals("91" + mobile(bob), chat.getStringExtra("rjid"));
        assertEquals(name(bob), chat.getStringExtra("name"));
    }

    @Test
    public void requestsScreenAcceptsAndRejects() throws IOException {
        JsonObject ann = register("Ann"), bob = register("Bob"), cy = register("Cy"), dee = register("Dee");
        // A null answer leaves all three requests to Bob pending.
        follow(ann, bob, null);
        follow(cy, bob, null);
        follow(dee, bob, null);
        signIn(bob);

        MoreSettingActivity more = open(MoreSettingActivity.class, null);
        more.findViewById(R.id.requests).performClick();
        RequestsActivity requests = open(RequestsActivity.class, next(more, RequestsActivity.class));
        RecyclerView list = requests.findViewById(R.id.requests);
        // The list shows only pending requests, so its size drops by one with each answer.
        TestSupport.waitFor("three requests", () -> list.getAdapter().getItemCount() == 3, WAIT);

        // action accepts a request and cancel rejects it; after each answer the list reloads.
        row(list, name(ann)).findViewById(R.id.action).performClick();
        TestSupport.waitFor("list reloaded after accept", () -> list.getAdapter().getItemCount() == 2, WAIT);
        row(list, name(cy)).findViewById(R.id.cancel).performClick();
        TestSupport.waitFor("list reloaded after reject", () -> list.getAdapter().getItemCount() == 1, WAIT);
        http("POST", "/user/unfollow", fromTo(dee, bob));   // Dee withdraws meanwhile
        row(list, name(dee)).findViewById(R.id.action).performClick();
        // Dee's request no longer exists, so accepting it fails and the screen shows a toast.
        TestSupport.waitFor("the failure told", () -> "Failed to accept request".equals(ShadowToast.getTextOfLatestToast()), WAIT);

        // Ann's request ends accepted and Cy's ends rejected, and Bob has no pending requests
        // left.
        JsonObject annToBob = relation(ann, bob), cyToBob = relation(cy, bob);
        assertTrue(annToBob.get("accepted").getAsBoolean());
        assertFalse(cyToBob.get("accepted").getAsBoolean());
        assertTrue(cyToBob.get("rejected").getAsBoolean());
        assertEquals(0, requestsTo(bob).size());
    }

    // ---- the way a user reaches a profile: search for the name, tap the row

    private Intent profileIntent(String name) {
        // Opened with a null Intent, as a user reaches search from the main screen.
        SearchActivity search = open(SearchActivity.class, null);
        RecyclerView results = search(search, name);
        TestSupport.waitFor("search result", () -> results.getAdapter().getItemCount() == 1, WAIT);
        row(results, name).performClick();
        return next(search, OtherUserProfile.class);
    }

    private static RecyclerView channelTab(MainActivity main) {
        // Tab index 1 is Channel. Its list exists only once the fragment is attached, so the test
        // waits for the view to appear.
        main.<TabLayout>findViewById(R.id.tabs).getTabAt(1).select();
        TestSupport.waitFor("Channel tab", () -> main.findViewById(R.id.followings) != null, WAIT);
        return main.findViewById(R.id.followings);
    }

    private static RecyclerView search(SearchActivity search, String query) {
        EditText box = search.findViewById(R.id.search_box);
        box.setText(query);
        // Fires the search action as the keyboard would; the results arrive asynchronously in
        // userresult.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search.findViewById(R.id.userresult);
    }

    // ---- screens

    private static Intent next(Activity from, Class<? extends Activity> expected) {
        // Takes the next started Intent, which also removes it, and fails unless it targets the
        // expected screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lets a frame pass, so the screen lays out the rows it shows. */
    private static void layout() {
        // Advances the main looper by 100 ms so pending layout and posted work can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View rowAt(RecyclerView list, int position) {
        layout();
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, hence the
        // frame first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row whose roster_name shows the name. */
    private static View row(RecyclerView list, String name) {
        layout();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Compares the full displayed text, so a name must match exactly and not just be
            // contained in it.
            if (name.equals(text(row, R.id.roster_name))) return row;
        }
        // Thrown when no row shows the name, so the test fails with that name in the message.
        throw new AssertionError("no row for " + name);
    }

    private static boolean shows(Button button, String label) {
        // contentEquals compares the label with the button's text as characters, whatever
        // CharSequence type the text is.
        return button.getVisibility() == View.VISIBLE && label.contentEquals(button.getText());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // ---- users on the backend, signed in as sign-up leaves them

    private static JsonObject register(String fullName) throws IOException {
        // A fresh number per user keeps the mobile, the username and the full name unique.
        String mobile = TestSupport.newNumber();
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        body.addProperty("username", "u" + mobile);
        body.addProperty("country_code", "91");
        body.addProperty("full_name", fullName + " " + mobile);
        body.addProperty("about", "about " + fullName);
        return http("POST", "/user", body);
    }

    /**
     * Writes what sign-up would leave behind: the registration answer and 91 followed by the
     * mobile. apply updates the in-memory values at once, so screens opened next see them.
     */
    private static void signIn(JsonObject registered) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("reg_response", registered.toString())
                .putString("number", "91" + mobile(registered))
                .apply();
    }

    private static long id(JsonObject user) {
        return user.getAsJsonObject("data").get("id").getAsLong();
    }

    private static String name(JsonObject user) {
        return user.getAsJsonObject("data").get("full_name").getAsString();
    }

    private static String mobile(JsonObject user) {
        return user.getAsJsonObject("data").get("mobile").getAsString();
    }

    private static JsonObject fromTo(JsonObject from, JsonObject to) {
        JsonObject body = new JsonObject();
        body.addProperty("fromUserId", id(from));
        body.addProperty("toUserId", id(to));
        return body;
    }

    /** A follow request from -> to, answered on the backend by answer (null leaves it pending). */
    private static void follow(JsonObject from, JsonObject to, String answer) throws IOException {
        http("POST", "/user/followuser", fromTo(from, to));
        // answer is the backend path that answers the request, such as /user/accept.
        if (answer != null) http("POST", answer, fromTo(from, to));
    }

    private static JsonArray requestsTo(JsonObject user) throws IOException {
        return http("GET", "/user/requests/" + id(user), null).getAsJsonArray("data");
    }

    private static JsonObject relation(JsonObject from, JsonObject to) throws IOException {
        // The relation is the first entry of the request array in the answer.
        return http("POST", "/user/getfollow", fromTo(from, to)).getAsJsonArray("request").get(0).getAsJsonObject();
    }

    private static JsonObject http(String method, String path, JsonObject body) throws IOException {
        // The base address comes from the app's server_url string resource, so the tests reach the
        // same server as the app.
        String base = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status below 300 passes; otherwise the failure message shows the method, the path
        // and the status.
        assertTrue(method + " " + path + " answered " + c.getResponseCode(), c.getResponseCode() < 300);
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            // The answer must be a JSON object; an array or a bare value would throw here.
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
