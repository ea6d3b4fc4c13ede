/*
 * Sets up and runs the app's single XMPP client connection over TCP with Smack. The constructor
 * stores the credentials and calls init, which creates the listeners and builds the connection
 * without opening it. A later connect() opens the socket on a background task, and the connection
 * listener then logs in. The static connection, context, credentials and online-user list are
 * shared between the handler, its static background task and its listeners. The handler also
 * records contacts going offline and sends chat-marker receipts ("received" and "displayed") back
 * to senders.
 */
package com.alvinor.privato.xmpp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvinor.privato.AppController;
import com.alvinor.privato.MainActivity;
import com.alvinor.privato.database.datamanager.UserStatusManager;
import com.alvinor.privato.database.user.UserStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import timber.log.Timber;

public class XMPPHandler implements PingFailedListener {

    /**
     * Static so that the static XMPPConnectionManager task can reach it; it is assigned once, in
     * initialiseConnection.
     */
    static XMPPTCPConnection connection;
    /**
     * Static so the static task can post toasts; it is set in the constructor.
     */
    private static XMPPService context;
    /**
     * login() only attempts a login while this is false, and both close callbacks reset it to
     * false.
     */
    public boolean loggedin = false;
    /**
     * True only while the background task is inside connection.connect().
     */
    public static boolean isconnecting = false;
    public static boolean connected = false;
    /**
     * Gates every connection-status toast posted to the main looper.
     */
    public static boolean isToasted = true;
    /**
     * Filled by the injector at the start of the constructor; the roster presence listener depends
     * on it.
     */
    @Inject
    UserStatusManager userStatusManager;
    private static BareJid loginUser;
    private static String passwordUser;
    private String serverAddress;
    /**
     * Holds full JIDs; created in init, added to by addUserToList and removed from when
     * unavailable presence arrives.
     */
    private static List<Jid> onlineUsersList;
    Gson gson;
    public static ArrayList<HashMap<String, String>> usersList = new ArrayList<>();
    private static boolean instanceCreated = false;
    /**
     * Singleton built by getInstance; later calls reuse it.
     */
    private static XMPPHandler instance = null;
    /**
     * Removed from the connection once authentication succeeds.
     */
    private StanzaListener beforeAuthenticationListener;
    private XMPPMessageListener messageListener;


    /**
     * Injection runs first so userStatusManager is set before init registers the listener that
     * uses it. If the user string cannot be parsed as a bare JID, the exception is caught and the
     * password, context and init are all skipped, so no connection is built.
     */
    private XMPPHandler(XMPPService context, String serverAddress, String loginUser, String passwordUser) {
        ((AppController) context.getApplication()).getNetworkComponent().inject(this);
        this.serverAddress = serverAddress;
        try {
            this.loginUser = JidCreate.bareFrom(loginUser);
            this.passwordUser = passwordUser;
            this.context = context;
            Timber.e(loginUser);
            init();
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
    }

    /**
     * The arguments only matter on the first call; after that the existing instance is returned
     * and new server or credential values are ignored.
     */
    public static XMPPHandler getInstance(XMPPService context, String serverAddress, String username, String password) {
        if (instance == null) {
            instance = new XMPPHandler(context, serverAddress, username, password);
            instanceCreated = true;
        }
        return instance;
    }

    /**
     * The listeners must exist before initialiseConnection, because that method registers them on
     * the new connection.
     */
    private void init() {
        onlineUsersList = new ArrayList<>();
        gson = new Gson();
        beforeAuthenticationListener = new BeforeAuthenticationListener(context);
        messageListener = new XMPPMessageListener(context);
        initialiseConnection();
    }

    /**
     * Builds and configures the connection and its managers, but does not open it.
     */
    private void initialiseConnection() {
        // These blacklists are static, so they apply to every Smack connection in the process; the
        // server must offer some other SASL mechanism.
        SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1");
        SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        // TLS is mandatory, so connecting fails against a server that does not offer it.
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        try {
            // serverAddress serves as both the XMPP domain and the TCP host, on the standard
            // client port 5222. If it does not parse as a domain, the resource, host and port are
            // left unset.
            builder.setXmppDomain(JidCreate.domainBareFrom(serverAddress));
            builder.setResource("android");
            builder.setHost(serverAddress);
            builder.setPort(5222);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        builder.enableDefaultDebugger();
        // Sends initial presence automatically after login.
        builder.setSendPresence(true);

        connection = new XMPPTCPConnection(builder.build());
        // Replies are awaited for 10000 ms, which is 10 s.
        connection.setReplyTimeout(10000l);
        // Stream management with resumption lets a dropped session be resumed rather than
        // restarted.
        connection.setUseStreamManagement(true);
        connection.setUseStreamManagementResumption(true);
        XMPPConnectionListener connectionListener = new XMPPConnectionListener();
        // After an unexpected drop, reconnection is tried at a fixed 2-second delay.
        ReconnectionManager.setEnabledPerDefault(true);
        ReconnectionManager.setDefaultReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY);
        ReconnectionManager.setDefaultFixedDelay(2);
        ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
        connection.addConnectionListener(connectionListener);

        ChatManager.getInstanceFor(connection).addIncomingListener(messageListener);

        // Chat marker stanzas: "received" for delivery, "displayed" for seen
        connection.addAsyncStanzaListener(new DeliveryReceiptListener(context),
                stanza -> stanza instanceof Message && stanza.hasExtension("received", "urn:xmpp:chat-markers:0"));
        connection.addAsyncStanzaListener(new SeenReceiptListener(context),
                stanza -> stanza instanceof Message && stanza.hasExtension("displayed", "urn:xmpp:chat-markers:0"));

        // Automatic XEP-0184 receipts are turned off; receipts go out as chat markers through
        // sendDeliveryReceipt instead.
        DeliveryReceiptManager.getInstanceFor(connection).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.disabled);

        // Pings the server every 600 s (10 minutes); the alarm-manager variant fires even while
        // the device sleeps.
        PingManager.getInstanceFor(connection).setPingInterval(600);
        ServerPingWithAlarmManager.getInstanceFor(connection).setEnabled(true);

        DeliveryReceiptManager.getInstanceFor(connection).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.disabled);
        // The static default covers rosters created afterwards, and this roster is set explicitly
        // too, so every subscription request is auto-accepted.
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
        Roster roster = Roster.getInstanceFor(connection);

        roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        roster.addRosterListener(new RosterListener() {
            public void entriesAdded(Collection<Jid> addresses){}
            public void entriesDeleted(Collection<Jid> addresses) {

            }
            public void entriesUpdated(Collection<Jid> addresses) {

            }
            // Only unavailable presence is acted on, and only for JIDs found in the online list; a
            // repeat unavailable for the same JID finds nothing to remove and is ignored. For
            // example, when bob@host/android goes offline, it is removed, bob@host's status row is
            // updated (or created) as offline with the current time, and an "OFFLINE" broadcast
            // carrying "bob@host" is sent only within this app's package.
            public void presenceChanged(Presence presence) {
                if(presence.getType().equals(Presence.Type.unavailable)) {
                    Timber.e(presence.toXML("").toString());
                    if(removeFromOnlineList(presence.getFrom().asEntityBareJidIfPossible())){
                        UserStatus existingUserStatus = userStatusManager.getUserStatusByJid(presence.getFrom().asEntityBareJidIfPossible().asEntityBareJidString());
                        if(existingUserStatus!=null){
                            existingUserStatus.setTimestamp(System.currentTimeMillis());
                            existingUserStatus.setOnline(false);
                            userStatusManager.insertUserStatus(existingUserStatus);
                        }else {
                            UserStatus userStatus = new UserStatus();
                            userStatus.setTimestamp(System.currentTimeMillis());
                            userStatus.setOnline(false);
                            userStatus.setUserJid(presence.getFrom().asEntityBareJidIfPossible().asEntityBareJidString());
                            userStatusManager.insertUserStatus(userStatus);
                        }
                        Intent intent = new Intent("OFFLINE");
                        intent.putExtra("jid", presence.getFrom().asEntityBareJidIfPossible().asEntityBareJidString());
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }
                }
            }
        });
    }

    /**
     * The argument is not used. The method returns at once; the connect happens on an AsyncTask,
     * and login follows through XMPPConnectionListener.connected.
     */
    void connect(String loginName) {
        new XMPPConnectionManager().execute();
    }

    /**
     * Static nested class, so it reaches the connection and context through the static fields.
     */
    static class XMPPConnectionManager extends AsyncTask<Void, Void, Boolean> {

        /**
         * Returns false on every path.
         */
        @Override
        protected synchronized Boolean doInBackground(Void... params) {

            // Does nothing if no connection was built or it is already open.
            if (connection == null || connection.isConnected())
                return false;

            isconnecting = true;

            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context, "onCreate=>connecting....", Toast.LENGTH_LONG).show();

                    }
                });

            // Connect failures are only logged; the caller gets no signal.
            try {
                connection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (XMPPException e) {
                e.printStackTrace();
            } catch (SmackException e) {
                e.printStackTrace();
            }
            // Cleared whether or not the connect succeeded.
            isconnecting = false;

            return false;
        }
    }

    /**
     * Logs in with the stored credentials, blocking until Smack finishes or throws. Automatic
     * receipts are disabled again after login. Any failure is swallowed, and the exceptions not
     * named in the catches are not even logged.
     */
    private void login() {
        try {
            if (!loggedin) {
                connection.login(loginUser, passwordUser);
                DeliveryReceiptManager.getInstanceFor(connection).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.disabled);
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (SmackException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch(Exception e){

        }
    }

    /**
     * Inner class so it can call login() and reset loggedin on the enclosing handler.
     */
    public class XMPPConnectionListener implements ConnectionListener {
        public void connected(final XMPPConnection connection) {
            Timber.e("Connected");

            // login() runs synchronously on this callback, so the next line sees whether it
            // authenticated.
            login();

            MainActivity.isConnected = connection.isAuthenticated();
        }

        /**
         * Fires for both fresh logins and resumed streams.
         */
        public void authenticated(XMPPConnection connection, boolean resumed) {
            Timber.e("Authenticated");
            XMPPHandler.connection.removeAsyncStanzaListener(beforeAuthenticationListener);
        }

        /**
         * Clearing loggedin lets the next connected callback log in again.
         */
        public void connectionClosed() {
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context, "ConnectionClosed!", Toast.LENGTH_SHORT).show();
                    }
                });
            connected = false;

            loggedin = false;
        }

        public void connectionClosedOnError(Exception e) {
            e.printStackTrace();
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context, "ConnectionClosedOn Error!!", Toast.LENGTH_SHORT).show();
                    }
                });
            connected = false;

            loggedin = false;
        }
    }

    @Override
    public void pingFailed() {
        Timber.e("Server Not Reachable");
    }

    /**
     * Does not check for duplicates; a JID added twice needs two removals. The whole list is
     * logged after each add.
     */
    static void addUserToList(Jid jid) {
        onlineUsersList.add(jid);
        printOnlineUsers();
    }

    /**
     * Removes the first equal JID and returns true only if one was present.
     */
    static boolean removeFromOnlineList(Jid jid) {
        return onlineUsersList.remove(jid);
    }

    private static void printOnlineUsers() {
        for (Jid jid : onlineUsersList) {
            Timber.e(jid.asEntityBareJidIfPossible().asEntityBareJidString());
        }
    }

    /**
     * Sends a "received" chat marker that references the incoming message's stanza id, with to and
     * from swapped so it goes back to the sender. Messages without a stanza id are skipped, and
     * send errors are only logged.
     */
    public void sendDeliveryReceipt(Message message) {

        if(message.getStanzaId() != null && !message.getStanzaId().isEmpty()) {
            ChatMarkersElements.ReceivedExtension receivedExtension = new ChatMarkersElements.ReceivedExtension(message.getStanzaId());

            Message delReceipt = new Message();
            delReceipt.setFrom(message.getTo());
            delReceipt.setTo(message.getFrom());
            delReceipt.addExtension(receivedExtension);
            try {
                connection.sendStanza(delReceipt);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
   }

    /**
     * Unlike the Message overload, this one does not check messageId for null or empty.
     */
    public void sendSeenMarker(String messageId, Jid to, Jid from) {

        ChatMarkersElements.DisplayedExtension displayedExtension = new ChatMarkersElements.DisplayedExtension(messageId);

        Message seenMarker = new Message();
        seenMarker.setFrom(from);
        seenMarker.setTo(to);
        seenMarker.setType(Message.Type.chat);
        seenMarker.addExtension(displayedExtension);
        try {
            connection.sendStanza(seenMarker);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors sendDeliveryReceipt but sends a "displayed" marker as a chat-type message.
     */
    public void sendSeenMarker(Message message) {
        if(message.getStanzaId() != null && !message.getStanzaId().isEmpty()) {
            ChatMarkersElements.DisplayedExtension displayedExtension = new ChatMarkersElements.DisplayedExtension(message.getStanzaId());

            Message seenMarker = new Message();
            seenMarker.setFrom(message.getTo());
            seenMarker.setTo(message.getFrom());
            seenMarker.setType(Message.Type.chat);
            seenMarker.addExtension(displayedExtension);
            try {
                connection.sendStanza(seenMarker);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendTextMessage(Jid to, String text) {

    }
}
