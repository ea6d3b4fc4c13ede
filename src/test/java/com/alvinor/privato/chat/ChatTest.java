/*
 * Robolectric tests of the chat layer, run against a live backend and a chat server. Before each
 * test the backend is started, the app is reset with a fresh process, and an XmppPeer is created
 * to act as the other party B. The tests drive MainActivity and ChatScreenActivity. They then
 * check three things: the stanzas the peer receives, the rows the chat managers return, and the
 * cells the message list lays out. Every activity opened through open() is kept in screens, so
 * cleanUp can tear down any screen a test left running before it closes the peer. Asynchronous
 * effects are polled with TestSupport.waitFor, mostly with a 10 s limit, and the main looper is
 * idled so that posted UI work runs.
 */
package com.alvinor.privato.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.AppTestRunner;
import com.alvinor.privato.MainActivity;
import com.alvinor.privato.R;
import com.alvinor.privato.TestSupport;
import com.alvinor.privato.XmppPeer;
import com.alvinor.privato.adapter.ChatListAdapter;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.database.message.RecentChatModel;
import com.alvinor.privato.di.NetworkModule;
import com.alvinor.privato.uicells.MyMessageCell;
import com.alvinor.privato.uicells.OtherMessageCell;
import com.alvinor.privato.webservices.ServicePoints;
import com.alvinor.privato.xmpp.XMPPMessageProvider;
import com.alvinor.privato.xmpp.XMPPService;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J5 XMPP login, J15 text chat with ticks, J16 presence and typing, J6 recent chats, against ejabberd. */
@RunWith(AppTestRunner.class)
public class ChatTest {
    /**
     * Namespace of the chat-marker extensions; marker() uses it to find received and displayed
     * elements in a stanza.
     */
    private static final String MARKERS = "urn:xmpp:chat-markers:0";
    private XmppPeer xmpp;
    /**
     * Controllers in the order open() built them. Some tests reach the first screen through
     * screens.get(0) to pause or destroy it, which is why cleanUp checks isDestroyed first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void accounts() throws Exception {
        // Runs before every test, in this order: backend first, then the fresh process, then a new
        // peer with its own accounts.
        TestSupport.startBackend();
        TestSupport.newProcess();
        xmpp = new XmppPeer();
    }

    @After
    public void cleanUp() throws Exception {
        for (ActivityController<?> screen : screens) {
            // A screen that a test already destroyed is skipped, because destroying it a second
            // time would fail in the controller.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        // The peer is closed only after every screen is down.
        xmpp.close();
    }

    @Test
    public void mainScreenStartsXmppServiceThatLogsInAsTheSavedNumber() throws Exception {
        // OTPActivity saved the password of the account POST /user/xmpp made; MainActivity gets the number.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("password", xmpp.password).apply();
        // The number extra drops the first two characters of numberA, and the code extra carries
        // the country prefix separately. This matches how openChat splits a number into mobile and
        // rjid.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("code", "+91 ").putExtra("number", xmpp.numberA.substring(2));
        MainActivity main = open(MainActivity.class, start);

        // Robolectric only records service starts, so the intent MainActivity started is handed to
        // the peer helper, which runs it.
        xmpp.runService(shadowOf(main).getNextStartedService());

        // The logged-in full JID must be A's bare JID with the resource "android".
        assertEquals(xmpp.jidA + "/android", XMPPService.getConnection().getUser().toString());
    }

    /**
     * setup() takes the activity through create, start and resume. The controller is recorded so
     * cleanUp can close the screen.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private ChatScreenActivity openChat(String number) {
        // The rjid extra holds the full number and mobile holds it without its first two
        // characters; the display name is fixed.
        return open(ChatScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatScreenActivity.class)
                .putExtra("name", "Bea").putExtra("mobile", number.substring(2)).putExtra("rjid", number));
    }

    /** The list row at this adapter position, after the pending frames have run. */
    private RecyclerView.ViewHolder row(ChatScreenActivity chat, int position) {
        // Idling 100 ms of main-looper time lets pending adapter and layout work finish. Without
        // it, a freshly inserted message would have no view yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View view = chat.messageList.getLayoutManager().findViewByPosition(position);
        // Null when nothing is laid out at that position, for example after the message was
        // deleted.
        return view == null ? null : chat.messageList.getChildViewHolder(view);
    }

    private int tick(ChatScreenActivity chat) {
        // Position 0 holds the newest message, so this reads A's latest own message. It returns
        // the resource id its status drawable was created from, which the tests compare with the
        // success_* drawables. The cast fails if the newest row belongs to B.
        return shadowOf(((MyMessageCell) row(chat, 0)).messageStatus.getDrawable()).getCreatedFromResId();
    }

