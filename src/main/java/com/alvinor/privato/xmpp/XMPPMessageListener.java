/*
 * Handles incoming chat messages and chat-state changes that Smack delivers to XMPPService.
 * newIncomingMessage first sends a delivery receipt if one is requested. An empty body is then
 * read as a presence signal that updates UserStatus rows and broadcasts ONLINE or OFFLINE, a
 * PRIVATE_CONTROL body as a privacy update, and any other body as a chat message. A chat message
 * is built into a ChatMessageModel according to its body keyword and attachment extension, stored,
 * announced by a broadcast whose action is the sender's JID, and passed to insertRecentMessage,
 * which refreshes the recent-chat row and may post a notification after a Firebase profile lookup.
 * Photos and videos are stored only after one asynchronous Firebase read of their base64 data.
 */
package com.alvinor.privato.xmpp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Patterns;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.alvinor.privato.AppController;
import com.alvinor.privato.R;
import com.alvinor.privato.chat.ChatScreenActivity;
import com.alvinor.privato.constant.MessageTypeConstants;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.RecentChatManager;
import com.alvinor.privato.database.datamanager.UserPrivateManager;
import com.alvinor.privato.database.datamanager.UserSettingManager;
import com.alvinor.privato.database.datamanager.UserStatusManager;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.database.message.RecentChatModel;
import com.alvinor.privato.database.user.UserPrivateControl;
import com.alvinor.privato.database.user.UserSetting;
import com.alvinor.privato.database.user.UserStatus;
import com.alvinor.privato.model.user.UserModel;

import java.util.Random;
import java.util.regex.Matcher;

import javax.inject.Inject;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateListener;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jxmpp.jid.EntityBareJid;

import timber.log.Timber;

/**
 * Registered as both the incoming-message and the chat-state listener; its only state is the
 * owning service and the injected managers.
 */
public class XMPPMessageListener implements IncomingChatMessageListener, ChatStateListener {

    /**
     * The owning service, used as the Context for broadcasts, pending intents and system services.
     */
    private XMPPService context;

    /**
     * Stores each received chat message; the long that insertMessage returns is broadcast as the
     * "message_id" extra.
     */
    @Inject
    MessageManager messageManager;
    /**
     * Holds one recent-chat row per contact, looked up by the contact's bare JID.
     */
    @Inject
    RecentChatManager recentChatManager;
    /**
     * Holds the online flag and last-seen time per contact JID.
     */
    @Inject
    UserStatusManager userStatusManager;
    /**
     * Holds the privacy values a contact sends, keyed by that contact's JID.
     */
    @Inject
    UserPrivateManager userPrivateManager;
    /**
     * Holds per-contact notification settings; showNotification writes defaults when a contact has
     * none.
     */
    @Inject
    UserSettingManager userSettingManager;

    XMPPMessageListener(XMPPService context) {
        this.context = context;

        ((AppController) context.getApplication()).getNetworkComponent().inject(this);
    }

    /**
     * Only logs the new state; nothing is stored or broadcast, so typing indicators go no further
     * than the log.
     */
    @Override
    public void stateChanged(Chat chat, ChatState chatState, Message message) {
        switch (chatState) {
            case active:
                Timber.e("active");
                break;
            case composing:
                Timber.e("composing");
                break;
            case paused:
                Timber.e("paused");
                break;
            case inactive:
                Timber.e("inactive");
                break;
            case gone:
                Timber.e("gone");
                break;
        }
    }

