/*
 * Handles chat-marker "displayed" acknowledgements for sent messages. It passes the marked message
 * id and a seen time to MessageManager.updateSeenTime, then broadcasts the returned value inside
 * the app package under the action "SEEN". The seen time is the delay stamp when the server held
 * the stanza, and the current clock otherwise.
 */
package com.alvinor.privato.xmpp;

import android.content.Intent;

import com.alvinor.privato.AppController;
import com.alvinor.privato.database.datamanager.MessageManager;

import javax.inject.Inject;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

import timber.log.Timber;

public class SeenReceiptListener implements StanzaListener {


    @Inject
    public MessageManager messageManager;
    /**
     * The owning service, used as the Context for the package name and broadcasts, and as the
     * source of the injection component.
     */
    private XMPPService context;

    public SeenReceiptListener(XMPPService context) {
        this.context = context;
        ((AppController) context.getApplication()).getNetworkComponent().inject(this);
    }




    @Override
    public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
        Timber.tag("SEEN").e(packet.toXML("").toString());
        // The cast assumes only Message stanzas reach this listener; any other stanza type throws
        // ClassCastException here.
        storeSeenTime((Message)packet);

    }

    private void storeSeenTime(Message message) {
        // Every stanza handled here must carry a displayed marker, since displayedExtension is
        // null without one and its getId call would throw.
        ChatMarkersElements.DisplayedExtension displayedExtension= message.getExtension("displayed", "urn:xmpp:chat-markers:0");
        // With a delay stamp, the stored time is when the recipient saw the message rather than
        // when this device received the marker.
        if(message.hasExtension("urn:xmpp:delay")){
            DelayInformation delayInfo= DelayInformation.from(message);
            Timber.e(String.valueOf(delayInfo.getStamp().getTime()));
            Intent intent = new Intent("SEEN");
            intent.putExtra("message_id", messageManager.updateSeenTime(displayedExtension.getId(),delayInfo.getStamp().getTime()));
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        else {
            Intent intent = new Intent("SEEN");
            intent.putExtra("message_id", messageManager.updateSeenTime(displayedExtension.getId(),System.currentTimeMillis()));
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }

    }
}