    private static boolean marker(Message m, String element, String id) {
        ChatMarkersElements.ReceivedExtension received = m.getExtension("received", MARKERS);
        ChatMarkersElements.DisplayedExtension displayed = m.getExtension("displayed", MARKERS);
        // True only when the stanza carries the named marker with the given id. Any element name
        // other than "received" is treated as "displayed".
        return element.equals("received") ? received != null && id.equals(received.getId())
                : displayed != null && id.equals(displayed.getId());
    }

    /** POST /user, as sign-up does for the peer's number. */
    private static void signUpOnBackend(String mobile, String fullName) throws IOException {
        // The backend needs a user record for B before ChatListAdapter's lookup can return a full
        // name; the username is "u" followed by the mobile number.
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        body.addProperty("username", "u" + mobile);
        body.addProperty("country_code", "91");
        body.addProperty("full_name", fullName);
        // The URL comes from the same server_url resource the app uses, so the test and the app
        // reach one backend.
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url) + "/user").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request; anything other than 201 Created fails the test here.
        assertEquals(201, c.getResponseCode());
    }

    private void sendMarker(String id, boolean displayed) throws Exception {
        // A bare message to A that carries only the marker for the given stanza id. displayed=true
        // sends a seen marker and false sends a delivered marker.
        Message marker = new Message(xmpp.jidA);
        marker.addExtension(displayed ? new ChatMarkersElements.DisplayedExtension(id) : new ChatMarkersElements.ReceivedExtension(id));
        xmpp.send(marker);
    }

    @Test
    public void textChatBothWaysWithDeliveredAndSeenTicks() throws Exception {
        xmpp.startApp();
        xmpp.connectPeer();

        // B writes before the chat is open: the app acknowledges it and stores it.
        Message first = XMPPMessageProvider.getTextMessagePacket(xmpp.jidA, xmpp.jidB, "hi from B");
        xmpp.send(first);
        // The app's delivery receipt must name the stanza id of B's text.
        xmpp.waitForMessage("the app's receipt for B's text", m -> marker(m, "received", first.getStanzaId()));
        // The RECENT_MESSAGE broadcast serves as the sign that the incoming text was handled and
        // stored; the chat is opened only after it.
        TestSupport.waitFor("B's text stored", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().anyMatch(i -> "RECENT_MESSAGE".equals(i.getAction())), 10000);

        ChatScreenActivity chat = openChat(xmpp.numberB);
        assertEquals("hi from B", ((OtherMessageCell) row(chat, 0)).messageTextView.getText().toString());
        // Opening the chat must send a displayed marker for the text that was already waiting.
        xmpp.waitForMessage("the seen marker sent on opening", m -> marker(m, "displayed", first.getStanzaId()));
        RecentChatModel recent = chat.recentChatManager.getRecentMessageByJid(xmpp.jidB.toString());
        assertEquals("hi from B", recent.getMessageBody());
        // Opening the chat resets the recent entry's unread count to zero.
        assertEquals(0, recent.getUnreadCount());

        // A writes: B gets the text with its receipt request, the row goes sent -> delivered -> seen.
        chat.messageBodyText.setText("hello from A");
        chat.sendTextMessage.performClick();
        Message sent = xmpp.waitForMessage("A's text at B", m -> "hello from A".equals(m.getBody()));
        assertTrue(sent.hasExtension("request", "urn:xmpp:receipts"));
        assertEquals(xmpp.jidA, sent.getFrom().asEntityBareJidIfPossible());
        // Entry 0 of messageModelList is the newest message, the text just sent. It is read back
        // from the database by its row id so that the stored stanza id can be compared with what B
        // received.
        ChatMessageModel stored = chat.messageManager.getMessageById(chat.messageModelList.get(0).getId());
        assertEquals(sent.getStanzaId(), stored.getMessageId());
        assertTrue(stored.isSentbyMe());
        // Before any marker arrives, the row shows only the sent tick.
        assertEquals(R.drawable.success_sent, tick(chat));

        // A received marker must turn the tick into delivered and mark the database row as
        // delivered.
        sendMarker(sent.getStanzaId(), false);
        TestSupport.waitFor("the delivered tick", () -> tick(chat) == R.drawable.success_delivered, 10000);
        assertTrue(chat.messageManager.getMessageById(stored.getId()).isDelivered());
        // A displayed marker for the same id moves the tick on to read.
        sendMarker(sent.getStanzaId(), true);
        TestSupport.waitFor("the seen tick", () -> tick(chat) == R.drawable.success_read, 10000);

        // B writes while the chat is open: shown at the bottom at once and marked seen.
        Message second = XMPPMessageProvider.getTextMessagePacket(xmpp.jidA, xmpp.jidB, "still there?");
        xmpp.send(second);
        // The instanceof check comes first because row 0 is still A's own cell until B's new text
        // is laid out.
        TestSupport.waitFor("B's second text in the open chat", () -> row(chat, 0) instanceof OtherMessageCell
                && ((OtherMessageCell) row(chat, 0)).messageTextView.getText().toString().equals("still there?"), 10000);
        xmpp.waitForMessage("the seen marker for the second text", m -> marker(m, "displayed", second.getStanzaId()));
        // The recent-chat entry now shows B's latest text.
        assertEquals("still there?", chat.recentChatManager.getRecentMessageByJid(xmpp.jidB.toString()).getMessageBody());
    }

    @Test
    public void receiptForAnotherChatsMessageLeavesTheOpenChatAlone() throws Exception {
        xmpp.startApp();
        xmpp.connectPeer();
        ChatScreenActivity chatWithB = openChat(xmpp.numberB);
        chatWithB.messageBodyText.setText("to B");
        chatWithB.sendTextMessage.performClick();
        Message sent = xmpp.waitForMessage("A's text at B", m -> "to B".equals(m.getBody()));
        // The row id is taken before the chat with B is destroyed, so the database row can still
        // be checked afterwards.
        long rowId = chatWithB.messageModelList.get(0).getId();
        // screens.get(0) is the chat with B, the first screen this test opened.
        screens.get(0).pause().stop().destroy();

        // The DELIVERED broadcast for B's row reaches the chat with someone else, where the row is not listed.
        ChatScreenActivity other = openChat("91" + TestSupport.newNumber());
        sendMarker(sent.getStanzaId(), false);
        TestSupport.waitFor("the DELIVERED broadcast", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().anyMatch(i -> "DELIVERED".equals(i.getAction())), 10000);
        // Idling lets the open chat's receiver handle the DELIVERED broadcast before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // The database row is updated even though no open chat lists it.
        assertTrue(other.messageManager.getMessageById(rowId).isDelivered());
        // The broadcast must not add B's message to an unrelated chat's list.
        assertTrue(other.messageModelList.isEmpty());
    }

    @Test
    public void headerShowsOnlineTypingAndLastSeen() throws Exception {
        xmpp.startApp();
        xmpp.connectPeer();
        // A second chat, with another number, stays open alongside the chat with B, so the test
        // can check that B's typing does not leak into it.
        ChatScreenActivity chatWithC = openChat("91" + TestSupport.newNumber());
        ChatScreenActivity chat = openChat(xmpp.numberB);
        assertNull(chat.getSupportActionBar()); // the screen draws its own header
        // Opening the chat sends an online ping to B.
        xmpp.waitForMessage("A's online ping", m -> m.hasExtension("online", XMPPMessageProvider.ONLINE_NAMESPACE));

        // The online and offline messages from B must reach the chat with B and change its header
        // line.
        xmpp.send(XMPPMessageProvider.getOnlineMessage(xmpp.jidA, xmpp.jidB));
        TestSupport.waitFor("Online", () -> "Online".contentEquals(chat.lastSeenStatus.getText()), 10000);
        assertEquals(View.VISIBLE, chat.lastSeenStatus.getVisibility());

        // Smack's chat-state manager sends a composing state from B to A.
        ChatStateManager.getInstance(xmpp.peer).setCurrentState(ChatState.composing,
                ChatManager.getInstanceFor(xmpp.peer).chatWith(xmpp.jidA));
        TestSupport.waitFor("typing...", () -> "typing...".contentEquals(chat.lastSeenStatus.getText()), 10000);

        xmpp.send(XMPPMessageProvider.getOfflineMessage(xmpp.jidA, xmpp.jidB));
        // After B goes offline the header line starts with "Last Seen " and a time.
        TestSupport.waitFor("Last Seen", () -> chat.lastSeenStatus.getText().toString().startsWith("Last Seen "), 10000);
        assertNotEquals("B typing in the chat with C", "typing...", chatWithC.lastSeenStatus.getText().toString());
        // B's online and offline reach only the app's own receivers.
        List<Intent> presence = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("ONLINE".equals(sent.getAction()) || "OFFLINE".equals(sent.getAction())) presence.add(sent);
        }
        // Exactly one ONLINE and one OFFLINE broadcast are expected. Each must name the app's own
        // package, which limits delivery to the app's receivers.
        assertEquals(2, presence.size());
        for (Intent sent : presence) assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.getPackage());
    }

    @Test
    public void chatTabListsRecentChatsUpdatesLiveAndOpensTheChat() throws Exception {
        // B's backend record supplies the full name that the chat list looks up for the row.
        signUpOnBackend(xmpp.numberB.substring(2), "Bea Peer");
        xmpp.startApp();
        xmpp.connectPeer();
        xmpp.send(XMPPMessageProvider.getTextMessagePacket(xmpp.jidA, xmpp.jidB, "first"));
        TestSupport.waitFor("B's text stored", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().anyMatch(i -> "RECENT_MESSAGE".equals(i.getAction())), 10000);

        // MainActivity is opened without an intent and loads its recent chats from the database.
        MainActivity main = open(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.roster);
        // Idling lets the list adapter bind its first row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("first", ((TextView) row.findViewById(R.id.recent_message)).getText().toString());
        // One unread message from B.
        assertEquals("1", ((TextView) row.findViewById(R.id.count)).getText().toString());
        // The name arrives later, from the backend lookup, so the test waits for it.
        TestSupport.waitFor("B's name from the backend", () -> "Bea Peer".contentEquals(((TextView) row.findViewById(R.id.name)).getText()), 10000);

        xmpp.send(XMPPMessageProvider.getTextMessagePacket(xmpp.jidA, xmpp.jidB, "second"));
        TestSupport.waitFor("the row updated", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View r = list.getChildAt(0);
            return "second".contentEquals(((TextView) r.findViewById(R.id.recent_message)).getText())
                    && "2".contentEquals(((TextView) r.findViewById(R.id.count)).getText());
        }, 10000);
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        // Tapping a row starts ChatScreenActivity. The rjid extra holds B's full number and mobile
        // holds it without the first two characters.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatScreenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(xmpp.numberB, open.getStringExtra("rjid"));
        assertEquals(xmpp.numberB.substring(2), open.getStringExtra("mobile"));

        // Back to the app the list reloads; a tap before its rows are laid out again is ignored.
        screens.get(0).pause().resume();
        list.getChildAt(0).performClick();
        // getNextStartedActivity consumed the earlier start, so null here means this tap started
        // nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void chatListRowReboundToAnotherChatIgnoresTheEarlierLookup() throws Exception {
        // C is a second peer number, registered on the backend but never logged into chat.
        String numberC = "91" + TestSupport.newNumber();
        signUpOnBackend(xmpp.numberB.substring(2), "Bea Peer");
        signUpOnBackend(numberC.substring(2), "Cy Third");
        xmpp.startApp();
        MainActivity main = open(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.roster);
        // B's details come back slowly, after the row scrolled on to C's chat.
        NetworkModule network = new NetworkModule(main.getString(R.string.server_url));
        ServicePoints servicePoints = network.provideRetrofit(network.provideGson()).create(ServicePoints.class);
        // A dynamic proxy forwards every call to the real ServicePoints. When the first argument
        // equals B's mobile number, the returned Observable is delayed by 1 s; all other replies
        // pass through unchanged.
        ServicePoints slowForB = (ServicePoints) Proxy.newProxyInstance(ServicePoints.class.getClassLoader(), new Class<?>[]{ServicePoints.class},
                (proxy, method, args) -> {
                    Object reply = method.invoke(servicePoints, args);
                    return xmpp.numberB.substring(2).equals(args[0]) ? ((Observable<?>) reply).delay(1, TimeUnit.SECONDS) : reply;
                });
        // Two recent-chat entries, B first then C, with only their numbers set.
        List<RecentChatModel> chats = new ArrayList<>();
        for (String number : new String[]{xmpp.numberB, numberC}) {
            RecentChatModel recent = new RecentChatModel();
            recent.setNumberOnly(number);
            chats.add(recent);
        }
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) new ChatListAdapter(main, chats, slowForB);
        RecyclerView.ViewHolder row = rows.createViewHolder(list, 0);
        // The same holder is bound first to B's slow lookup and then to C's, as happens when a
        // recycled row scrolls onto another chat.
        rows.bindViewHolder(row, 0);
        rows.bindViewHolder(row, 1);
        TextView name = row.itemView.findViewById(R.id.name);
        TestSupport.waitFor("C's name from the backend", () -> "Cy Third".contentEquals(name.getText()), 10000);
        // After 1.5 s, longer than the 1 s delay, B's reply has arrived. Idling then runs anything
        // it posted, and the name must still be C's.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cy Third", name.getText().toString());
    }
}