    /**
     * The model's "to" field gets the sender's bare JID and "from" gets this account's JID
     * (message.getTo()); insertRecentMessage and the notification path rely on getTo() being the
     * contact. The receipt goes out before any other check, so a message dropped later (null body,
     * bad attachment key, missing coordinates) has still been acknowledged.
     */
    @Override
    public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {

        Timber.e(message.toString());

        // XEP-0184: Message Delivery Receipts
        sendDeliveryReceipt(message);

        // Stanzas without a body, such as chat-state-only stanzas, stop here.
        if (message.getBody() == null) {
            return;
        }

        // An empty body with neither presence extension does nothing in this block, and the
        // chat-message branch below also needs a non-empty body.
        if (message.getBody().isEmpty()) {
            // An Empty message denotes that the user is online.
            if (message.hasExtension(XMPPMessageProvider.ONLINE_NAMESPACE)) {
                Timber.e("%S, %s", "USER ONLINE", message.toXML("").toString());

                // Adds the sender to XMPPHandler's online list; the OFFLINE branch removes it, and
                // that removal's result decides whether last-seen is written.
                XMPPHandler.addUserToList(message.getFrom().asEntityBareJidIfPossible());
                // The same insertUserStatus call serves both an existing row and a new one; an
                // existing row keeps its stored timestamp and only the online flag changes.
                UserStatus userStatus = userStatusManager.getUserStatusByJid(message.getFrom().asEntityBareJidIfPossible().asEntityBareJidString());
                if (userStatus != null) {
                    userStatus.setOnline(true);
                    userStatusManager.insertUserStatus(userStatus);
                } else {
                    userStatus = new UserStatus();
                    userStatus.setOnline(true);
                    userStatus.setUserJid(message.getFrom().asEntityBareJidIfPossible().asEntityBareJidString());
                    userStatusManager.insertUserStatus(userStatus);
                }

                // Broadcast limited to this app's package; receivers read the contact's bare JID
                // from the "jid" extra.
                Intent intent = new Intent("ONLINE");
                intent.putExtra("jid", message.getFrom().asEntityBareJidIfPossible().asEntityBareJidString());
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);

            } // When the connected user receives an empty message, with OFFLINE namespace it denotes
            // the user in possession of the jid is offline.
            else if (message.hasExtension(XMPPMessageProvider.OFFLINE_NAMESPACE)) {
                Timber.e("%S, %s", "USER OFFLINE", message.toXML("").toString());

                // Last-seen is written only for a contact that was in the online list, so a
                // repeated OFFLINE does not overwrite the stored time; the broadcast below is sent
                // either way.
                boolean removed = XMPPHandler.removeFromOnlineList(message.getFrom().asEntityBareJidIfPossible());
                if (removed) {
                    StandardExtensionElement offlinePacket = getStandardExtension(message, XMPPMessageProvider.OFFLINE_NAMESPACE);
                    // "lasttime" is read as epoch milliseconds; missing or non-numeric text yields
                    // the current time through parseTimestamp.
                    long lastTime = parseTimestamp(getChildText(offlinePacket, "lasttime"));
                    UserStatus userStatus = userStatusManager.getUserStatusByJid(message.getFrom().asEntityBareJidIfPossible().asEntityBareJidString());
                    if (userStatus != null) {
                        userStatus.setTimestamp(lastTime);
                        userStatus.setOnline(false);
                        userStatusManager.insertUserStatus(userStatus);
                    } else {
                        userStatus = new UserStatus();
                        userStatus.setTimestamp(lastTime);
                        userStatus.setOnline(false);
                        userStatus.setUserJid(message.getFrom().asEntityBareJidIfPossible().asEntityBareJidString());
                        userStatusManager.insertUserStatus(userStatus);
                    }
                }

                Intent intent = new Intent("OFFLINE");
                intent.putExtra("jid", message.getFrom().asEntityBareJidIfPossible().asEntityBareJidString());
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }

        // for setting privacy from other end.
        if (message.getBody().equals(MessageTypeConstants.PRIVATE_CONTROL)) {
            // Privacy updates are never stored as chat messages; setPrivacyStatus ignores the
            // stanza unless its privacy element is present.
            setPrivacyStatus(message);
        } else if (message.getBody() != null && !message.getBody().isEmpty()) {

            // The kind of message is chosen by a case-insensitive body keyword plus the attachment
            // extension; a body equal to a keyword but lacking the extension falls to the last
            // branch and is stored as plain text.
            if (message.getBody().equalsIgnoreCase(MessageTypeConstants.PHOTO)
                    && message.hasExtension(XMPPMessageProvider.ATTACHMENT_NAMESPACE)) {
                // Final so the anonymous listener can capture it; every field except the base64
                // data is filled before the asynchronous read.
                final ChatMessageModel chatMessageModel = new ChatMessageModel();
                chatMessageModel.setTo(from.asEntityBareJidString());
                chatMessageModel.setMessageId(message.getStanzaId());
                chatMessageModel.setFrom(message.getTo().asEntityBareJidIfPossible().asEntityBareJidString());
                chatMessageModel.setMessageBody(message.getBody());

                // Null when the extension is absent or was parsed into another class, and
                // getChildText then returns null, so the image URL stays null.
                StandardExtensionElement attachmentPacket = getStandardExtension(message, XMPPMessageProvider.ATTACHMENT_NAMESPACE);
                chatMessageModel.setImageUrl(getChildText(attachmentPacket, "url"));

                // Uses the delay stamp for messages the server held, otherwise the receive time.
                chatMessageModel.setTimestamp(getTimestamp(message));

                chatMessageModel.setSentbyMe(false);
                chatMessageModel.setMessageType(MessageTypeConstants.IMAGE_OTHER);

                // The "base64" child is a key under the "base64data" node in Firebase, not the
                // image data itself.
                String base64 = getChildText(attachmentPacket, "base64");
                DatabaseReference base64Reference = getBase64Reference(base64);
                // A missing or unusable key drops the photo: no row, no broadcast and no
                // recent-chat update.
                if (base64Reference == null) {
                    return;
                }
                // The message is stored and broadcast only in onDataChange, so its row is written
                // after newIncomingMessage has already returned.
                base64Reference
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The message is stored even when the node is absent, in which
                                // case getValue gives null for the base64 field.
                                chatMessageModel.setImageBase64(dataSnapshot.getValue(String.class));
                                sendBroadCast(from.asEntityBareJidString(), messageManager.insertMessage(chatMessageModel));
                                insertRecentMessage(chatMessageModel);
                            }

                            // A cancelled read stores nothing for this photo.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
            } else if (message.getBody().equalsIgnoreCase(MessageTypeConstants.VIDEO)
                    && message.hasExtension(XMPPMessageProvider.ATTACHMENT_NAMESPACE)) {

                // Same flow as the photo branch with the same image fields; only the message type
                // VIDEO_OTHER differs.
                final ChatMessageModel chatMessageModel = new ChatMessageModel();
                chatMessageModel.setTo(from.asEntityBareJidString());
                chatMessageModel.setFrom(message.getTo().asEntityBareJidIfPossible().asEntityBareJidString());
                chatMessageModel.setMessageBody(message.getBody());
                chatMessageModel.setMessageId(message.getStanzaId());

                StandardExtensionElement attachmentPacket = getStandardExtension(message, XMPPMessageProvider.ATTACHMENT_NAMESPACE);
                chatMessageModel.setImageUrl(getChildText(attachmentPacket, "url"));

                chatMessageModel.setTimestamp(getTimestamp(message));

                chatMessageModel.setSentbyMe(false);
                chatMessageModel.setMessageType(MessageTypeConstants.VIDEO_OTHER);

                String base64 = getChildText(attachmentPacket, "base64");
                DatabaseReference base64Reference = getBase64Reference(base64);
                if (base64Reference == null) {
                    return;
                }
                base64Reference
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // As with photos, the row and its broadcast wait for this
                                // callback.
                                chatMessageModel.setImageBase64(dataSnapshot.getValue(String.class));
                                sendBroadCast(from.asEntityBareJidString(), messageManager.insertMessage(chatMessageModel));
                                insertRecentMessage(chatMessageModel);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
            } else if (message.getBody().equalsIgnoreCase(MessageTypeConstants.LOCATION)
                    && message.hasExtension(XMPPMessageProvider.ATTACHMENT_NAMESPACE)) {
                // Locations need no Firebase read, so they are stored synchronously.
                ChatMessageModel chatMessageModel = new ChatMessageModel();
                chatMessageModel.setTo(from.asEntityBareJidString());
                chatMessageModel.setFrom(message.getTo().asEntityBareJidIfPossible().asEntityBareJidString());
                chatMessageModel.setMessageBody(message.getBody());
                chatMessageModel.setMessageId(message.getStanzaId());

                StandardExtensionElement attachmentPacket = getStandardExtension(message, XMPPMessageProvider.ATTACHMENT_NAMESPACE);
                // The attachment's "url" is kept in the image URL field.
                chatMessageModel.setImageUrl(getChildText(attachmentPacket, "url"));
                String longitude = getChildText(attachmentPacket, "longitude");
                String latitude = getChildText(attachmentPacket, "latitude");
                // Both coordinates are required; a missing one drops the whole message.
                if (longitude == null || latitude == null) {
                    return;
                }
                // Both parses share one try, so a bad latitude after a good longitude still stores
                // nothing; "12.5" parses while "12,5" throws NumberFormatException.
                try {
                    chatMessageModel.setLongitude(Double.parseDouble(longitude));
                    chatMessageModel.setLatitude(Double.parseDouble(latitude));
                } catch (NumberFormatException e) {
                    Timber.e(e);
                    return;
                }
                // The address is optional and stays null when its child is absent.
                chatMessageModel.setAddress(getChildText(attachmentPacket, "address"));

                chatMessageModel.setTimestamp(getTimestamp(message));

                chatMessageModel.setSentbyMe(false);
                chatMessageModel.setMessageType(MessageTypeConstants.LOCATION_OTHER);

                sendBroadCast(from.asEntityBareJidString(), messageManager.insertMessage(chatMessageModel));
                insertRecentMessage(chatMessageModel);
            } else if (message.getBody().equalsIgnoreCase(MessageTypeConstants.CONTACT)
                    && message.hasExtension(XMPPMessageProvider.ATTACHMENT_NAMESPACE)) {
                // Name and number are copied as given without checks; a missing child leaves its
                // field null.
                ChatMessageModel chatMessageModel = new ChatMessageModel();
                chatMessageModel.setTo(from.asEntityBareJidString());
                chatMessageModel.setMessageId(message.getStanzaId());
                chatMessageModel.setFrom(message.getTo().asEntityBareJidIfPossible().asEntityBareJidString());
                chatMessageModel.setMessageBody(message.getBody());

                StandardExtensionElement attachmentPacket = getStandardExtension(message, XMPPMessageProvider.ATTACHMENT_NAMESPACE);
                chatMessageModel.setContactName(getChildText(attachmentPacket, "name"));
                chatMessageModel.setContactNumber(getChildText(attachmentPacket, "number"));

                chatMessageModel.setTimestamp(getTimestamp(message));

                chatMessageModel.setSentbyMe(false);
                chatMessageModel.setMessageType(MessageTypeConstants.CONTACT_OTHER);

                sendBroadCast(from.asEntityBareJidString(), messageManager.insertMessage(chatMessageModel));
                insertRecentMessage(chatMessageModel);
            } else if (message.getBody().equalsIgnoreCase(MessageTypeConstants.AUDIO)
                    && message.hasExtension(XMPPMessageProvider.ATTACHMENT_NAMESPACE)) {
                // Audio keeps the URL in its own field and the duration as the raw string,
                // unparsed.
                ChatMessageModel chatMessageModel = new ChatMessageModel();
                chatMessageModel.setTo(from.asEntityBareJidString());
                chatMessageModel.setMessageId(message.getStanzaId());
                chatMessageModel.setFrom(message.getTo().asEntityBareJidIfPossible().asEntityBareJidString());
                chatMessageModel.setMessageBody(message.getBody());

                StandardExtensionElement attachmentPacket = getStandardExtension(message, XMPPMessageProvider.ATTACHMENT_NAMESPACE);
                chatMessageModel.setAudioUrl(getChildText(attachmentPacket, "url"));
                chatMessageModel.setAudioDuration(getChildText(attachmentPacket, "duration"));

                chatMessageModel.setTimestamp(getTimestamp(message));

                chatMessageModel.setSentbyMe(false);
                chatMessageModel.setMessageType(MessageTypeConstants.AUDIO_OTHER);

                sendBroadCast(from.asEntityBareJidString(), messageManager.insertMessage(chatMessageModel));
                insertRecentMessage(chatMessageModel);
            } else {
                // Fallback for plain text, including keyword bodies that lack the attachment
                // extension.
                ChatMessageModel chatMessageModel = new ChatMessageModel();
                chatMessageModel.setTo(from.asEntityBareJidString());
                chatMessageModel.setFrom(message.getTo().asEntityBareJidIfPossible().asEntityBareJidString());
                chatMessageModel.setMessageBody(message.getBody());

                // Only the first URL in the body is recorded.
                String link = extractLinks(chatMessageModel.getMessageBody());
                if (link != null) {
                    Timber.e(link);
                    chatMessageModel.setHasLink(true);
                    chatMessageModel.setLinkAddress(link);
                }

                chatMessageModel.setTimestamp(getTimestamp(message));

                chatMessageModel.setSentbyMe(false);
                chatMessageModel.setMessageType(MessageTypeConstants.TEXT_OTHER);

                chatMessageModel.setMessageId(message.getStanzaId());
                // The action is the sender's bare JID, so only receivers registered for exactly
                // that JID string get the new row id.
                sendBroadCast(from.asEntityBareJidString(), messageManager.insertMessage(chatMessageModel));
                insertRecentMessage(chatMessageModel);
            }
        }
    }

    /**
     * Called once for each stored incoming message with getTo() holding the contact's JID; that
     * JID has to contain "@", since indexOf returns -1 otherwise and substring throws.
     */
    private void insertRecentMessage(ChatMessageModel chatMessageModel) {
        // The manager raises an existing recent entry's unread count and a new entry starts at 1.
        // Both use the local clock, not the message's delay stamp.
        RecentChatModel recentChatModel = recentChatManager.getRecentMessageByJid(chatMessageModel.getTo());
        // if already exists, update
        if (recentChatModel != null) {
            recentChatModel.setMostRecentTimeStamp(System.currentTimeMillis());
            recentChatModel.setMessageBody(chatMessageModel.getMessageBody());
            recentChatManager.insertRecentMessage(recentChatModel);
        } else {
            recentChatModel = new RecentChatModel();
            recentChatModel.setMostRecentTimeStamp(System.currentTimeMillis());
            recentChatModel.setMessageBody(chatMessageModel.getMessageBody());
            recentChatModel.setUnreadCount(1);
            recentChatModel.setReceiverId(chatMessageModel.getTo());

            // extract user's number from JID
            recentChatModel.setNumberOnly(chatMessageModel.getTo().substring(0, chatMessageModel.getTo().indexOf("@")));

            recentChatManager.insertRecentMessage(recentChatModel);
        }

        // update recent list
        sendRecentChatBroadCast(recentChatModel);

        // Whether to notify is left to ChatScreenActivity; when it returns false no lookup is made
        // and no notification is shown.
        if (ChatScreenActivity.shouldShowNotification(chatMessageModel.getTo())) {
            // For example "123@host" gives "123", which is looked up at users/+123.
            final String number = chatMessageModel.getTo().substring(0, chatMessageModel.getTo().indexOf("@"));
            FirebaseDatabase.getInstance().getReference("users").child("+" + number)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The Firebase profile supplies the notification title; with no
                            // profile at that key no notification is posted.
                            UserModel userModel = dataSnapshot.getValue(UserModel.class);
                            if (userModel != null) {
                                // The extras "rjid" (the number without the domain), "name" and
                                // "mobile" open the chat screen for this contact.
                                Intent intent = new Intent(context, ChatScreenActivity.class);
                                intent.putExtra("rjid", chatMessageModel.getTo().substring(0,
                                        chatMessageModel.getTo().indexOf("@")));
                                intent.putExtra("name", userModel.getName()).putExtra("mobile", userModel.getMobileNumber());
                                showNotification(userModel.getName(), chatMessageModel.getMessageBody(), intent,
                                        chatMessageModel.getTo(), chatMessageModel.getFrom());
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
        }

    }

    /**
     * Carries only the recent-chat row's id, under the "recent_message" extra.
     */
    private void sendRecentChatBroadCast(RecentChatModel recentChatModel) {
        Intent intent = new Intent("RECENT_MESSAGE");
        intent.putExtra("recent_message", recentChatModel.getId());
        context.sendBroadcast(intent);
    }

    /**
     * The action is the contact's JID and the extra is the id returned by insertMessage.
     */
    private void sendBroadCast(String intentAction, long id) {
        Intent intent = new Intent(intentAction);
        intent.putExtra("message_id", id);
        context.sendBroadcast(intent);
    }

    /**
     * "to" is the contact's JID, whose settings are used, and "jid" is this account's JID, passed
     * on to the reply action.
     */
    private void showNotification(String title, String messageBody, Intent intent, String to, String jid) {
        UserSetting userSetting = userSettingManager.getUserSettingOf(to);
        // A contact's first notification saves defaults: sound "Default", content shown,
        // notification not hidden, media not downloaded.
        if (userSetting == null) {
            userSetting = new UserSetting();
            userSetting.setNotificationSound("Default");
            userSetting.setShouldShowNotificationContent(true);
            userSetting.setShouldHideNotification(false);
            userSetting.setShouldDownloadMedia(false);
            userSetting.setUserJid(to);
            userSettingManager.insertSetting(userSetting);
        }
        // For a hidden contact nothing is posted, with no sound and no wake-up.
        if (!userSetting.isShouldHideNotification()) {
            // The contact's JID is the request code, so each chat has its own PendingIntent and a
            // newer notification from another contact leaves this one's "rjid" extra alone.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, to.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews collapsedView = new RemoteViews(context.getPackageName(),
                    R.layout.notification_layout);
            collapsedView.setTextViewText(R.id.notification_title, title);
            collapsedView.setTextViewText(R.id.message_body, messageBody);

            Uri soundUri;
            // The default is stored as "Default", hence the case-insensitive match. The default
            // sound is the notification ringtone, the type the settings' picker offers.
            if (userSetting.getNotificationSound().equalsIgnoreCase("default")) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } else {
                soundUri = Uri.parse(userSetting.getNotificationSound());
            }

            String content;
            // With content hidden, the fixed text replaces the message in both the content text
            // and the expanded text.
            if (userSetting.isShouldShowNotificationContent()) {
                content = messageBody;
            } else {
                content = "You have a new message.";
            }
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.addLine(content);
            // The channel id has to match the channel created below, or on API 26 and later the
            // notification is not shown.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,
                    "my_channel_01")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSound(soundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);


            // RemoteInput actions need API 20 or later; on older versions the notification has no
            // reply action.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)  // api level 20 and above, quick reply
            {
                // "key_reply" is the key under which the receiver reads the typed reply from the
                // RemoteInput results.
                RemoteInput remoteInput = new RemoteInput.Builder("key_reply").setLabel("Enter your reply here").build();
                NotificationCompat.Action action =
                        new NotificationCompat.Action.Builder(android.R.drawable.sym_action_chat,
                                "REPLY", getPendingIntent(to, jid))
                                .addRemoteInput(remoteInput).setAllowGeneratedReplies(true)
                                .build();
                notificationBuilder.addAction(action);
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating the channel on every call is allowed; an existing channel with this id
            // keeps its importance and the user's settings.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //Set the importance level
                NotificationChannel channel = new NotificationChannel(
                        "my_channel_01",// same as above
                        "Channel human readable title",   // Channel user-facing name
                        NotificationManager.IMPORTANCE_HIGH);

                notificationManager.createNotificationChannel(channel);
            }

            // With the screen off, ACQUIRE_CAUSES_WAKEUP turns it on, acquire(2000) releases the
            // lock after two seconds, and ON_AFTER_RELEASE keeps the screen lit a little longer.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A null PowerManager counts as screen off, but no wake lock is then taken.
            boolean isScreenOn = powerManager != null && powerManager.isScreenOn();

            if (!isScreenOn) {
                PowerManager.WakeLock wakeLock = null;
                if (powerManager != null) {
                    wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE), "com.techsbiz.trade:notif");

                }
                if (wakeLock != null) {
                    wakeLock.acquire(2000);
                }
            }

            // A random id means each message posts its own notification rather than replacing the
            // previous one for that contact.
            notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
        }
    }

    /**
     * Returns the first Patterns.WEB_URL match or null; bare domains match too, so "see
     * example.com today" gives "example.com".
     */
    private String extractLinks(String text) {
        Matcher m = Patterns.WEB_URL.matcher(text);
        if (m.find()) {
            return m.group();
        }
        return null;
    }

    /**
     * Returns null when the extension is absent or was parsed into a different class, so callers
     * never cast a mismatched element.
     */
    private static StandardExtensionElement getStandardExtension(Message message, String namespace) {
        ExtensionElement extension = message.getExtension(namespace);
        return extension instanceof StandardExtensionElement ? (StandardExtensionElement) extension : null;
    }

    /**
     * Null-tolerant: a null element or a missing child both give null, and only the first child
     * with that name is read.
     */
    private static String getChildText(StandardExtensionElement element, String name) {
        if (element == null) {
            return null;
        }
        StandardExtensionElement child = element.getFirstElement(name);
        return child != null ? child.getText() : null;
    }

    /**
     * The XEP-0203 delay stamp records when the server held a message for later delivery, so
     * offline messages keep their send time rather than their arrival time.
     */
    private static long getTimestamp(Message message) {
        if (message.hasExtension("urn:xmpp:delay")) {
            DelayInformation delayInformation = DelayInformation.from(message);
            if (delayInformation != null && delayInformation.getStamp() != null) {
                Timber.e(String.valueOf(delayInformation.getStamp().getTime()));
                return delayInformation.getStamp().getTime();
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * For example "12345" gives 12345, while null or "abc" gives the current time.
     */
    private static long parseTimestamp(String text) {
        if (text != null) {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                Timber.e(e);
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * Firebase child() throws DatabaseException for keys containing characters it forbids in
     * paths, such as '.', '#', '$', '[' or ']'; that case and a null key both return null, and the
     * caller then drops the message.
     */
    private static DatabaseReference getBase64Reference(String key) {
        if (key == null) {
            return null;
        }
        try {
            return FirebaseDatabase.getInstance().getReference("base64data").child(key);
        } catch (DatabaseException e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * It shares the to.hashCode() request code with the content intent, but broadcast and activity
     * PendingIntents are matched separately, so neither replaces the other.
     */
    private PendingIntent getPendingIntent(String to, String jid) {
        // The reply goes from this account (jid) to the contact (to).
        Intent intent = new Intent("QUICK_REPLY");
        intent.putExtra("from", jid);
        intent.putExtra("to", to);
        // The contact's JID is the request code, so each chat's reply action keeps its own
        // "from"/"to" extras.
        return PendingIntent.getBroadcast(context.getApplicationContext(), to.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Only non-empty bodies carrying the request element in the receipts namespace are
     * acknowledged, so empty presence signals never get a receipt; the static XMPPService.xmpp has
     * to be set by then.
     */
    private void sendDeliveryReceipt(Message message) {
        if (message.getBody() != null && !message.getBody().isEmpty() && message.hasExtension(XMPPMessageProvider.DELIVERY_REQUEST, "urn:xmpp:receipts")) {
            XMPPService.xmpp.sendDeliveryReceipt(message);
        }
    }

    /**
     * Rows are keyed by the sender's bare JID; a missing "status" or "url" child sets that field
     * to null, including on an existing row.
     */
    private void setPrivacyStatus(Message message) {
        if (message.hasExtension(XMPPMessageProvider.PRIVACY_ELEMENT, XMPPMessageProvider.PRIVACY_NAMESPACE)) {
            // Even when the element is present, the namespace lookup can give null if the
            // extension was parsed into another class, and the update is then skipped.
            StandardExtensionElement privacyPacket = getStandardExtension(message, XMPPMessageProvider.PRIVACY_NAMESPACE);
            if (privacyPacket == null) {
                return;
            }
            UserPrivateControl userPrivateControl = userPrivateManager.getSettingBy(message.getFrom().
                    asEntityBareJidIfPossible().asEntityBareJidString());
            if (userPrivateControl != null) {
                userPrivateControl.setStatus(getChildText(privacyPacket, "status"));
                userPrivateControl.setImageLink(getChildText(privacyPacket, "url"));
                userPrivateManager.insertSetting(userPrivateControl);
            } else {
                UserPrivateControl privateControl = new UserPrivateControl();
                privateControl.setStatus(getChildText(privacyPacket, "status"));
                privateControl.setImageLink(getChildText(privacyPacket, "url"));
                privateControl.setSetBy(message.getFrom().asEntityBareJidIfPossible().asEntityBareJidString());
                userPrivateManager.insertSetting(privateControl);
            }
        }
    }


}
