/*
 * Builds outgoing Smack chat Message stanzas for text, image, video, location, contact, audio,
 * online and offline notices, typing states and privacy control. Every builder sets from, to and
 * type chat. The text builder puts the user's words in the body. The other builders put their data
 * into one StandardExtensionElement, as child elements, and use a MessageTypeConstants value or an
 * empty string as the body. The text, image, video, location, contact and audio builders also add
 * the empty receipt-request element from getDeliveryRequestElement. The status and privacy
 * builders request no receipt.
 */
package com.alvinor.privato.xmpp;

import com.alvinor.privato.constant.MessageTypeConstants;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jxmpp.jid.Jid;

public class XMPPMessageProvider  {

    /**
     * This element name and namespace are shared by every attachment payload. Image and video
     * stanzas carry identical url and base64 children, so only their body constant tells them
     * apart.
     */
    public static String ATTACHMENT_ELEMENT = "attachment";
    public static String ATTACHMENT_NAMESPACE = "urn:xmpp:attachment";

    public static String OFFLINE_ELEMENT = "offline";
    public static String OFFLINE_NAMESPACE = "urn:xmpp:offline";

    public static String PRIVACY_ELEMENT = "privacy";
    public static String PRIVACY_NAMESPACE = "urn:xmpp:custom";

    public static String ONLINE_ELEMENT = "online";
    public static String ONLINE_NAMESPACE = "urn:xmpp:online";

    /**
     * Name of the empty element that getDeliveryRequestElement places in the receipts namespace,
     * asking the recipient to acknowledge delivery.
     */
    public static String DELIVERY_REQUEST = "request";

    /**
     * The text goes into the body unchanged. The receipt request is the only extension, so a text
     * stanza never has an attachment element.
     */
    public static  Message getTextMessagePacket(Jid to, Jid from, String text) {
        Message packet = new Message();
        packet.setFrom(from);
        packet.setTo(to);
        packet.setType(Message.Type.chat);
        packet.setBody(text);
        packet.addExtension(getDeliveryRequestElement());

        return packet;
    }

    public static Message getImageMessagePacket(Jid to, Jid from, String url, String thumbnail) {

        // The thumbnail string is embedded as is under a base64 child, so its full length travels
        // inside the stanza. The image itself is referenced only by url.
        StandardExtensionElement attachmentElement = StandardExtensionElement.builder(XMPPMessageProvider.ATTACHMENT_ELEMENT, XMPPMessageProvider.ATTACHMENT_NAMESPACE)
                .addElement("url", url)
                .addElement("base64", thumbnail)
                .build();

        Message packet = new Message();
        packet.setFrom(from);
        packet.setTo(to);
        packet.setType(Message.Type.chat);
        packet.addExtension(attachmentElement);
        packet.addExtension(getDeliveryRequestElement());
        packet.setBody(MessageTypeConstants.PHOTO);

        return packet;
    }

    public static Message getVideoMessagePacket(Jid to, Jid from, String url, String thumbnail) {

        StandardExtensionElement attachmentElement  = StandardExtensionElement.builder(XMPPMessageProvider.ATTACHMENT_ELEMENT, XMPPMessageProvider.ATTACHMENT_NAMESPACE)
                .addElement("url", url)
                .addElement("base64", thumbnail)
                .build();

        Message packet = new Message();
        packet.setFrom(from);
        packet.setTo(to);
        packet.setType(Message.Type.chat);
        packet.addExtension(attachmentElement);
        packet.addExtension(getDeliveryRequestElement());
        packet.setBody(MessageTypeConstants.VIDEO);

        return packet;
    }

    public static   Message getLocationMessage(Jid to, Jid from, String latitude, String longitude, String address, String thumbnail) {

        // The thumbnail argument is written under the url child, beside latitude, longitude and
        // address. The coordinates arrive as strings and are neither checked nor formatted here.
        StandardExtensionElement element = StandardExtensionElement.builder(XMPPMessageProvider.ATTACHMENT_ELEMENT, XMPPMessageProvider.ATTACHMENT_NAMESPACE)
                .addElement("longitude", longitude)
                .addElement("url", thumbnail)
                .addElement("latitude", latitude)
                .addElement("address", address)
                .build();

        Message packet = new Message();
        packet.setFrom(from);
        packet.setTo(to);

        packet.addExtension(element);
        packet.addExtension(getDeliveryRequestElement());

        packet.setBody(MessageTypeConstants.LOCATION);
        packet.setType(Message.Type.chat);

        return packet;
    }

