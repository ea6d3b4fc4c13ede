/*
 * Robolectric tests of media and rich messages in the chat screen, run against a live backend and
 * a chat server. Native graphics mode gives bitmaps real pixels, so colours can be checked, and
 * the VideoDecoder shadow stands in for ThumbnailUtils. Setup grants the needed permissions,
 * starts the app and the peer B, and opens a chat with B. A test picks an item in the attachment
 * menu with attach(), answers the picker the chat started with answer(), and then waits through
 * await(). Each poll of await() runs the services the app has queued. Results are read from the
 * stanzas B received (peerGets), the database rows (stored), the laid-out cells (row) and backend
 * downloads (get). B's own messages are made by uploading with putFile and putThumbnail and then
 * sending stanzas built by XMPPMessageProvider.
 */
package com.alvinor.privato.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.AppTestRunner;
import com.alvinor.privato.PlayVideoMessageActivity;
import com.alvinor.privato.R;
import com.alvinor.privato.TestSupport;
import com.alvinor.privato.XmppPeer;
import com.alvinor.privato.constant.MessageTypeConstants;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.uicells.MyAudioMessageCell;
import com.alvinor.privato.uicells.MyContactMessageCell;
import com.alvinor.privato.uicells.MyImageMessageCell;
import com.alvinor.privato.uicells.MyLocationMessageCell;
import com.alvinor.privato.uicells.OtherAudioMessageCell;
import com.alvinor.privato.uicells.OtherContactMessageCell;
import com.alvinor.privato.uicells.OtherImageMessageCell;
import com.alvinor.privato.uicells.OtherLocationMessageCell;
import com.alvinor.privato.uicells.OtherVideoMessageCell;
import com.alvinor.privato.uicomponent.CameraActivity;
import com.alvinor.privato.user.ChatUserSettings;
import com.alvinor.privato.user.ImageGalleryActivity;
import com.alvinor.privato.xmpp.XMPPMessageProvider;
import com.alvinor.privato.xmpp.XMPPService;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J17 image and video, J18 voice notes, J19 contact and location, J20 message actions; against ejabberd and the backend. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaMessagesTest.VideoDecoder.class)
public class MediaMessagesTest {
    /**
     * One client serves the test's direct backend calls: uploads in B's name and downloads for
     * checks.
     */
    private final OkHttpClient http = new OkHttpClient();
    private Application app;
    private XmppPeer xmpp;
    /**
     * Reassigned when a test switches to another chat, so cleanUp closes whichever screen is
     * current.
     */
    private ActivityController<ChatScreenActivity> screen;
    private ChatScreenActivity chat;
    /**
     * Every service intent runStartedServices has run during the test, so a test can count the
     * runs for one message.
     */
    private final List<Intent> servicesRun = new ArrayList<>();

