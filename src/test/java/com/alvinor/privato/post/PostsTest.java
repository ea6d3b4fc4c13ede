/*
 * Instrumented Android tests that drive the posting, Me-tab and edit-profile screens against a
 * backend reached over HTTP, and check each result both on screen and through the server's own
 * API. Each test first creates a user directly on the server with signUp, which stores that user's
 * record in the default shared preferences the app reads. The test then runs screens through
 * Robolectric controllers and polls with await until asynchronous work shows up. Server state is
 * read back with get and bytes, which share one OkHttp client. The mobile and myId fields carry
 * the current user between these helpers.
 */
package com.alvinor.privato.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.AppTestRunner;
import com.alvinor.privato.MainActivity;
import com.alvinor.privato.PlayVideoActivity;
import com.alvinor.privato.R;
import com.alvinor.privato.TestSupport;
import com.alvinor.privato.uicomponent.PhotoViewActivity;
import com.alvinor.privato.user.EditProfileActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J11 writing posts, J12 the Me tab with my posts, J13 editing my profile; against the backend replacement. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1600dp")
public class PostsTest {
    /**
     * Base address for every request; bytes() and the video check strip exactly this prefix from
     * full media URLs the app holds.
     */
    private static final String SERVER = "http://127.0.0.1:3000";
    private static final MediaType JSON = MediaType.parse("application/json");

    /**
     * One client serves every request a test makes, including those run inside await conditions.
     */
    private final OkHttpClient http = new OkHttpClient();
    private Application app;
    private SharedPreferences prefs;
    /**
     * Set by signUp and reused for GET /user/{mobile}, the username "u" + mobile, and the stored
     * number "91" + mobile.
     */
    private String mobile;
    /**
     * Server-assigned user id from data.id; used as userId on posts, as the id form field on
     * avatar uploads, and in post-list queries.
     */
    private long myId;

    @Before
    public void setUp() throws IOException {
        // The backend is started before the application and preferences are taken, so every test
        // body can send requests at once.
        TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        TestSupport.newProcess();
    }

