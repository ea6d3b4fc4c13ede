/*
 * Drives the settings screens under Robolectric and checks their effects on the app's stores,
 * shared preferences and XMPP traffic. setUp starts the test backend and a new process, then
 * injects a MoreSettingActivity instance that is never started, only to reach the same stores the
 * screens use. Screens are opened through open, which records each controller so cleanUp can tear
 * down any still alive; cleanUp then closes the peer and deletes the store files. Tests that need
 * a second client create an XmppPeer and wait on the stanzas it receives.
 */
package com.alvinor.privato.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvinor.privato.AppController;
import com.alvinor.privato.AppTestRunner;
import com.alvinor.privato.R;
import com.alvinor.privato.SplashActivity;
import com.alvinor.privato.TestSupport;
import com.alvinor.privato.XmppPeer;
import com.alvinor.privato.chat.ChatScreenActivity;
import com.alvinor.privato.chat.MediaGalleryActivity;
import com.alvinor.privato.constant.MessageTypeConstants;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.database.message.RecentChatModel;
import com.alvinor.privato.database.user.UserPrivateControl;
import com.alvinor.privato.database.user.UserSetting;
import com.alvinor.privato.database.user.UserStatus;
import com.alvinor.privato.register.SelectCountryMobileActivity;
import com.alvinor.privato.uicomponent.SlideableGalleryDialogFragment;
import com.alvinor.privato.user.ChatUserSettings;
import com.alvinor.privato.xmpp.XMPPMessageProvider;
import com.alvinor.privato.xmpp.XMPPService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14 settings hub (chat settings, privacy, logout) and J21 a contact's chat settings with its media gallery. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
    /**
     * Prefixed with @ so that a number plus DOMAIN forms a JID.
     */
    private static final String DOMAIN = "@" + XmppPeer.DOMAIN;
    /**
     * Every controller opened through open, kept so cleanUp can tear it down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private XmppPeer xmpp;
    /**
     * Used only for its injected fields, which are handles to the app's own stores.
     */
    private MoreSettingActivity stores;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws IOException {
        TestSupport.startBackend();
        TestSupport.newProcess();
        // The same default preferences the screens read and write.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The app's own stores, as its component injects them into a screen.
        stores = new MoreSettingActivity();
        ((AppController) RuntimeEnvironment.getApplication()).getNetworkComponent().inject(stores);
    }

    @After
    public void cleanUp() throws Exception {
        for (ActivityController<?> screen : screens) {
            // Screens a test has already destroyed are skipped; the others go through pause, stop
            // and destroy.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        if (xmpp != null) xmpp.close();
        // The store is shared with the screens; closing it and deleting its files leaves the next
        // test an empty database.
        stores.boxStore.close();
        stores.boxStore.deleteAllFiles();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume; idling the main looper for 100 ms then lets posted
        // work such as list binding run.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Takes the next started intent and checks its target class, returning it so the test can
        // open that screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void clickPreference(Activity screen, int position) {
        // The preference screens show their rows in android.R.id.list, so position is the row
        // index.
        shadowOf((ListView) screen.findViewById(android.R.id.list)).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ChatMessageModel message(String self, String peer, String body, int type, String file) {
        ChatMessageModel m = new ChatMessageModel();
        // nanoTime gives each inserted message its own id.
        m.setMessageId("m" + System.nanoTime());
        m.setFrom(self);
        m.setTo(peer);
        m.setMessageBody(body);
        m.setMessageType(type);
        // An odd type is stored as sent by me, an even one as received.
        m.setSentbyMe(type % 2 == 1);
        // May be null for messages with no local file, which matters for the media gallery.
        m.setLocaFilePath(file);
        m.setTimestamp(System.currentTimeMillis());
        stores.messageManager.insertMessage(m);
        return m;
    }

    private void saveSelf(String number) {
        // The stored mobile drops the first two digits, so 919000000001 becomes 9000000001, and
        // me.jpg becomes the avatar name used in the custom status test.
        prefs.edit().putString("number", number)
                .putString("reg_response", "{\"status\":200,\"data\":{\"id\":1,\"mobile\":\"" + number.substring(2)
                        + "\",\"public_image_url\":\"me.jpg\"}}").apply();
    }

    @Test
    public void hubEntriesAndChatSettingsStoreAutoDownloadAndClearAllChats() {
        MoreSettingActivity hub = open(MoreSettingActivity.class, null);
        hub.moreSettingsBinding.requests.performClick();
        // Only the started intent is checked for requests; the notification screen is also opened
        // to see that it starts.
        next(hub, RequestsActivity.class);
        hub.moreSettingsBinding.notification.performClick();
        open(NotificationSettingPref.class, next(hub, NotificationSettingPref.class));
        hub.moreSettingsBinding.share.performClick();
        Intent share = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must end with the app's store details link for its package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.alvinor.privato"));

        String self = "919000000001" + DOMAIN;
        // Two messages and one recent chat, so clearing has rows to remove.
        message(self, "919000000002" + DOMAIN, "hello", MessageTypeConstants.TEXT_ME, null);
        message(self, "919000000003" + DOMAIN, "hi", MessageTypeConstants.TEXT_OTHER, null);
        RecentChatModel recent = new RecentChatModel();
        recent.setReceiverId("919000000002" + DOMAIN);
        recent.setMessageBody("hello");
        stores.recentChatManager.insertRecentMessage(recent);

        hub.moreSettingsBinding.chat.performClick();
        ChatSettingPref chatSettings = open(ChatSettingPref.class, next(hub, ChatSettingPref.class));
        // Row 0 toggles autoDownload on; row 1 clears every message and recent chat and confirms
        // with a toast.
        clickPreference(chatSettings, 0);
        assertTrue(prefs.getBoolean("autoDownload", false));
        clickPreference(chatSettings, 1);
        assertEquals(0, stores.boxStore.boxFor(ChatMessageModel.class).count());
        assertTrue(stores.recentChatManager.getAllRecentMessages().isEmpty());
        assertEquals("All chats cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsStoresAndPrefsAndTheSplashSendsToSignUp() {
        saveSelf("919000000001");
        // Extra keys beyond saveSelf, so the empty-preferences check covers more than registration
        // data.
        prefs.edit().putString("password", "secret").putBoolean("autoDownload", true).apply();
        String peer = "919000000002" + DOMAIN;
        // One row goes into each of the five boxes that logout must empty.
        message("919000000001" + DOMAIN, peer, "hello", MessageTypeConstants.TEXT_ME, null);
        RecentChatModel recent = new RecentChatModel();
        recent.setReceiverId(peer);
        stores.recentChatManager.insertRecentMessage(recent);
        UserSetting setting = new UserSetting();
        setting.setUserJid(peer);
        setting.setNotificationSound("Default");
        stores.userSettingManager.insertSetting(setting);
        UserPrivateControl control = new UserPrivateControl();
        control.setSetBy(peer);
        stores.userPrivateManager.insertSetting(control);
        UserStatus status = new UserStatus();
        status.setUserJid(peer);
        stores.userStatusManager.insertUserStatus(status);

        MoreSettingActivity hub = open(MoreSettingActivity.class, null);
        hub.moreSettingsBinding.logout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the confirmation dialog starts the logout; idling lets it finish.
        shadowOf(Looper.getMainLooper()).idle();

        for (Class<?> entity : new Class<?>[]{ChatMessageModel.class, RecentChatModel.class, UserSetting.class,
                UserPrivateControl.class, UserStatus.class}) {
            // The entity's simple name is the failure message, so a failure names the box that
            // kept rows.
            assertEquals(entity.getSimpleName(), 0, stores.boxStore.boxFor(entity).count());
        }
        assertTrue(prefs.getAll().isEmpty());
        assertTrue(hub.isFinishing());
        Intent splash = next(hub, SplashActivity.class);
        // The splash is started in a new task. With preferences wiped it has no registration, so
        // opening it leads to the country and mobile screen.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        next(open(SplashActivity.class, splash), SelectCountryMobileActivity.class);
    }

    @Test
    public void lastSeenNoOneKeepsTheChatFromSendingOnlineAndLastSeenPings() throws Exception {
        xmpp = new XmppPeer();
        // The app side is started before the peer connects.
        xmpp.startApp();
        xmpp.connectPeer();
        MoreSettingActivity hub = open(MoreSettingActivity.class, null);
        hub.moreSettingsBinding.account.performClick();
        PrivacySettingPref privacy = open(PrivacySettingPref.class, next(hub, PrivacySettingPref.class));
        clickPreference(privacy, 0);
        // Item 1 of the last-seen choices stores "No one".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No one", prefs.getString("privacyLastSeen", null));

        // Open and leave the chat with B (onResume / onPause), then a last text on the same stream.
        ActivityController<ChatScreenActivity> chat = Robolectric.buildActivity(ChatScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatScreenActivity.class).putExtra("name", "Bea")
                        .putExtra("mobile", xmpp.numberB.substring(2)).putExtra("rjid", xmpp.numberB)).setup();
        chat.pause().stop().destroy();
        // Sent on the app's own connection. Once B receives this text, any online or offline
        // stanza sent earlier on the same stream should already be in received.
        XMPPService.getConnection().sendStanza(XMPPMessageProvider.getTextMessagePacket(xmpp.jidB, xmpp.jidA, "last"));
        xmpp.waitForMessage("A's last text", m -> "last".equals(m.getBody()));
        for (Message m : xmpp.received) {
            // No stanza B received may carry the online or the offline extension.
            assertFalse(m.hasExtension("online", XMPPMessageProvider.ONLINE_NAMESPACE));
            assertFalse(m.hasExtension("offline", "urn:xmpp:offline"));
        }
    }

    /**
     * Opens one contact's chat settings, identified by the contact and self JIDs.
     */
    private Intent contactSettings(String self, String peer) {
        return new Intent(RuntimeEnvironment.getApplication(), ChatUserSettings.class).putExtra("name", "Bea")
                .putExtra("otherUserJid", peer).putExtra("selfUserJid", self);
    }

    private static boolean checked(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void switchesAndRingtoneAreStoredPerContactAndReadBack() {
        String self = "919000000001" + DOMAIN;
        String bea = "919000000002" + DOMAIN;
        ChatUserSettings settings = open(ChatUserSettings.class, contactSettings(self, bea));
        // Each click flips a default: preview from on to off, mute and auto download from off to
        // on, as the defaults checked on the third contact show.
        settings.findViewById(R.id.notification_preview_toggle).performClick();
        settings.findViewById(R.id.mute_notification_toggle).performClick();
        settings.findViewById(R.id.auto_download_media_toggle).performClick();
        settings.findViewById(R.id.notification_sound).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Feeds the picker's result back, as if the user chose this ringtone.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

        // Settings are stored under Bea's JID.
        UserSetting stored = stores.userSettingManager.getUserSettingOf(bea);
        assertFalse(stored.isShouldShowNotificationContent());
        assertTrue(stored.isShouldHideNotification());
        assertTrue(stored.isShouldDownloadMedia());
        assertEquals(tone.toString(), stored.getNotificationSound());

        ChatUserSettings again = open(ChatUserSettings.class, contactSettings(self, bea));
        assertFalse(checked(again, R.id.notification_preview_toggle));
        assertTrue(checked(again, R.id.mute_notification_toggle));
        assertTrue(checked(again, R.id.auto_download_media_toggle));
        // A picked ringtone URI is shown as "Custom".
        assertEquals("Custom", ((TextView) again.findViewById(R.id.notification_sound_value)).getText().toString());

        // A contact with no stored setting shows the defaults.
        ChatUserSettings other = open(ChatUserSettings.class, contactSettings(self, "919000000003" + DOMAIN));
        assertTrue(checked(other, R.id.notification_preview_toggle));
        assertFalse(checked(other, R.id.mute_notification_toggle));
        assertFalse(checked(other, R.id.auto_download_media_toggle));
        assertEquals("Default", ((TextView) other.findViewById(R.id.notification_sound_value)).getText().toString());
    }

    @Test
    public void customStatusGoesToTheContactWithOwnAvatarAndTheirsIsShown() throws Exception {
        xmpp = new XmppPeer();
        xmpp.startApp();
        // Gives the app a self number and a public image name, which the status stanza's avatar
        // URL is built from.
        saveSelf(xmpp.numberA);
        xmpp.connectPeer();
        Intent toChat = new Intent(RuntimeEnvironment.getApplication(), ChatScreenActivity.class).putExtra("name", "Bea")
                .putExtra("mobile", xmpp.numberB.substring(2)).putExtra("rjid", xmpp.numberB);
        ChatScreenActivity chat = open(ChatScreenActivity.class, toChat);
        // Tapping the chat toolbar opens this contact's settings.
        chat.findViewById(R.id.toolbar).performClick();
        ChatUserSettings settings = open(ChatUserSettings.class, next(chat, ChatUserSettings.class));

        settings.findViewById(R.id.custom).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("Busy until five");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the stanza carrying the privacy extension, whose status and url children hold
        // the text and the sender's avatar.
        Message sent = xmpp.waitForMessage("A's privacy stanza", m -> m.hasExtension("privacy", "urn:xmpp:custom"));
        StandardExtensionElement privacy = sent.getExtension("privacy", "urn:xmpp:custom");
        assertEquals("Busy until five", privacy.getFirstElement("status").getText());
        // The URL is server_url plus /uploads/avatar/original/ plus the me.jpg stored by saveSelf.
        assertEquals(settings.getString(R.string.server_url) + "/uploads/avatar/original/me.jpg",
                privacy.getFirstElement("url").getText());

        // B sets its status for A: A stores it and shows it in B's chat settings.
        assertEquals(View.GONE, settings.findViewById(R.id.custom_status_for_me).getVisibility());
        // B's own status for A is hidden until it arrives; B now sends it along with its avatar
        // URL.
        xmpp.send(XMPPMessageProvider.getPrivacyControlMessage(xmpp.jidA, xmpp.jidB,
                settings.getString(R.string.server_url) + "/uploads/avatar/original/bea.jpg", "At the gym"));
        // Polls for up to 10 s until the app has stored B's status.
        TestSupport.waitFor("B's status stored", () -> stores.userPrivateManager.getSettingBy(xmpp.jidB.toString()) != null, 10000);
        chat.findViewById(R.id.toolbar).performClick();
        // A newly opened settings screen reads the stored status and shows it.
        ChatUserSettings reopened = open(ChatUserSettings.class, next(chat, ChatUserSettings.class));
        TextView shown = reopened.findViewById(R.id.custom_status_for_me);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("At the gym", shown.getText().toString());
    }

    private String mediaFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 8 x 8 PNG that an image loader can decode; the files named .mp4 get
            // the same PNG bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static View cell(RecyclerView grid, int position) {
        // Idles 100 ms so the grid lays out its cells before the lookup, which returns null for a
        // position not yet laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void galleryListsOnlyThisChatsMediaOpensTheSliderAndDeletesTheSelected() throws IOException {
        String self = "919000000001" + DOMAIN;
        String bea = "919000000002" + DOMAIN;
        // Of the six messages, only the photo and video with Bea have local files. The fileless
        // photo, the text and the other contact's media are left out, so the count is 2.
        ChatMessageModel photo = message(self, bea, MessageTypeConstants.PHOTO, MessageTypeConstants.IMAGE_ME, mediaFile("a.png"));
        ChatMessageModel video = message(self, bea, MessageTypeConstants.VIDEO, MessageTypeConstants.VIDEO_OTHER, mediaFile("b.mp4"));
        message(self, bea, MessageTypeConstants.PHOTO, MessageTypeConstants.IMAGE_OTHER, null);
        message(self, bea, "hello", MessageTypeConstants.TEXT_ME, null);
        message(self, "919000000003" + DOMAIN, MessageTypeConstants.VIDEO, MessageTypeConstants.VIDEO_ME, mediaFile("c.mp4"));
        message(self, "919000000003" + DOMAIN, MessageTypeConstants.PHOTO, MessageTypeConstants.IMAGE_ME, mediaFile("d.png"));

        ChatUserSettings settings = open(ChatUserSettings.class, contactSettings(self, bea));
        assertEquals("2", ((TextView) settings.findViewById(R.id.all_media_value)).getText().toString());
        settings.findViewById(R.id.media).performClick();
        MediaGalleryActivity gallery = open(MediaGalleryActivity.class, next(settings, MediaGalleryActivity.class));
        assertEquals("Bea", ((TextView) gallery.findViewById(R.id.name_text)).getText().toString());
        RecyclerView grid = gallery.findViewById(R.id.gallery_container);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Polls until Picasso has loaded the photo into cell 0.
        TestSupport.waitFor("the photo's cell shown", () -> shows(cell(grid, 0).findViewById(R.id.image_thumbnail)), 10000);

        // Clicking cell 1 opens the slider on page 1 of 2.
        cell(grid, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment slider = (DialogFragment) gallery.getSupportFragmentManager().findFragmentByTag("DIALOG");
        assertTrue(slider instanceof SlideableGalleryDialogFragment);
        ViewPager pager = slider.getView().findViewById(R.id.gallery_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        TestSupport.waitFor("the photo's page shown", () -> IntStream.range(0, pager.getChildCount())
                .anyMatch(k -> shows(pager.getChildAt(k).findViewById(R.id.gallery_image))), 10000);
        slider.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // A long click selects cell 0. Deleting it removes the photo from the grid and the store,
        // leaving only the video.
        cell(grid, 0).performLongClick();
        gallery.findViewById(R.id.delete).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        List<ChatMessageModel> left = stores.messageManager.getMediaMessages(self, bea);
        assertEquals(1, left.size());
        assertEquals(video.getId(), left.get(0).getId());
        assertNull(stores.messageManager.getMessageById(photo.getId()));
        // The remaining cell still opens the slider after a deletion.
        cell(grid, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.getSupportFragmentManager().findFragmentByTag("DIALOG") instanceof SlideableGalleryDialogFragment);
    }

    /** Whether Picasso has put a picture into the view. */
    private static boolean shows(ImageView view) {
        // Only a BitmapDrawable counts as a loaded picture; any other drawable or none gives
        // false.
        return view.getDrawable() instanceof BitmapDrawable;
    }
}