    public static  Message getContactMessage(Jid to, Jid from, String name, String number) {

        // Name and number are copied unchanged into their own children. The CONTACT body constant
        // is what separates this stanza from the other attachment kinds.
        StandardExtensionElement extensionElement = StandardExtensionElement.builder(XMPPMessageProvider.ATTACHMENT_ELEMENT, XMPPMessageProvider.ATTACHMENT_NAMESPACE)
                .addElement("name", name)
                .addElement("number", number)
                .build();

        Message message = new Message();
        message.setFrom(from);
        message.setTo(to);

        message.addExtension(extensionElement);
        message.addExtension(getDeliveryRequestElement());

        message.setBody(MessageTypeConstants.CONTACT);
        message.setType(Message.Type.chat);

        return message;
    }

    public static  Message getAudioMessage(Jid to, Jid from, String url, String duration) {

        // Duration is sent as the string it arrives as. No unit or numeric format is imposed here.
        StandardExtensionElement extensionElement = StandardExtensionElement.builder(XMPPMessageProvider.ATTACHMENT_ELEMENT, XMPPMessageProvider.ATTACHMENT_NAMESPACE)
                .addElement("url", url)
                .addElement("duration", duration)
                .build();

        Message message = new Message();
        message.setFrom(from);
        message.setTo(to);

        message.addExtension(extensionElement);
        message.addExtension(getDeliveryRequestElement());

        message.setBody(MessageTypeConstants.AUDIO);
        message.setType(Message.Type.chat);

        return message;
    }

    /**
     * The online element has no children and no receipt request. The body is set to an empty
     * string rather than left unset.
     */
    public static Message getOnlineMessage(Jid to, Jid from) {

        StandardExtensionElement element = StandardExtensionElement.builder(ONLINE_ELEMENT, ONLINE_NAMESPACE)
                .build();

        Message message = new Message();
        message.setFrom(from);
        message.setTo(to);
        message.addExtension(element);
        message.setType(Message.Type.chat);
        message.setBody("");

        return message;
    }

    public static Message getTypingMessage(Jid to, Jid from, String status, String time) {

        // The element's own name comes from the status argument, in the chat-state namespace, so
        // status must be a legal XML element name. Status and time are also repeated as url and
        // duration children.
        StandardExtensionElement element = StandardExtensionElement.builder(status, "http://jabber.org/protocol/chatstates")
                .addElement("url", status)
                .addElement("duration", time)
                .build();

        Message message = new Message();
        message.setFrom(from);
        message.setTo(to);
        message.addExtension(element);
        message.setType(Message.Type.chat);
        message.setBody("");

        return message;
    }

    public static Message getOfflineMessage(Jid to, Jid from) {

        // lasttime holds the moment of building in epoch milliseconds, written as decimal text.
        // For example, a clock reading of 1700000000000 becomes the string "1700000000000".
        StandardExtensionElement element = StandardExtensionElement.builder(OFFLINE_ELEMENT, OFFLINE_NAMESPACE)
                .addElement("lasttime", String.valueOf(System.currentTimeMillis()))
                .build();

        Message message = new Message();
        message.setFrom(from);
        message.setTo(to);
        message.addExtension(element);
        message.setType(Message.Type.chat);
        message.setBody("");

        return message;
    }

    /**
     * Carries url and status under the custom privacy namespace. The body is the PRIVATE_CONTROL
     * constant, and no receipt is requested.
     */
    public static Message getPrivacyControlMessage(Jid to, Jid from, String url, String status) {

        StandardExtensionElement element = StandardExtensionElement.builder(PRIVACY_ELEMENT, PRIVACY_NAMESPACE)
                .addElement("url", url)
                .addElement("status", status)
                .build();

        Message message = new Message();
        message.setFrom(from);
        message.setTo(to);
        message.addExtension(element);
        message.setType(Message.Type.chat);
        message.setBody(MessageTypeConstants.PRIVATE_CONTROL);

        return message;
    }


    /**
     * A new empty element is built on every call, so no element instance is shared between
     * messages.
     */
    private static StandardExtensionElement getDeliveryRequestElement (){

        return StandardExtensionElement.builder(DELIVERY_REQUEST, "urn:xmpp:receipts")
                .build();
    }
}