    @Test
    public void writesTextImageAndVideoPostsAndSaysWhenPostingFails() throws Exception {
        // signUp leaves reg_response in preferences, which is where PostActivity gets the name
        // asserted just below.
        signUp("Asha Rao", "hello");
        // Granted before any media post, because postMedia hands PostActivity files picked from
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ActivityController<PostActivity> text = Robolectric.buildActivity(PostActivity.class).setup();
        assertEquals("Asha Rao", ((TextView) text.get().findViewById(R.id.self_name)).getText().toString());
        ((EditText) text.get().findViewById(R.id.post_text)).setText("first words");
        text.get().findViewById(R.id.post).performClick();
        // A successful post is signalled by the screen finishing; the failing case below checks
        // that it stays open instead.
        await("the text post", text.get()::isFinishing);
        text.pause().stop().destroy();

        File image = writeImage("beach.png", Color.RED);
        postMedia(R.id.attach_image, "image/*", image, "sunset");
        File video = writeVideo("clip.mp4");
        postMedia(R.id.attach, "video/*", video, "");

        // The list comes back newest first, so index 0 is the video posted last and index 2 is the
        // first text post.
        JsonArray posts = get("/user/post?id=" + myId + "&from=0&fromuserId=" + myId).getAsJsonArray("data");
        assertEquals(3, posts.size());
        JsonObject v = posts.get(0).getAsJsonObject();
        JsonObject i = posts.get(1).getAsJsonObject();
        JsonObject t = posts.get(2).getAsJsonObject();
        assertEquals("video", v.get("post_type").getAsString());
        // The video was posted with an empty caption, and the stored post then has no text key at
        // all.
        assertFalse(v.has("text"));
        // The stored file name is joined to the uploads path and compared byte for byte with the
        // picked file, so any re-encoding on upload would fail here.
        assertArrayEquals(Files.readAllBytes(video.toPath()), bytes("/uploads/video/original/" + v.get("post_media_url").getAsString()));
        assertTrue(bytes("/uploads/video/thumbnail/" + v.get("post_preview_image_url").getAsString()).length > 0);
        assertEquals("image", i.get("post_type").getAsString());
        assertEquals("sunset", i.get("text").getAsString());
        assertArrayEquals(Files.readAllBytes(image.toPath()), bytes("/uploads/image/original/" + i.get("post_media_url").getAsString()));
        assertEquals("text", t.get("post_type").getAsString());
        assertEquals("first words", t.get("text").getAsString());

        // The server refuses a post from a user it does not know.
        prefs.edit().putString("reg_response", "{\"status\":200,\"data\":{\"id\":987654321,\"full_name\":\"Gone\"}}").apply();
        // The screen is built after the preference is overwritten, so it posts under id 987654321
        // and shows the name from that record.
        ActivityController<PostActivity> failing = Robolectric.buildActivity(PostActivity.class).setup();
        ((EditText) failing.get().findViewById(R.id.post_text)).setText("lost words");
        failing.get().findViewById(R.id.post).performClick();
        // On failure the screen reports with a toast, stays open and keeps the typed text so that
        // nothing is lost.
        await("the failure toast", () -> "Failed to post.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failing.get().isFinishing());
        assertEquals("lost words", ((EditText) failing.get().findViewById(R.id.post_text)).getText().toString());
        failing.pause().stop().destroy();
    }

    @Test
    public void meTabShowsMyProfileAndPostsAndLikesDislikesDeletesAndOpensMedia() throws Exception {
        signUp("Ravi Menon", "on the road");
        // The avatar goes up through PUT /user with the id form field; the record is then fetched
        // again and re-stored so that preferences hold the new image URL.
        JsonObject avatar = upload("PUT", "/user", writeImage("ravi.png", Color.RED), "image/png", true);
        assertEquals(200, avatar.get("status").getAsInt());
        signIn(get("/user/" + mobile));
        File tree = writeImage("tree.png", Color.GREEN);
        // /fileupload answers with thumb and url, which createPost copies into the post body.
        JsonObject treeUpload = upload("PUT", "/fileupload", tree, "image/*", false);
        createPost("image", "a tree", treeUpload);
        File video = writeVideo("ride.mp4");
        JsonObject videoUpload = upload("PUT", "/fileupload", video, "video/mp4", false);
        createPost("video", null, videoUpload);
        // Only the text post's id is kept, because the like count is later read back from the
        // server for it.
        long textPost = createPost("text", "plain words", null);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            View me = openMeTab(main.get());
            assertEquals("Ravi Menon", text(me, R.id.name));
            assertEquals("on the road", text(me, R.id.about_me_text));
            assertEquals("u" + mobile, text(me, R.id.username));
            await("my avatar from the server", () -> TestSupport.isColor(me.findViewById(R.id.user_image), Color.RED));

            RecyclerView list = me.findViewById(R.id.myposts);
            // The count alone is not enough: row 2 must also be bound before its views can be
            // read. Rows are newest first: 0 is text, 1 is video, 2 is the tree image.
            await("my three posts", () -> list.getAdapter().getItemCount() == 3 && row(list, 2) != null);
            assertEquals("plain words", text(row(list, 0), R.id.post_text));
            assertEquals("Ravi Menon", text(row(list, 0), R.id.uploader_name));
            assertEquals("a tree", text(row(list, 2), R.id.post_text));

            // Liking swaps the unchecked view for the checked one, and the count shown must match
            // the server's total_liked of 1.
            row(list, 0).findViewById(R.id.like_unchecked).performClick();
            await("the like shown", () -> row(list, 0).findViewById(R.id.like_checked).getVisibility() == View.VISIBLE
                    && "1".equals(text(row(list, 0), R.id.like_checked_text)));
            assertEquals(1, get("/user/post/" + textPost).getAsJsonObject("data").get("total_liked").getAsInt());

            // Disliking a liked post undoes the like: like returns to unchecked with 0 and the
            // dislike shows 1.
            row(list, 0).findViewById(R.id.dislike_unchecked).performClick();
            await("the dislike shown", () -> row(list, 0).findViewById(R.id.dislike_checked).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.like_unchecked).getVisibility());
            assertEquals("0", text(row(list, 0), R.id.like_unchecked_text));
            assertEquals("1", text(row(list, 0), R.id.dislike_checked_text));

            row(list, 2).findViewById(R.id.post_image).performClick();
            // The tap only records an intent, so the photo screen is built separately from that
            // same intent.
            Intent photo = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
            ActivityController<PhotoViewActivity> photoScreen = Robolectric.buildActivity(PhotoViewActivity.class, photo).setup();
            // The screen's content root holds the ImageView as its first child, and its centre
            // colour proves the green upload was loaded.
            ImageView shown = (ImageView) ((android.view.ViewGroup) photoScreen.get().findViewById(android.R.id.content)).getChildAt(0);
            await("the photo from the server", () -> TestSupport.isColor(shown, Color.GREEN));
            photoScreen.pause().stop().destroy();

            row(list, 1).findViewById(R.id.playbutton).performClick();
            Intent play = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
            ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup();
            VideoView videoView = (VideoView) ((android.view.ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
            String playing = shadowOf(videoView).getVideoURIString();
            // The VideoView URI is SERVER plus a path; cutting the prefix off lets bytes() fetch
            // it and compare it with the uploaded file.
            assertArrayEquals(Files.readAllBytes(video.toPath()), bytes(playing.substring(SERVER.length())));
            player.pause().stop().destroy();

            row(list, 0).findViewById(R.id.menu_options).performClick();
            // The options menu is a PopupWindow, found through the application shadow rather than
            // the activity.
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(R.id.feed_action_delete).performClick();
            // Both the shrunken adapter and the toast are awaited before the server is checked, so
            // the delete request has finished.
            await("the deleted post gone", () -> list.getAdapter().getItemCount() == 2 && "Post Deleted".equals(ShadowToast.getTextOfLatestToast()));
            JsonArray left = get("/user/post?id=" + myId + "&from=0&fromuserId=" + myId).getAsJsonArray("data");
            assertEquals(2, left.size());
            // Deleting row 0, the text post, leaves the video as the newest post.
            assertEquals("video", left.get(0).getAsJsonObject().get("post_type").getAsString());
        } finally {
            // Runs even when an assertion fails, so the activity is torn down either way.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void editProfileSavesNameAboutAndAvatarAndMeShowsThem() throws Exception {
        signUp("Old Name", "old about");
        createPost("text", "before the change", null);
        // Write permission is granted as well as read, since the avatar is picked on the edit
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            View me = openMeTab(main.get());
            RecyclerView list = me.findViewById(R.id.myposts);
            await("my post", () -> row(list, 0) != null);
            assertEquals("Old Name", text(row(list, 0), R.id.uploader_name));
            me.findViewById(R.id.edit).performClick();
            Intent edit = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
            // Main is stopped, not destroyed, as if covered by the edit screen; restart().resume()
            // below brings it back with the same views.
            main.pause().stop();

            ActivityController<EditProfileActivity> editing = Robolectric.buildActivity(EditProfileActivity.class, edit).setup();
            EditProfileActivity screen = editing.get();
            assertEquals("Old Name", ((EditText) screen.findViewById(R.id.name)).getText().toString());
            assertEquals("old about", ((EditText) screen.findViewById(R.id.about)).getText().toString());

            screen.findViewById(R.id.user_profile_image).performClick();
            // The tap only records the picker intent; receiveResult then hands back the picked
            // file as if the user had chosen it.
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            assertEquals("image/*", pick.intent.getType());
            File picked = writeImage("me.png", Color.BLUE);
            byte[] pickedBytes = Files.readAllBytes(picked.toPath());
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            // Both conditions are needed: the server must hold the new public_image_url, and the
            // app must have rewritten reg_response with it.
            await("the new avatar stored", () -> get("/user/" + mobile).getAsJsonObject("data").has("public_image_url")
                    && prefs.getString("reg_response", "").contains("public_image_url"));
            // The upload must read the picked photo without writing to it.
            assertArrayEquals("the picked photo left as it was", pickedBytes, Files.readAllBytes(picked.toPath()));
            await("the picked avatar shown", () -> TestSupport.isColor(screen.findViewById(R.id.user_profile_image), Color.BLUE));
            String avatar = get("/user/" + mobile).getAsJsonObject("data").get("public_image_url").getAsString();
            // The stored record must carry the exact URL the server now reports, not merely some
            // image URL.
            assertTrue(prefs.getString("reg_response", "").contains(avatar));

            ((EditText) screen.findViewById(R.id.name)).setText("New Name");
            ((EditText) screen.findViewById(R.id.about)).setText("new about");
            screen.findViewById(R.id.save).performClick();
            // Saving finishes the screen once the profile request completes, which also orders the
            // server checks after it.
            await("the profile saved", screen::isFinishing);
            editing.pause().stop().destroy();
            JsonObject saved = get("/user/" + mobile).getAsJsonObject("data");
            assertEquals("New Name", saved.get("full_name").getAsString());
            assertEquals("new about", saved.get("public_status").getAsString());

            // The retained me view is read after resume, so name and about must be refreshed on
            // return, not only when the tab is first built.
            main.restart().resume();
            assertEquals("New Name", text(me, R.id.name));
            assertEquals("new about", text(me, R.id.about_me_text));
            await("the new avatar on Me", () -> TestSupport.isColor(me.findViewById(R.id.user_image), Color.BLUE));
            // The post row must follow the profile change in both name and avatar.
            await("my post under the new name", () -> row(list, 0) != null && "New Name".equals(text(row(list, 0), R.id.uploader_name))
                    && TestSupport.isColor(row(list, 0).findViewById(R.id.uploader_image), Color.BLUE));
        } finally {
            main.pause().stop().destroy();
        }
    }

    // ---- the screens

    private void postMedia(int attachId, String type, File file, String caption) {
        // Opens a fresh PostActivity, sets the caption, picks the file through the attach button
        // given by attachId, checks the preview, posts, and waits until the screen finishes.
        ActivityController<PostActivity> controller = Robolectric.buildActivity(PostActivity.class).setup();
        PostActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.post_text)).setText(caption);
        screen.findViewById(attachId).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(type, pick.intent.getType());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The preview shows only once the picked result has been handled, so this also checks that
        // receiveResult reached the screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.preview_image).getVisibility());
        screen.findViewById(R.id.post).performClick();
        await("the " + type + " post", screen::isFinishing);
        controller.pause().stop().destroy();
    }

    private View openMeTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        await("the Me tab", () -> main.findViewById(R.id.myposts) != null);
        return main.findViewById(R.id.container);
    }

    private static View row(RecyclerView list, int position) {
        // Returns null while no holder is bound at that position, so callers can await a row
        // without throwing.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id is not a TextView, which fails the test.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Whether the image the view shows is, at its centre, about the given colour. */
    private static void await(String what, BooleanSupplier condition) {
        // Each poll advances the main looper by 20 ms so posted callbacks and UI updates run, then
        // evaluates the condition; TestSupport.waitFor repeats this until it holds or the 20000
        // limit passes.
        TestSupport.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, 20000);
    }

    // ---- files the pickers hand back

    private File writeImage(String name, int color) throws IOException {
        // A solid 48x32 bitmap, so any pixel, the centre included, has the requested colour.
        Bitmap bitmap = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The nanoTime prefix keeps repeated names such as two calls with the same name from
        // overwriting each other in the cache.
        File file = new File(app.getCacheDir(), System.nanoTime() + "-" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colour and the bytes compared after upload survive
            // unchanged; the quality value is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A small MP4 container in a file of the cache. */
    private File writeVideo(String name) throws IOException {
        File file = new File(app.getCacheDir(), System.nanoTime() + "-" + name);
        // The content comes from TestSupport.video(), and tests compare uploads against this
        // file's bytes.
        Files.write(file.toPath(), TestSupport.video());
        return file;
    }

    // ---- the backend, over its HTTP API

    /** Registers a user (POST /user) and signs them in as sign-up leaves it. */
    private void signUp(String fullName, String about) throws IOException {
        // A fresh number per sign-up keeps each test's user distinct on the shared backend.
        mobile = TestSupport.newNumber();
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        body.addProperty("username", "u" + mobile);
        body.addProperty("country_code", 91);
        body.addProperty("full_name", fullName);
        body.addProperty("about", about);
        // The registration response is stored exactly as returned, the same record the app keeps
        // after signing up.
        signIn(send(new Request.Builder().url(SERVER + "/user").post(RequestBody.create(JSON, body.toString())).build()));
    }

    private void signIn(JsonObject userResponse) {
        // Reads data.id from the response; a missing data object or id throws here.
        myId = userResponse.getAsJsonObject("data").get("id").getAsLong();
        // apply() updates the in-memory preferences at once, so screens built right after see this
        // user.
        prefs.edit().putString("reg_response", userResponse.toString()).putString("number", "91" + mobile).apply();
    }

    private JsonObject upload(String method, String path, File file, String type, boolean withId) throws IOException {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Only PUT /user needs the id to know whose avatar it is; /fileupload takes the file
        // alone.
        if (withId) form.addFormDataPart("id", String.valueOf(myId));
        form.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file));
        return send(new Request.Builder().url(SERVER + path).method(method, form.build()).build());
    }

    private long createPost(String type, String text, JsonObject upload) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("userId", myId);
        body.addProperty("post_type", type);
        // A null text, as for the video post, is passed to addProperty unchanged.
        body.addProperty("text", text);
        if (upload != null) {
            // Copies the upload's thumb and url into the post; an upload response lacking either
            // key throws.
            body.addProperty("thumb", upload.get("thumb").getAsString());
            body.addProperty("url", upload.get("url").getAsString());
        }
        // Returns data.post_id so callers can look up the created post later.
        return send(new Request.Builder().url(SERVER + "/user/post").post(RequestBody.create(JSON, body.toString())).build())
                .getAsJsonObject("data").get("post_id").getAsLong();
    }

    private JsonObject get(String path) {
        try {
            return send(new Request.Builder().url(SERVER + path).build());
        } catch (IOException e) {
            // IOException is rethrown unchecked so get can be called inside await's
            // BooleanSupplier, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    private JsonObject send(Request request) throws IOException {
        try (Response response = http.newCall(request).execute()) {
            // The body is read before the status check so that a failure message includes what the
            // server said.
            String body = response.body().string();
            // Any non-2xx status fails the test with the method, URL and response body.
            assertTrue(request.method() + " " + request.url() + ": " + body, response.isSuccessful());
            return new JsonParser().parse(body).getAsJsonObject();
        }
    }

    private byte[] bytes(String path) throws IOException {
        try (Response response = http.newCall(new Request.Builder().url(SERVER + path).build()).execute()) {
            // Exactly 200 is required, with the path in the failure message, before the raw bytes
            // are returned.
            assertEquals(path, 200, response.code());
            return response.body().bytes();
        }
    }
}
