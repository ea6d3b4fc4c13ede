/*
 * Handles chat-marker "received" acknowledgements for messages this app sent. When a stanza
 * carries a received marker in the chat-markers namespace, the acknowledged message id and a
 * delivery time go to MessageManager.updateDeliveryStatus. The value it returns is then broadcast
 * inside the app package under the action "DELIVERED". The delivery time is the delay stamp when
 * the server held the acknowledgement, and the current clock otherwise. messageManager is injected
 * in the constructor.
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

public class DeliveryReceiptListener implements StanzaListener {


    @Inject
    MessageManager messageManager;
    /**
     * The owning service, used as the Context for the package name and broadcasts, and as the
     * source of the injection component.
     */
    private XMPPService context;

    public DeliveryReceiptListener(XMPPService context) {
        this.context = context;
        ((AppController) context.getApplication()).getNetworkComponent().inject(this);
    }




    @Override
    public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
        Timber.e(packet.toXML("").toString());
        // The cast assumes only Message stanzas reach this listener; any other stanza type throws
        // ClassCastException here.
        storeDeliveryTime((Message)packet);

    }

    private void storeDeliveryTime(Message message) {
        // Stanzas without a received marker are logged above but change nothing.
        if (message.hasExtension("received", "urn:xmpp:chat-markers:0")) {
            ChatMarkersElements.ReceivedExtension receivedExtension = message.getExtension("received", "urn:xmpp:chat-markers:0");
            // The server's delay stamp records when the recipient acknowledged the message, which
            // can be well before the stanza arrives here.
            if(message.hasExtension("urn:xmpp:delay")){
                DelayInformation delayInfo= DelayInformation.from(message);
                Timber.e(String.valueOf(delayInfo.getStamp().getTime()));
                Intent intent = new Intent("DELIVERED");
                intent.putExtra("message_id", messageManager.updateDeliveryStatus(receivedExtension.getId(),delayInfo.getStamp().getTime()));
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
            else {
                messageManager.updateDeliveryStatus(receivedExtension.getId(),System.currentTimeMillis());
                Intent intent = new Intent("DELIVERED");
                intent.putExtra("message_id", messageManager.updateDeliveryStatus(receivedExtension.getId(),System.currentTimeMillis()));
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
    }
}