    @Before
    public void openChatWithPeer() throws Exception {
        TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        TestSupport.newProcess();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_COARSE_LOCATION);
        xmpp = new XmppPeer();
        xmpp.startApp();
        xmpp.connectPeer();
        // The chat with B is opened the same way as in the chat tests: mobile without its first
        // two characters, rjid as the full number.
        screen = Robolectric.buildActivity(ChatScreenActivity.class, new Intent(app, ChatScreenActivity.class)
                .putExtra("name", "Bea").putExtra("mobile", xmpp.numberB.substring(2)).putExtra("rjid", xmpp.numberB)).setup();
        chat = screen.get();
    }

    @After
    public void cleanUp() throws Exception {
        // The null checks cover a setup that failed before these fields were assigned.
        if (screen != null) screen.pause().stop().destroy();
        if (xmpp != null) xmpp.close();
    }

    @Test
    public void imageAndVideoMessages() throws Exception {
        // A gallery photo: compressed into the app's folder, thumbnail in base64data/, uploaded, sent.
        attach(R.id.attach_gallery);
        Intent pick = answer(new Intent().setData(Uri.fromFile(writeJpeg(Color.RED))));
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A camera photo (request 140) taken while the first one still uploads is sent the same way.
        attach(R.id.attach_camera);
        Intent camera = answer(new Intent().putExtra("path", writeJpeg(Color.GREEN).getPath()));
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // Each photo adds a row as soon as it is picked, before its upload ends.
        TestSupport.waitFor("both photos in the chat", () -> chat.messageModelList.size() == 2, 20000);
        await("both photos uploaded", () -> !stored(1).isUploading() && !stored(0).isUploading());
        // Position 1 is the older message, the gallery photo. Position 0 is the camera shot.
        Message photo = peerGets("the picked photo at B", m -> stored(1).getMessageId().equals(m.getStanzaId()));
        String url = child(photo, "url");
        ChatMessageModel sent = stored(1);
        assertEquals(photo.getStanzaId(), sent.getMessageId());
        assertEquals(url, sent.getImageUrl());
        assertFalse(sent.isUploading());
        // The compressed copy lives under the app's external files folder, and its bytes must
        // equal what the URL serves.
        assertTrue(sent.getLocaFilePath().startsWith(app.getExternalFilesDir(null).getPath()));
        assertArrayEquals(Files.readAllBytes(new File(sent.getLocaFilePath()).toPath()), get(url));
        // The attachment's base64 child is a key. The backend holds a JSON string at that path, so
        // the string is parsed and then base64-decoded into the red thumbnail.
        String thumbnail = new JsonParser().parse(new String(get(server() + "/firebase/db/base64data/" + child(photo, "base64")))).getAsString();
        assertColor(Color.RED, Base64.decode(thumbnail, Base64.DEFAULT));
        await("the sent photo shown", () -> TestSupport.isColor(((MyImageMessageCell) row(1)).payloadImage, Color.RED));
        Message shot = peerGets("the camera photo at B", m -> stored(0).getMessageId().equals(m.getStanzaId()));
        assertColor(Color.GREEN, get(child(shot, "url")));

        // A gallery video: copied into the app's folder, its frame in base64data/, uploaded, sent.
        attach(R.id.attach_video);
        // The clip is written to the cache folder as the picked file. VideoDecoder gives it a cyan
        // frame because its bytes form an MP4 header.
        File clipFile = new File(app.getCacheDir(), "clip.mp4");
        Files.write(clipFile.toPath(), TestSupport.video());
        assertEquals("video/*", answer(new Intent().setData(Uri.fromFile(clipFile))).getType());
        Message sentVideo = peerGets("the picked video at B", m -> MessageTypeConstants.VIDEO.equals(m.getBody()));
        assertArrayEquals(TestSupport.video(), get(child(sentVideo, "url")));
        String frame = new JsonParser().parse(new String(get(server() + "/firebase/db/base64data/" + child(sentVideo, "base64")))).getAsString();
        // The frame the app uploads for the video is the cyan picture from VideoDecoder.
        assertColor(Color.CYAN, Base64.decode(frame, Base64.DEFAULT));

        // B's two photos: stored with their thumbnails, both downloads tapped at once, each shown in its
        // own row (the newer one opened full screen at the end).
        byte[] blue = jpeg(Color.BLUE), black = jpeg(Color.BLACK);
        // Black is sent first and blue second, so black ends up at position 1 and blue at position
        // 0. Both carry magenta thumbnails.
        for (byte[] photoOfB : new byte[][]{black, blue}) {
            xmpp.send(XMPPMessageProvider.getImageMessagePacket(xmpp.jidA, xmpp.jidB,
                    putFile("chat/media/image/" + UUID.randomUUID() + ".jpg", photoOfB), putThumbnail(jpeg(Color.MAGENTA))));
        }
        await("B's photos in the chat", () -> row(1) instanceof OtherImageMessageCell && row(0) instanceof OtherImageMessageCell);
        assertColor(Color.MAGENTA, Base64.decode(stored(0).getImageBase64(), Base64.DEFAULT));
        // Before download, each row shows its thumbnail and offers the download button.
        await("B's blurred thumbnails shown", () -> TestSupport.isColor(((OtherImageMessageCell) row(1)).imagePayload, Color.MAGENTA)
                && TestSupport.isColor(((OtherImageMessageCell) row(0)).imagePayload, Color.MAGENTA));
        assertEquals(View.VISIBLE, ((OtherImageMessageCell) row(0)).downloadPayload.getVisibility());
        ((OtherImageMessageCell) row(1)).downloadPayload.performClick();
        ((OtherImageMessageCell) row(0)).downloadPayload.performClick();
        await("B's photos downloaded", () -> stored(1).isDownloaded() && stored(0).isDownloaded());
        assertArrayEquals(black, Files.readAllBytes(new File(stored(1).getLocaFilePath()).toPath()));
        assertArrayEquals(blue, Files.readAllBytes(new File(stored(0).getLocaFilePath()).toPath()));
        await("B's photos shown", () -> TestSupport.isColor(((OtherImageMessageCell) row(1)).imagePayload, Color.BLACK)
                && TestSupport.isColor(((OtherImageMessageCell) row(0)).imagePayload, Color.BLUE));
        assertEquals(View.GONE, ((OtherImageMessageCell) row(1)).progressBar.getVisibility());
        assertEquals(View.GONE, ((OtherImageMessageCell) row(0)).progressBar.getVisibility());

        // B's video with auto-download on: fetched once, stored as a video, played.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autoDownload", true).apply();
        byte[] clip = TestSupport.video();
        xmpp.send(XMPPMessageProvider.getVideoMessagePacket(xmpp.jidA, xmpp.jidB,
                putFile("chat/media/video/" + UUID.randomUUID() + ".mp4", clip), putThumbnail(jpeg(Color.YELLOW))));
        await("B's video downloaded", () -> row(0) instanceof OtherVideoMessageCell && stored(0).isDownloaded());
        ChatMessageModel video = stored(0);
        assertTrue(video.getLocaFilePath(), video.getLocaFilePath().endsWith(".mp4"));
        assertArrayEquals(clip, Files.readAllBytes(new File(video.getLocaFilePath()).toPath()));
        // The stored frame is cyan, made from the downloaded file by the decoder, not the yellow
        // thumbnail B sent.
        assertColor(Color.CYAN, Base64.decode(video.getVideoBase64(), Base64.DEFAULT));
        // After a further second, any extra queued download is run too, so the count below would
        // catch a second fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runStartedServices();
        // Only intents whose MESSAGE_ID extra equals this row's id are counted, and exactly one
        // must exist.
        assertEquals("downloads of B's video", 1, servicesRun.stream().filter(i -> i.getLongExtra("MESSAGE_ID", 0) == video.getId()).count());
        OtherVideoMessageCell videoCell = (OtherVideoMessageCell) row(0);
        assertEquals(View.GONE, videoCell.downloadPayload.getVisibility());
        videoCell.playVideo.performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(PlayVideoMessageActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getLocaFilePath(), play.getStringExtra("url"));
        ActivityController<PlayVideoMessageActivity> player = Robolectric.buildActivity(PlayVideoMessageActivity.class, play).setup();
        // The player screen's content view holds the VideoView as its first child, and its URI
        // must be the local file.
        VideoView videoView = (VideoView) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Uri.fromFile(new File(video.getLocaFilePath())).toString(), shadowOf(videoView).getVideoURIString());
        player.pause().stop().destroy();

        // Opening the photo runs a shared-element transition, which holds the list's layout until the chat is back.
        ((OtherImageMessageCell) row(1)).imagePayload.performClick();
        Intent gallery = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        ActivityController<ImageGalleryActivity> full = Robolectric.buildActivity(ImageGalleryActivity.class, gallery).setup();
        assertFalse(full.get().isFinishing()); // it closes at once without a local file
        full.pause().stop().destroy();
    }

    @Test
    public void photoForBUploadsOnWhileTheChatWithCIsOpen() throws Exception {
        attach(R.id.attach_gallery);
        answer(new Intent().setData(Uri.fromFile(writeJpeg(Color.RED))));
        TestSupport.waitFor("the photo listed", () -> chat.messageModelList.size() == 1, 10000);
        // The chat with B is destroyed while the photo may still be uploading; the chat with C
        // replaces it.
        screen.pause().stop().destroy();
        String numberC = "91" + TestSupport.newNumber();
        screen = Robolectric.buildActivity(ChatScreenActivity.class, new Intent(app, ChatScreenActivity.class)
                .putExtra("name", "Cy").putExtra("mobile", numberC.substring(2)).putExtra("rjid", numberC)).setup();
        chat = screen.get();
        // The upload started in B's chat still completes, and B receives the photo.
        peerGets("the photo at B", m -> MessageTypeConstants.PHOTO.equals(m.getBody()));
        shadowOf(Looper.getMainLooper()).idle();
        // Every error logged under the EventBus tag is joined together, so any such error fails
        // the assertion with its text.
        assertEquals("", ShadowLog.getLogsForTag("EventBus").stream().filter(log -> log.type == Log.ERROR)
                .map(log -> log.msg).collect(Collectors.joining()));
        // The photo for B must not appear in the chat with C.
        assertTrue(chat.messageModelList.isEmpty());
    }

    @Test
    public void undecodableVideoAndOfflineUpload() throws Exception {
        // B's clip the phone can't decode, auto-downloaded: still stored as downloaded, without a frame.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autoDownload", true).apply();
        // These bytes lack the MP4 header VideoDecoder looks for, so it returns no frame.
        xmpp.send(XMPPMessageProvider.getVideoMessagePacket(xmpp.jidA, xmpp.jidB,
                putFile("chat/media/video/" + UUID.randomUUID() + ".mp4", "no video".getBytes()), putThumbnail(jpeg(Color.YELLOW))));
        await("B's undecodable video downloaded", () -> row(0) instanceof OtherVideoMessageCell && stored(0).isDownloaded());
        // The row is still marked downloaded, but it has no video frame.
        assertNull(stored(0).getVideoBase64());

        // The chat connection drops while a photo uploads: the photo keeps its URL and waits for a retry.
        XMPPService.getConnection().disconnect();
        attach(R.id.attach_gallery);
        answer(new Intent().setData(Uri.fromFile(writeJpeg(Color.WHITE))));
        await("the offline photo uploaded", () -> row(0) instanceof MyImageMessageCell && !stored(0).isUploading());
        assertTrue(stored(0).isShouldRetry());
        assertColor(Color.WHITE, get(stored(0).getImageUrl()));

        // The server goes away before the next photo's upload: the upload fails and the photo waits for a retry.
        attach(R.id.attach_gallery);
        answer(new Intent().setData(Uri.fromFile(writeJpeg(Color.GRAY))));
        // peekNextStartedService does not consume the queue. The upload service is therefore
        // queued but not yet run when the backend stops, and the next await runs it against a dead
        // server.
        TestSupport.waitFor("the upload queued", () -> shadowOf(app).peekNextStartedService() != null, 20000);
        TestSupport.stopBackend();
        try {
            // Three rows now exist: the undecodable video, the white photo and the gray photo.
            // Position 0 is the gray one.
            await("the failed upload ended", () -> chat.messageModelList.size() == 3 && !stored(0).isUploading());
            assertTrue(stored(0).isShouldRetry());
        } finally {
            // The backend is restarted even if the assertions fail.
            TestSupport.startBackend();
        }
    }

    @Test
    public void receivedVoiceNoteDownloadsAndPlays() throws Exception {
        // The clip's content is only compared byte for byte after the download.
        byte[] clip = "#!AMR\n voice of B".getBytes();
        xmpp.send(XMPPMessageProvider.getAudioMessage(xmpp.jidA, xmpp.jidB, putFile("chat/media/audio/" + UUID.randomUUID() + ".mp3", clip), "0:03"));
        await("B's voice note in the chat", () -> row(0) instanceof OtherAudioMessageCell);
        OtherAudioMessageCell cell = (OtherAudioMessageCell) row(0);
        assertEquals("0:03", cell.audioDuration.getText().toString());
        // The play button stays hidden until the voice note is downloaded.
        assertEquals(View.GONE, cell.playPauseButton.getVisibility());
        cell.downloadButtonProgress.performClick();
        await("B's voice note downloaded", () -> stored(0).isDownloaded());
        String path = stored(0).getLocaFilePath();
        assertArrayEquals(clip, Files.readAllBytes(new File(path).toPath()));

        // The phone's decoder reads the clip as 3 s long.
        List<MediaPlayer> players = new ArrayList<>();
        // Every data source reports 3000 ms, and each MediaPlayer created from now on is
        // collected.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        cell = (OtherAudioMessageCell) row(0);
        assertEquals(View.VISIBLE, cell.playPauseButton.getVisibility());
        cell.playPauseButton.performClick();
        // After 1 s of playback the seek bar must be at 1000 or more, out of a maximum of 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(path), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        cell = (OtherAudioMessageCell) row(0);
        // While playing, the button's tag is STOP; a second tap ends the player and sets the tag
        // back to PLAY.
        assertEquals(MyAudioMessageCell.ButtonState.STOP, cell.playPauseButton.getTag());
        assertEquals(3000, cell.seekBar.getMax());
        assertTrue(String.valueOf(cell.seekBar.getProgress()), cell.seekBar.getProgress() >= 1000);

        cell.playPauseButton.performClick();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertEquals(MyAudioMessageCell.ButtonState.PLAY, ((OtherAudioMessageCell) row(0)).playPauseButton.getTag());

        // With B's own auto-download switch on (J21), B's next voice note is fetched without a tap.
        chat.toolbar.performClick();
        ActivityController<ChatUserSettings> settings = Robolectric.buildActivity(ChatUserSettings.class, shadowOf(chat).getNextStartedActivity()).setup();
        ((CompoundButton) settings.get().findViewById(R.id.auto_download_media_toggle)).setChecked(true);
        settings.pause().stop().destroy();
        // The chat is paused and resumed, as it would be on returning from the settings screen.
        screen.pause().resume();
        xmpp.send(XMPPMessageProvider.getAudioMessage(xmpp.jidA, xmpp.jidB, putFile("chat/media/audio/" + UUID.randomUUID() + ".mp3", clip), "0:04"));
        await("B's next voice note downloaded by itself", () -> chat.messageModelList.size() == 2 && stored(0).isDownloaded());

        // Rotated while B's note plays: the player goes with the old screen.
        ((OtherAudioMessageCell) row(0)).playPauseButton.performClick();
        // The last player created belongs to the note just played.
        ShadowMediaPlayer playing = shadowOf(players.get(players.size() - 1));
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
        // Recreating the activity must release that player, leaving it in the END state.
        screen.recreate();
        assertEquals(ShadowMediaPlayer.State.END, playing.getState());
    }

    @Test
    @Config(shadows = Microphone.class)
    public void voiceRecorderStoppedAtOnceOrCancelledWhilePlayingBack() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        attach(R.id.attach_audio);
        // The recorder sheet is found under the "RECORD" fragment tag; one controls view cycles
        // through its actions.
        DialogFragment recorder = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("RECORD");
        View controls = recorder.getView().findViewById(R.id.controls);

        // Stop tapped right after record: the recorder has nothing to stop, the error shows and record is offered again.
        controls.performClick();
        // Start and then stop within the same uptime moment fall inside Microphone's first second,
        // so stop throws. The exception's message is shown as the toast.
        controls.performClick();
        assertEquals("stop failed.", ShadowToast.getTextOfLatestToast());
        assertEquals("RECORD", String.valueOf(controls.getTag()));

        // A 2 s clip played back, then cancelled: the playback ends with the sheet.
        controls.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controls.performClick();
        controls.performClick();
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Dismissing the sheet must end the playback.
        recorder.getView().findViewById(R.id.dismiss).performClick();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void contactAndLocationBothWays() throws Exception {
        // AddressBook answers the contacts authority, so the picker result for contact 7 resolves
        // to one name and phone number.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        attach(R.id.attach_contact);
        Intent pickContact = answer(new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        assertEquals(Intent.ACTION_PICK, pickContact.getAction());
        Message card = peerGets("the contact at B", m -> MessageTypeConstants.CONTACT.equals(m.getBody()));
        assertEquals("Ravi Kumar", child(card, "name"));
        // The number arrives without the space and hyphen the address book row contains.
        assertEquals("+919876543210", child(card, "number"));
        MyContactMessageCell mine = (MyContactMessageCell) row(0);
        assertEquals("Ravi Kumar", mine.contactName.getText().toString());
        assertEquals("+919876543210", mine.contactNumber.getText().toString());
        assertInitialTile(mine.nameInitial.getDrawable());

        xmpp.send(XMPPMessageProvider.getContactMessage(xmpp.jidA, xmpp.jidB, "Meera Iyer", "+914422334455"));
        await("B's contact in the chat", () -> row(0) instanceof OtherContactMessageCell);
        OtherContactMessageCell theirs = (OtherContactMessageCell) row(0);
        assertEquals("Meera Iyer", theirs.contactName.getText().toString());
        assertEquals("+914422334455", theirs.contactNumber.getText().toString());
        assertInitialTile(theirs.nameInitial.getDrawable());

        attach(R.id.attach_location);
        Intent pickPlace = answer(new Intent().putExtra("latitude", 12.9716).putExtra("longitude", 77.5946)
                .putExtra("address", "MG Road, Bengaluru").putExtra("name", "MG Road"));
        // The picked place's coordinates, address and map URL are sent as attachment children.
        assertEquals(PlacePicker.ACTION_PICK_PLACE, pickPlace.getAction());
        Message place = peerGets("the location at B", m -> MessageTypeConstants.LOCATION.equals(m.getBody()));
        assertEquals("12.9716", child(place, "latitude"));
        assertEquals("77.5946", child(place, "longitude"));
        assertEquals("MG Road, Bengaluru", child(place, "address"));
        // The map URL's center parameter is the latitude and longitude joined by a comma.
        assertTrue(child(place, "url").contains("center=12.9716,77.5946"));
        assertTrue(row(0) instanceof MyLocationMessageCell);

        xmpp.send(XMPPMessageProvider.getLocationMessage(xmpp.jidA, xmpp.jidB, "28.6139", "77.209", "Connaught Place, New Delhi",
                "https://maps.googleapis.com/maps/api/staticmap?center=28.6139,77.209"));
        await("B's location in the chat", () -> row(0) instanceof OtherLocationMessageCell);
        ChatMessageModel there = stored(0);
        // B's latitude and longitude are stored as doubles and parsed from the strings sent.
        assertEquals(28.6139, there.getLatitude(), 0);
        assertEquals(77.209, there.getLongitude(), 0);
        assertEquals("Connaught Place, New Delhi", there.getAddress());
    }

    @Test
    public void longPressCopiesOrDeletesAMessage() throws Exception {
        xmpp.send(XMPPMessageProvider.getTextMessagePacket(xmpp.jidA, xmpp.jidB, "meet at 6, gate 2"));
        xmpp.send(XMPPMessageProvider.getTextMessagePacket(xmpp.jidA, xmpp.jidB, "bring the tickets"));
        // Position 1 is the older text; its database id is kept for the check after deletion.
        await("B's texts in the chat", () -> chat.messageModelList.size() == 2 && row(1) != null);
        long first = chat.messageModelList.get(1).getId();

        row(1).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_copy).performClick();
        // Copy puts the message text into the clipboard's primary clip.
        assertEquals("meet at 6, gate 2", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        row(1).itemView.performLongClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        actions.findViewById(R.id.action_delete).performClick();
        // Delete closes the action dialog, removes the row from the list and from the database,
        // and leaves the newer text in place.
        assertFalse(actions.isShowing());
        assertNull(row(1));
        assertEquals(1, chat.messageModelList.size());
        assertEquals("bring the tickets", chat.messageModelList.get(0).getMessageBody());
        assertNull(chat.messageManager.getMessageById(first));
        assertEquals("bring the tickets", stored(0).getMessageBody());
    }

    // ---- the chat screen

    private void attach(int kind) {
        // The attachment button opens a popup; the chosen kind is clicked inside its content view,
        // and the looper is idled so the resulting picker start or dialog goes through.
        chat.attachmentView.performClick();
        chat.attachmentTypeSelector.getContentView().findViewById(kind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the picker or camera the chat started with this result, as the phone would; returns its Intent. */
    private Intent answer(Intent result) {
        // Consumes the chat's most recent start-for-result and delivers RESULT_OK with the given
        // data to its onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, result);
        return started.intent;
    }

    /** The list row at this adapter position, after the pending frames have run. */
    private RecyclerView.ViewHolder row(int position) {
        // Idling 100 ms lets pending adapter and layout work finish; the result is null when
        // nothing is laid out at that position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View view = chat.messageList.getLayoutManager().findViewByPosition(position);
        return view == null ? null : chat.messageList.getChildViewHolder(view);
    }

    /** The stored row of the message at this list position. */
    private ChatMessageModel stored(int position) {
        // Reads the row again by id, so flags changed by services (uploading, downloaded, retry)
        // show their stored values.
        return chat.messageManager.getMessageById(chat.messageModelList.get(position).getId());
    }

    /** Waits, running the services the app starts as the phone would, until the condition holds. Intents
     * queued together for one service go to one instance of it, as on the phone. */
    private void await(String what, BooleanSupplier condition) {
        // Polls for up to 20 s, running queued services before each check of the condition.
        TestSupport.waitFor(what, () -> {
            runStartedServices();
            return condition.getAsBoolean();
        }, 20000);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runStartedServices() {
        Intent intent;
        // One controller per service class, only within this call. Several intents drained
        // together reach the same created instance through startCommand.
        Map<String, ServiceController> running = new HashMap<>();
        // getNextStartedService removes each intent from the queue, so no intent is run twice.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            servicesRun.add(intent);
            try {
                Class service = Class.forName(intent.getComponent().getClassName());
                ServiceController controller = running.computeIfAbsent(service.getName(), name -> Robolectric.buildService(service).create());
                controller.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // A started component that cannot be loaded fails the test.
                throw new AssertionError(e);
            }
        }
    }

    private Message peerGets(String what, Predicate<Message> match) {
        // A one-element array lets the lambda hand back the match; the first matching message in
        // B's received order wins.
        Message[] found = new Message[1];
        await(what, () -> {
            for (Message m : xmpp.received) {
                if (match.test(m)) {
                    found[0] = m;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String child(Message m, String name) {
        // Text of the first child element with the given name inside the message's attachment
        // extension.
        StandardExtensionElement attachment = m.getExtension(XMPPMessageProvider.ATTACHMENT_ELEMENT, XMPPMessageProvider.ATTACHMENT_NAMESPACE);
        return attachment.getFirstElement(name).getText();
    }

    /** The initials tile: orange_300, its corners rounded by the radius dimension. */
    private void assertInitialTile(Drawable tile) {
        // The tile is drawn into 100×100 and sampled at (radius/2, radius/2). For a radius of 8
        // that point is (4, 4), about 5.7 px from the arc centre at (8, 8), so it lies inside the
        // rounded corner and must show the fill colour. Comparing hex strings makes a failure
        // readable.
        int radius = app.getResources().getDimensionPixelSize(R.dimen.radius);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        tile.setBounds(0, 0, 100, 100);
        tile.draw(new Canvas(bitmap));
        assertEquals(Integer.toHexString(ContextCompat.getColor(app, R.color.orange_300)), Integer.toHexString(bitmap.getPixel(radius / 2, radius / 2)));
    }

    /** The phone's address book, as the contact picker's provider: contact 7 with one phone number. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A query on the contacts path returns one row only for id 7. Every other URI is
            // answered as a phone query, which returns a row only when the selection is exactly
            // the contact-id column followed by " = 7".
            if (uri.getPathSegments().get(0).equals("contacts")) {
                MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                if (uri.getLastPathSegment().equals("7")) contacts.addRow(new Object[]{7, 1});
                return contacts;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME});
            if ((Phone.CONTACT_ID + " = 7").equals(selection)) phones.addRow(new Object[]{7, "+91 98765-43210", "Ravi Kumar"});
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider only answers queries; insert, delete and update change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The phone's video decoder, which the host lacks: an MP4 file's frame is a cyan picture; other files have none. */
    @Implements(ThumbnailUtils.class)
    public static class VideoDecoder {
        @Implementation
        protected static Bitmap createVideoThumbnail(String filePath, int kind) {
            try {
                // The whole file is read as ISO-8859-1, so each byte becomes one char. Only files
                // with "ftyp" at offset 4, the MP4 box type, get a frame; a shorter or unreadable
                // file gets null.
                if (!new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.ISO_8859_1).startsWith("ftyp", 4)) return null;
            } catch (IOException e) {
                return null;
            }
            // A 64×48 cyan frame, the colour the tests expect for any decodable clip.
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.CYAN);
            return frame;
        }
    }

    /** The phone's recorder: stop fails while no audio has come in yet, in the first second after start. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Uptime at the last start, so stop can tell whether a second has passed.
         */
        private long started;

        @Implementation
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void stop() {
            // A stop within 1000 ms of start throws, as a recorder that has not yet received audio
            // does; from then on the normal stop runs.
            if (SystemClock.uptimeMillis() - started < 1000) throw new RuntimeException("stop failed.");
            super.stop();
        }
    }

    // ---- files, and what B's phone puts on the backend

    private File writeJpeg(int color) throws IOException {
        // nanoTime gives each written file its own name in the cache folder.
        File file = new File(app.getCacheDir(), System.nanoTime() + ".jpg");
        Files.write(file.toPath(), jpeg(color));
        return file;
    }

    private static byte[] jpeg(int color) {
        // A small solid-colour image compressed as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void assertColor(int color, byte[] image) {
        Bitmap b = BitmapFactory.decodeByteArray(image, 0, image.length);
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The centre pixel may differ by less than 40 in each channel, allowing for JPEG loss. For
        // example, an expected red 255 passes with a decoded 230 but fails with 210.
        assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - Color.red(color)) < 40
                && Math.abs(Color.green(p) - Color.green(color)) < 40 && Math.abs(Color.blue(p) - Color.blue(color)) < 40);
    }

    private String server() {
        return app.getString(R.string.server_url);
    }

    /** Stores a file as B's upload to Firebase Storage does; returns its download URL. */
    private String putFile(String path, byte[] data) throws IOException {
        // PUTs raw bytes to the backend's storage path; the JSON reply's url field becomes the
        // message's download URL.
        Request put = new Request.Builder().url(server() + "/firebase/storage/" + path)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), data)).build();
        try (Response response = http.newCall(put).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().get("url").getAsString();
        }
    }

    /** Writes B's thumbnail to base64data/ as B's image worker does; returns its key. */
    private String putThumbnail(byte[] jpeg) throws IOException {
        String key = UUID.randomUUID().toString();
        // The base64 text, encoded without line breaks, is stored as a JSON string under a random
        // key. The tests read it back the same way: parse the JSON, then decode the base64.
        Request put = new Request.Builder().url(server() + "/firebase/db/base64data/" + key)
                .put(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(Base64.encodeToString(jpeg, Base64.NO_WRAP)))).build();
        try (Response response = http.newCall(put).execute()) {
            assertTrue(response.isSuccessful());
        }
        return key;
    }

    private byte[] get(String url) throws IOException {
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            // Any status other than 200 fails the test, with the URL as the message.
            assertEquals(url, 200, response.code());
            return response.body().bytes();
        }
    }
}
