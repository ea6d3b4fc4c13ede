/*
 * An Android Service that keeps the app's XMPP session open and answers inline notification
 * replies. onCreate obtains its dependencies, reads the stored number and password, connects the
 * XMPPHandler and registers a receiver for QUICK_REPLY broadcasts. onDestroy clears the static
 * instance and removes that receiver. The receiver reads the reply from the RemoteInput results,
 * sends it over the shared static connection and stores it through MessageManager as a sent text.
 * Other code can reach the handler, the ConnectivityManager and the running state through the
 * static xmpp, cm and instance fields without binding.
 */
package com.alvinor.privato.xmpp;

import android.app.RemoteInput;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.alvinor.privato.AppController;
import com.alvinor.privato.constant.MessageTypeConstants;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.message.ChatMessageModel;

import javax.inject.Inject;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class XMPPService extends Service {

    /**
     * Assigned in onCreate and not cleared in onDestroy, so it still refers to the last handler
     * after the service is gone.
     */
    public static XMPPHandler xmpp;
    @Inject
    SharedPreferences sharedPreferences;
    @Inject
    MessageManager messageManager;
    public static ConnectivityManager cm;

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns a new LocalBinder that wraps this service.
        return new LocalBinder<>(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((AppController) getApplication()).getNetworkComponent().inject(this);
        // The injected preferences are replaced with the default shared preferences, so the number
        // and password below come from that store.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before connecting, so restartXMPPService reports the service as alive from this
        // point on.
        instance = this;

        xmpp = XMPPHandler.getInstance(this, "im.messenger.example", sharedPreferences.getString("number",null).replace("+","") + "@im.messenger.example", sharedPreferences.getString("password", null));
        xmpp.connect("onCreate");

        // From Android 13 on, RECEIVER_NOT_EXPORTED limits QUICK_REPLY delivery to broadcasts sent
        // by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, new IntentFilter("QUICK_REPLY"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 the flag above is not there: only senders holding the app's own
            // signature permission, as its reply PendingIntent does, reach the receiver.
            registerReceiver(broadcastReceiver, new IntentFilter("QUICK_REPLY"), getPackageName() + ".QUICK_REPLY", null);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public static XMPPTCPConnection getConnection() {
        return XMPPHandler.connection;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        // Removes the receiver registered in onCreate. The register and unregister calls must stay
        // paired, or Android throws on the unregister call.
        unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // RemoteInput results exist only from API 20, so on older devices the broadcast is
            // ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
                String replyText = null;
                // A broadcast without RemoteInput results is dropped, and nothing is sent or
                // stored.
                if (remoteInput != null) {
                    // The reply text is read under key_reply, so the notification's reply action
                    // must use that same key.
                    replyText = remoteInput.getCharSequence("key_reply").toString();

                    String to = intent.getStringExtra("to");
                    String from = intent.getStringExtra("from");

                    // To and from are plain strings taken from the intent extras. Unlike the
                    // stanzas from XMPPMessageProvider, this message carries no receipt request.
                    Message message = new Message();
                    message.setType(Message.Type.chat);
                    message.setBody(replyText);
                    message.setFrom(from);
                    message.setTo(to);

                    try {
                        getConnection().sendStanza(message);
                        // Stored as ChatScreenActivity stores a sent text, so the open chat lists it.
                        ChatMessageModel chatMessageModel = new ChatMessageModel();
                        chatMessageModel.setTo(to);
                        chatMessageModel.setFrom(from);
                        chatMessageModel.setMessageBody(replyText);
                        // The stored row reuses the message's stanza id, so the database entry and
                        // the sent stanza share one id.
                        chatMessageModel.setMessageId(message.getStanzaId());
                        chatMessageModel.setTimestamp(System.currentTimeMillis());
                        chatMessageModel.setSentbyMe(true);
                        chatMessageModel.setMessageType(MessageTypeConstants.TEXT_ME);
                        messageManager.insertMessage(chatMessageModel);
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * XMPP Service instance
     */
    private static XMPPService instance = null;

    /**
     * Returns true while no instance is alive, that is before the first onCreate or after
     * onDestroy.
     */
    public static boolean restartXMPPService() {
        return instance == null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after it is killed, which runs
        // onCreate again and reconnects. The incoming intent is not read.
        return Service.START_STICKY;
    }
}
