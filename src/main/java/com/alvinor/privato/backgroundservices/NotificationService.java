/*
 * Handles Firebase Cloud Messaging callbacks for the app. Every incoming push first asks the XMPP
 * service whether it needs a restart and starts it if so. Only then, if the push carries a
 * notification part, does it post a high-priority system notification whose tap opens
 * SplashActivity. A new messaging token is only logged. Each notification is posted on the
 * "private_app" channel, which is created on Oreo and later just before posting, with an ID taken
 * from a counter held by this service instance.
 */
package com.alvinor.privato.backgroundservices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alvinor.privato.R;
import com.alvinor.privato.SplashActivity;
import com.alvinor.privato.xmpp.XMPPService;

import timber.log.Timber;

public class NotificationService extends FirebaseMessagingService {
    /**
     * Reassigned from getSystemService on every sendNotification call, so it is never read before
     * that method has set it.
     */
    NotificationManager notificationManager;
    /**
     * Starts at 0 and lives only as long as this service object, so the first notification gets ID
     * 1; a new instance starts again at 1 and replaces whatever notification already has that ID.
     */
    private int notificationCounter = 0;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Runs before the notification check, so data-only pushes also wake the XMPP connection.
        startXMPPService();

        // A data-only push has no notification part, and nothing to show.
        if (message.getNotification() != null) {
            // Title and body may each be null; they are passed on to the builder unchanged.
            String title = message.getNotification().getTitle();
            String body = message.getNotification().getBody();

            sendNotification(title, body);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Timber.e("New messaging token received");
    }

    private void startXMPPService(){
        // The service is started only when restartXMPPService() returns true.
        if (XMPPService.restartXMPPService()) {
            Timber.e("---------Starting XMPP Service---------");
            Intent startService = new Intent(this, XMPPService.class);
            startService(startService);
        }
    }

    private void sendNotification(final String title, final String body) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, whose extras are overwritten on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This channel ID must match channelId below, or the notification is not shown on Oreo and
        // later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "private_app")
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_app_icon_new)
                .setSound(defaultSoundUri)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "private_app";
            // Creating a channel whose ID already exists does not change its importance, so
            // repeating this on every call does not reset user changes.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // This ternary operator is required for when the notification counter gets to its
        // upper limit of integer.
        this.notificationCounter = this.notificationCounter + 1;
        // For example, the first call gives counter 1 and ID 1; the call where the counter reaches
        // Integer.MAX_VALUE - 1 gets ID 0 instead.
        int notificationId = (this.notificationCounter == Integer.MAX_VALUE - 1) ?
                0 : this.notificationCounter;
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
