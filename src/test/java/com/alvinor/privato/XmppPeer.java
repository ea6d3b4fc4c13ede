package com.alvinor.privato;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.alvinor.privato.xmpp.XMPPService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Two fresh ejabberd accounts for a test: A is the app's (prefs number/password, XMPPService),
 * B a plain Smack client in the test that records every message it receives.
 */
public final class XmppPeer implements AutoCloseable {
    public static final String DOMAIN = "im.messenger.example";

    public final String numberA = "91" + TestSupport.newNumber();
    public final String numberB = "91" + TestSupport.newNumber();
    public final String password = UUID.randomUUID().toString();
    public final EntityBareJid jidA;
    public final EntityBareJid jidB;
    public XMPPTCPConnection peer;
    public final List<Message> received = new CopyOnWriteArrayList<>();
    private ServiceController<XMPPService> service;

    /** Registers accounts A and B on ejabberd with fresh digit-only names. */
    public XmppPeer() throws Exception {
        jidA = JidCreate.entityBareFrom(numberA + "@" + DOMAIN);
        jidB = JidCreate.entityBareFrom(numberB + "@" + DOMAIN);
        ejabberdctl("register", numberA, DOMAIN, password);
        ejabberdctl("register", numberB, DOMAIN, password);
    }

    /** Writes account A into the prefs the app logs in with (number, password). */
    public void saveAccountA() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("number", numberA).putString("password", password).apply();
    }

    /** Runs XMPPService as the host would for this start Intent, and waits until it is logged in. */
    public XMPPService runService(Intent intent) {
        service = Robolectric.buildService(XMPPService.class, intent).create().startCommand(0, 1);
        TestSupport.waitFor("the app's XMPP login", () -> XMPPService.getConnection() != null
                && XMPPService.getConnection().isAuthenticated(), 20000);
        return service.get();
    }

    /** Saves account A and starts XMPPService logged in as A. */
    public XMPPService startApp() {
        saveAccountA();
        Application app = RuntimeEnvironment.getApplication();
        return runService(new Intent(app, XMPPService.class));
    }

    /** Logs account B in over a plain Smack connection with the app's connection settings. */
    public XMPPTCPConnection connectPeer() throws Exception {
        peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setXmppDomain(DOMAIN).setHost(DOMAIN).setPort(5222).setResource("peer")
                .setUsernameAndPassword(numberB, password).build());
        peer.addAsyncStanzaListener(stanza -> received.add((Message) stanza), StanzaTypeFilter.MESSAGE);
        peer.connect().login();
        return peer;
    }

    /** Sends a stanza from B. */
    public void send(Stanza stanza) throws Exception {
        peer.sendStanza(stanza);
    }

    /** Waits (running the main looper) for a message to B that matches, and returns it. */
    public Message waitForMessage(String what, Predicate<Message> match) {
        Message[] found = new Message[1];
        TestSupport.waitFor(what, () -> {
            for (Message m : received) {
                if (match.test(m)) {
                    found[0] = m;
                    return true;
                }
            }
            return false;
        }, 15000);
        return found[0];
    }

    /** Disconnects B and the app, resets the app's XMPP singleton for the next test, unregisters A and B. */
    @Override
    public void close() throws Exception {
        if (peer != null) peer.disconnect();
        if (XMPPService.getConnection() != null) XMPPService.getConnection().disconnect();
        if (service != null) service.destroy();
        Field instance = Class.forName("com.alvinor.privato.xmpp.XMPPHandler").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ejabberdctl("unregister", numberA, DOMAIN);
        ejabberdctl("unregister", numberB, DOMAIN);
    }

    private static void ejabberdctl(String... args) throws IOException, InterruptedException {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "ejabberdctl";
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException(String.join(" ", cmd) + ": " + out);
    }
}
