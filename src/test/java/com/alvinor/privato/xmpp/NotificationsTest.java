/*
 * Tests the app's chat notifications with Robolectric. An XmppPeer sends XMPP messages to the
 * app's account. The tests then read the posted notifications from the shadow NotificationManager,
 * fire their reply action and content intent, and check what reaches the peer or the screens that
 * open. Native graphics mode provides real bitmap pixels for the avatar check in isColor. Every
 * activity a test builds is recorded in screens, so that cleanUp can tear down the ones still
 * alive before it closes the peer.
 */
package com.alvinor.privato.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.AppTestRunner;
import com.alvinor.privato.R;
import com.alvinor.privato.TestSupport;
import com.alvinor.privato.XmppPeer;
import com.alvinor.privato.backgroundservices.NotificationService;
import com.alvinor.privato.chat.ChatScreenActivity;
import com.alvinor.privato.model.user.UserModel;
import com.alvinor.privato.uicells.MyMessageCell;
import com.alvinor.privato.user.ChatUserSettings;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** J22 chat notifications with quick reply and opening the chat, and FCM pushes, against ejabberd. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationsTest {
    /**
     * The application context used for system services, string resources and sending
     * PendingIntents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final OkHttpClient http = new OkHttpClient();
    /**
     * Activities built by a test, torn down in cleanUp.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * A new peer is created for each test in accounts, after TestSupport.newProcess has run.
     */
    private XmppPeer xmpp;

    @Before
    public void accounts() throws Exception {
        TestSupport.startBackend();
        TestSupport.newProcess();
        xmpp = new XmppPeer();
    }

    @After
    public void cleanUp() throws Exception {
        for (ActivityController<?> screen : screens) {
            // Skips screens that are already destroyed and pauses only the ones that are still
            // resumed, then stops and destroys every remaining screen.
            if (screen.get().isDestroyed()) continue;
            if (((LifecycleOwner) screen.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) screen.pause();
            screen.stop().destroy();
        }
        xmpp.close();
    }

    @Test
    public void messageForAClosedChatIsNotifiedRepliedToAndOpensTheChat() throws Exception {
        // B signed up: a backend user with a red avatar, and users/+<number> in Firebase as sign-up writes it.
        signUpWithAvatar(xmpp.numberB.substring(2), "Bea Peer", Color.RED);
        writeUser(xmpp.numberB, "Bea Peer");

        // The app starts before the peer connects. The message comes from B while no chat screen
        // is open, so it must show up as a notification.
        xmpp.startApp();
        xmpp.connectPeer();
        xmpp.send(XMPPMessageProvider.getTextMessagePacket(xmpp.jidA, xmpp.jidB, "are you there?"));
        Notification notification = waitForNotification();
        assertEquals("Bea Peer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("are you there?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The user types a reply into the notification's action.
        reply(notification, "on my way");
        // The reply must arrive at B's connection from A's bare jid, which shows that the reply
        // action sent it over XMPP.
        Message atB = xmpp.waitForMessage("the quick reply at B", m -> "on my way".equals(m.getBody()));
        assertEquals(xmpp.jidA, atB.getFrom().asEntityBareJidIfPossible());

        // Tapping the notification opens the chat with B: name, avatar, and the reply stored in it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<ChatScreenActivity> chat = Robolectric.buildActivity(ChatScreenActivity.class, tap).setup();
        screens.add(chat);
        assertEquals("Bea Peer", ((TextView) chat.get().findViewById(R.id.name)).getText().toString());
        RecyclerView list = chat.get().findViewById(R.id.reyclerview_message_list);
        TestSupport.waitFor("the stored reply listed", () -> {
            // Each poll idles the main looper for 50 ms so that posted loads and adapter updates
            // can run. Position 0 must be a MyMessageCell showing the quick reply, which shows the
            // reply was stored in the chat.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View view = list.getLayoutManager().findViewByPosition(0);
            RecyclerView.ViewHolder row = view == null ? null : list.getChildViewHolder(view);
            return row instanceof MyMessageCell && "on my way".contentEquals(((MyMessageCell) row).messageTextView.getText());
        }, 10000);
        // The avatar comes over HTTP from the image uploaded in signUpWithAvatar, so the wait
        // allows a longer limit. The colour it looks for is the red used at sign-up.
        TestSupport.waitFor("B's avatar", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return isColor(chat.get().findViewById(R.id.user_image), Color.RED);
        }, 20000);

        // B's chat settings hide the message text; the next notification honours that.
        chat.get().findViewById(R.id.toolbar).performClick();
        ActivityController<ChatUserSettings> settings = Robolectric.buildActivity(ChatUserSettings.class,
                shadowOf(chat.get()).getNextStartedActivity()).setup();
        screens.add(settings);
        settings.get().findViewById(R.id.notification_preview_toggle).performClick();
        // The chat is paused so it is no longer in the foreground when the next message arrives.
        // cancelAll clears the first notification, because waitForNotification waits for exactly
        // one.
        chat.pause();
        manager().cancelAll();
        xmpp.send(XMPPMessageProvider.getTextMessagePacket(xmpp.jidA, xmpp.jidB, "secret plans"));
        // With previews turned off, this placeholder text shows instead of "secret plans".
        assertEquals("You have a new message.", waitForNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void notificationsOfTwoContactsEachOpenAndReplyToTheirOwnChat() throws Exception {
        // A second peer whose B account plays Cal. Both peers send to the same app account, A.
        XmppPeer cal = new XmppPeer();
        try {
            writeUser(xmpp.numberB, "Bea Peer");
            writeUser(cal.numberB, "Cal Peer");
            xmpp.startApp();
            xmpp.connectPeer();
            cal.connectPeer();
            xmpp.send(XMPPMessageProvider.getTextMessagePacket(xmpp.jidA, xmpp.jidB, "from bea"));
            // Bea's notification is captured while it is the only one, because waitForNotification
            // waits for exactly one.
            Notification fromBea = waitForNotification();
            cal.send(XMPPMessageProvider.getTextMessagePacket(xmpp.jidA, cal.jidB, "from cal"));
            // Cal's message must add a second notification instead of replacing Bea's.
            TestSupport.waitFor("Cal's notification", () -> shadowOf(manager()).size() == 2, 30000);

            // Bea's notification still opens her chat and its reply goes to her.
            assertEquals(xmpp.numberB, shadowOf(fromBea.contentIntent).getSavedIntent().getStringExtra("rjid"));
            reply(fromBea, "hi bea");
            xmpp.waitForMessage("the reply at Bea", m -> "hi bea".equals(m.getBody()));
        } finally {
            // cleanUp does not close cal, so it is closed here, even when an assertion fails.
            cal.close();
        }
    }

    @Test
    public void pushStartsXmppServiceAndShowsTheNotification() {
        xmpp.saveAccountA();
        // saveAccountA is the only setup in this test: the app is not started and no peer
        // connects.
        NotificationService fcm = Robolectric.buildService(NotificationService.class).create().get();
        // A data-only push starts the service and shows nothing.
        Bundle data = new Bundle();
        data.putString("text", "hello");
        // A Bundle without gcm.n keys gives a data-only message, which has no notification
        // payload.
        fcm.onMessageReceived(new RemoteMessage(data));
        assertEquals(XMPPService.class.getName(), shadowOf(fcm).getNextStartedService().getComponent().getClassName());
        assertEquals(0, shadowOf(manager()).size());

        Bundle push = new Bundle();
        // A bundle with gcm.n.e set to "1" plus a title and body is how Firebase Messaging
        // represents a message with a notification payload.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Bea Peer");
        push.putString("gcm.n.body", "sent you a message");
        fcm.onMessageReceived(new RemoteMessage(push));

        // getNextStartedService already used up the first push's start, so this Intent is the one
        // started by the second push.
        Intent start = shadowOf(fcm).getNextStartedService();
        assertEquals(XMPPService.class.getName(), start.getComponent().getClassName());
        xmpp.runService(start);
        // Once the start Intent has run, the service's static connection must be logged in as A's
        // bare jid.
        assertEquals(xmpp.jidA, XMPPService.getConnection().getUser().asEntityBareJid());

        Notification shown = waitForNotification();
        assertEquals("Bea Peer", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("sent you a message", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Android 8+ shows a notification only on a channel that exists.
        assertNotNull(manager().getNotificationChannel(shown.getChannelId()));
    }

    /** users/+<number> in Firebase, as sign-up writes it. */
    private void writeUser(String number, String name) {
        // number is the country code followed by the mobile. For example, 91<mobile> gives the key
        // +91<mobile>, countryCode 91 and mobileNumber <mobile>.
        UserModel user = new UserModel();
        user.setName(name);
        user.setCountryCode("91");
        user.setMobileNumber(number.substring(2));
        Task<Void> written = FirebaseDatabase.getInstance().getReference("users").child("+" + number).setValue(user);
        // Polls the write Task until it completes, then requires success, so a rejected write
        // fails here rather than later in a screen.
        TestSupport.waitFor("users/+" + number + " written", written::isComplete, 10000);
        assertTrue(written.isSuccessful());
    }

    /** The user types a reply into the notification's action. */
    private void reply(Notification notification, String text) throws Exception {
        // The first action is used as the reply action. The typed text goes under the remote-input
        // result key key_reply.
        Notification.Action reply = notification.actions[0];
        Intent typed = new Intent();
        Bundle results = new Bundle();
        results.putCharSequence("key_reply", text);
        // addResultsToIntent fills in the Intent the way the system does when a user submits text.
        // Sending the PendingIntent with it as the fill-in Intent merges the results into the
        // app's Intent.
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, results);
        reply.actionIntent.send(app, 0, typed);
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification waitForNotification() {
        // Waits for exactly one active notification, so a test that expects a later notification
        // must clear earlier ones first.
        TestSupport.waitFor("a notification", () -> shadowOf(manager()).size() == 1, 30000);
        return shadowOf(manager()).getAllNotifications().get(0);
    }

    /** POST /user, then PUT /user with a one-colour PNG, as sign-up and the profile screen do. */
    private void signUpWithAvatar(String mobile, String fullName, int color) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        body.addProperty("username", "u" + mobile);
        body.addProperty("country_code", "91");
        body.addProperty("full_name", fullName);
        // The server_url resource is used so that the user and avatar are created on the server
        // the app itself talks to.
        String server = app.getString(R.string.server_url);
        // The user id from the sign-up reply's data.id tells the multipart PUT below which user
        // gets the image.
        long id = send(new Request.Builder().url(server + "/user")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build())
                .getAsJsonObject("data").get("id").getAsLong();
        // A 48x48 bitmap filled with one colour, so its centre stays that colour after scaling,
        // apart from small rounding.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A multipart form with a text part named id and a file part named file, called bea.png,
        // of type image/png.
        send(new Request.Builder().url(server + "/user").put(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", String.valueOf(id))
                .addFormDataPart("file", "bea.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))
                .build()).build());
    }

    private JsonObject send(Request request) throws IOException {
        try (Response response = http.newCall(request).execute()) {
            String body = response.body().string();
            // Fails the test with the method, URL and body on a non-2xx reply; otherwise parses
            // the body as a JSON object.
            assertTrue(request.method() + " " + request.url() + ": " + body, response.isSuccessful());
            return new JsonParser().parse(body).getAsJsonObject();
        }
    }

    /** Whether the image the view shows is, at its centre, about the given colour. */
    private static boolean isColor(ImageView view, int color) {
        Drawable d = view.getDrawable();
        // Only a BitmapDrawable can match. A placeholder or any other drawable gives false, so the
        // caller's wait keeps polling.
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        if (b == null) return false;
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Each channel of the centre pixel must be within 39 of the target. For red, a pixel with
        // red 230, green 20 and blue 10 passes, but one with green 60 fails.
        return Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
                && Math.abs(Color.blue(p) - Color.blue(color)) < 40;
    }
}
