/*
 * Turns each incoming one-to-one chat message into a stored ChatMessageModel, tells the app about
 * it by broadcast, and updates the recent-chat list. processStanza builds and saves the model,
 * then insertRecentMessage updates or creates the RecentChatModel and broadcasts it. When
 * ChatScreenActivity allows it, insertRecentMessage also looks up the sender's name under the
 * Firebase "users" node before showNotification posts a high-priority notification. Both managers
 * are injected in the constructor, so they are set before any stanza is handled. In the model,
 * "to" holds the remote sender's bare JID and "from" holds our own.
 */
package com.alvinor.privato.xmpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.alvinor.privato.AppController;
import com.alvinor.privato.R;
import com.alvinor.privato.chat.ChatScreenActivity;
import com.alvinor.privato.constant.MessageTypeConstants;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.RecentChatManager;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.database.message.RecentChatModel;
import com.alvinor.privato.model.user.UserModel;
import com.alvinor.privato.utils.DateTimeUtils;

import java.util.Random;
import java.util.regex.Matcher;

import javax.inject.Inject;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

import timber.log.Timber;

public class BeforeAuthenticationListener implements StanzaListener {


    @Inject
    MessageManager messageManager;

    @Inject
    RecentChatManager recentChatManager;

    /**
     * The owning service. It is the Context for every intent, broadcast and system service used
     * here, and the source of the injection component.
     */
    private XMPPService context;

    /**
     * Injection happens in the constructor because each handled message uses both managers;
     * without it, processStanza would fail on the null fields.
     */
    BeforeAuthenticationListener(XMPPService context) {
        this.context = context;
        ((AppController) context.getApplication()).getNetworkComponent().inject(this);

    }


    /**
     * Keyed by the remote sender's bare JID, which the model stores in getTo().
     */
    private  void insertRecentMessage(ChatMessageModel chatMessageModel) {

        RecentChatModel recentChatModel;


        // An existing entry gets a new timestamp and body here; the manager raises its unread
        // count.
        recentChatModel = recentChatManager.getRecentMessageByJid(chatMessageModel.getTo());
        if(recentChatModel!=null){
            recentChatModel.setMostRecentTimeStamp(System.currentTimeMillis());
            recentChatModel.setMessageBody(chatMessageModel.getMessageBody());
            recentChatManager.insertRecentMessage(recentChatModel);
        }else{
            recentChatModel = new RecentChatModel();
            recentChatModel.setMostRecentTimeStamp(System.currentTimeMillis());
            recentChatModel.setMessageBody(chatMessageModel.getMessageBody());
            recentChatModel.setUnreadCount(1);
            recentChatModel.setReceiverId(chatMessageModel.getTo());
            recentChatModel.setNumberOnly(chatMessageModel.getTo().substring(0,chatMessageModel.getTo().indexOf("@")));
            recentChatManager.insertRecentMessage(recentChatModel);

        }
        // Sent whether the entry was updated or newly created, so the recent-chat list refreshes
        // in both cases.
        sendRecentChatBroadCast(recentChatModel);
        if(ChatScreenActivity.shouldShowNotification(chatMessageModel.getTo())) {
            String number =chatMessageModel.getTo().substring(0,chatMessageModel.getTo().indexOf("@"));
           // The user record is keyed by "+" and the local part, so "15550100@host" is looked up
           // as "+15550100". A single-value listener reads once and then detaches, so each message
           // makes exactly one lookup.
           FirebaseDatabase.getInstance().getReference("users").child("+"+number).addListenerForSingleValueEvent(new ValueEventListener() {
               @Override
               public void onDataChange(DataSnapshot dataSnapshot) {
                   UserModel userModel = dataSnapshot.getValue(UserModel.class);
                   // With no matching user record, nothing is shown.
                   if(userModel!=null) {
                       Intent intent = new Intent(context, ChatScreenActivity.class);
                       // The "rjid" extra is also what showNotification hashes for the
                       // PendingIntent request code, so it must be set before that call.
                       intent.putExtra("rjid", chatMessageModel.getTo().substring(0, chatMessageModel.getTo().indexOf("@")));
                       showNotification(userModel.getName(), chatMessageModel.getMessageBody(), intent);
                   }
               }

               // A failed or cancelled lookup is dropped silently, so the message is still stored
               // but no notification appears.
               @Override
               public void onCancelled(DatabaseError databaseError) {

               }
           });

        }
    }

