/*
 * Logs every stanza it receives as XML, at error level under the tag "GLOBAL", and changes nothing
 * else.
 */
package com.alvinor.privato.xmpp;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

import timber.log.Timber;

public class GlobalTestListener implements StanzaListener {

    private XMPPService context;

    public GlobalTestListener(XMPPService context) {
        this.context = context;
    }

    @Override
    public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
        Timber.tag("GLOBAL").e(packet.toXML("").toString());
    }
}