    /**
     * setPackage limits delivery to receivers in this app. The extra carries whatever id the
     * recent-chat model holds after insertRecentMessage.
     */
    private void sendRecentChatBroadCast(RecentChatModel recentChatModel) {
        Intent intent = new Intent("RECENT_MESSAGE");
        intent.putExtra("recent_message", recentChatModel.getId());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * The action string is the sender's bare JID, so a receiver only hears messages for the
     * conversation it registered for. The message_id extra is the value insertMessage returned.
     */
    private void sendBroadCast(String action, long messageId) {
        Intent intent = new Intent(action);
        intent.putExtra("message_id", messageId);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void showNotification(String title,String body,Intent intent) {
        boolean isScreenOn = false;


        // The contact's number is the request code, so each chat has its own PendingIntent and a
        // newer notification from another contact leaves this one's extras alone.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, intent.getStringExtra("rjid").hashCode(),intent,PendingIntent.FLAG_UPDATE_CURRENT);
        // This id must match the id given to the builder and the channel below, or the
        // notification is posted to a channel that does not exist on Oreo and later.
        String channelId = "my_channel_01";
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "my_channel_01")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every call. Creating a channel that already exists with
            // the same id does not reset the user's settings for it.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isScreenOn = powerManager.isScreenOn();
        }

        // Wake the screen briefly when it is off
        if (!isScreenOn) {
            PowerManager.WakeLock wl = null;
            if (powerManager != null) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken, and
                // ON_AFTER_RELEASE keeps it lit a little after release.
                wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "com.example.app:notif");
            }
            if (wl != null) {
                // The timed acquire releases itself after 2000 ms, which is why there is no
                // release call.
                wl.acquire(2000);
            }
        }

        // A random id gives each message its own notification instead of replacing the last one.
        notificationManager.notify(new Random().nextInt(), builder.build());

    }




    @Override
    public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {

        // Only Message stanzas of type chat with a body are handled. All other stanzas, such as
        // chat states, pass through untouched.
        if(packet instanceof Message){
            Message message = (Message)packet;
            if(message.getType() == Message.Type.chat && message.getBody() != null) {
                // Called before the message is stored, for every chat message with a body.
                sendDeliveryReceipt(message);
                Timber.e(message.toString());
                ChatMessageModel chatMessageModel = new ChatMessageModel();
                // The sender's bare JID goes into "to" and our own JID into "from". Every later
                // step, such as the recent chat, notification and number extraction, reads the
                // sender from getTo().
                chatMessageModel.setTo(message.getFrom().asEntityBareJidIfPossible().asEntityBareJidString());
                chatMessageModel.setFrom(message.getTo().asEntityBareJidIfPossible().asEntityBareJidString());
                chatMessageModel.setMessageBody(message.getBody());
                String link = extractLinks(chatMessageModel.getMessageBody());
                // A delay stamp means the server held the message. Here it is only logged, and the
                // stored timestamp below is always the local arrival time.
                if(message.hasExtension("urn:xmpp:delay")){
                    DelayInformation delayInfo= DelayInformation.from(message);
                    Timber.e(String.valueOf(delayInfo.getStamp().getTime()));
                    Timber.e(DateTimeUtils.getFormattedDateTimeFromEpoch(delayInfo.getStamp().getTime()));
                }

                if(link!=null){
                    Timber.e(link);
                    chatMessageModel.setHasLink(true);
                    chatMessageModel.setLinkAddress(link);
                }
                chatMessageModel.setTimestamp(System.currentTimeMillis());
                chatMessageModel.setSentbyMe(false);
                chatMessageModel.setMessageType(MessageTypeConstants.TEXT_OTHER);
                // insertMessage runs first, and its return value becomes the broadcast's
                // message_id, so listeners learn about the message only after it is saved.
                sendBroadCast(message.getFrom().asEntityBareJidIfPossible().asEntityBareJidString(), messageManager.insertMessage(chatMessageModel));
                insertRecentMessage(chatMessageModel);
            }
        }


    }

    /**
     * Returns only the first match of Patterns.WEB_URL, or null when none is found. For "see
     * example.org/a or x.com" it returns "example.org/a". Bare domains match too, even without a
     * scheme.
     */
    public String extractLinks(String text) {
            Matcher m = Patterns.WEB_URL.matcher(text);
            if (m.find()) {
                return m.group();
            }
            return null;
        }


    private void sendDeliveryReceipt(Message message) {
        if(!message.getBody().isEmpty()) {
            message.hasExtension(XMPPMessageProvider.DELIVERY_REQUEST, "urn:xmpp:receipts");
        }


    }

    private void storeDeliveryTime(Message message) {
        message.hasExtension("received", "urn:xmpp:receipts");
    }
}
