/*
 * Reads and writes chat messages through the ObjectBox box passed to its constructor. Conversation
 * queries match one direction only, exact sender to exact recipient, and return either every match
 * or a page of the fifteen newest. messageId lookups mark a single message delivered or seen,
 * returning its row id or -1 when none matches. Photo and video messages are recognised by a body
 * exactly equal to the PHOTO or VIDEO label.
 */
package com.alvinor.privato.database.datamanager;

import com.alvinor.privato.constant.MessageTypeConstants;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.database.message.ChatMessageModel_;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.List;

public class MessageManager {

    private Box<ChatMessageModel> chatMessageModelBox;

    public MessageManager(Box<ChatMessageModel> chatMessageModelBox) {
        this.chatMessageModelBox = chatMessageModelBox;
    }

    /**
     * put writes the assigned id back into the object, so the returned value is the row id for a
     * new or an already stored message.
     */
    public long insertMessage(ChatMessageModel chatMessageModel) {

        chatMessageModelBox.put(chatMessageModel);
        return chatMessageModel.getId();
    }

    public void deleteMessage(ChatMessageModel chatMessageModel) {

        chatMessageModelBox.remove(chatMessageModel);
    }

    /**
     * Fifteen newest messages from `from` to `to`; messages going the other way come from a call
     * with the arguments swapped.
     */
    public List<ChatMessageModel> getAllMessages(String from, String to) {

        Query<ChatMessageModel> query = chatMessageModelBox.query().
                equal(ChatMessageModel_.from, from)
                .and()
                .equal(ChatMessageModel_.to, to)
                .orderDesc(ChatMessageModel_.timestamp).build();

        return query.find(0, 15);
    }

    /**
     * No limit: every message from `from` to `to` not flagged as sent by this user and not yet
     * seen.
     */
    public List<ChatMessageModel> getAllUnseenMessages(String from, String to) {

        Query<ChatMessageModel> query = chatMessageModelBox.query().
                equal(ChatMessageModel_.from, from)
                .and()
                .equal(ChatMessageModel_.to, to)
                .and()
                .equal(ChatMessageModel_.isSentbyMe, false)
                .and()
                .equal(ChatMessageModel_.seen, false)
                .build();

        return query.find();
    }


    public ChatMessageModel getMessageById(long id) {

        return chatMessageModelBox.get(id);
    }

    /**
     * Conditions added without and() are joined with AND. Only timestamps strictly below
     * timestampInMillis qualify: with the previous page's oldest at 1000, rows at 999 and lower
     * are read, fifteen at most, newest first.
     */
    public List<ChatMessageModel> getMessagesBefore(String from, String to, long timestampInMillis) {

        Query<ChatMessageModel> query = chatMessageModelBox.query()
                .orderDesc(ChatMessageModel_.timestamp)
                .less(ChatMessageModel_.timestamp, timestampInMillis)
                .equal(ChatMessageModel_.from, from)
                .and()
                .equal(ChatMessageModel_.to, to)
                .build();

        return query.find(0, 15);
    }

    /**
     * findUnique returns null when no row has this messageId, giving -1, and throws if more than
     * one does.
     */
    public long updateDeliveryStatus(String messageId, long deliveryTime) {

        ChatMessageModel chatMessageModel = chatMessageModelBox
                .query()
                .equal(ChatMessageModel_.messageId, messageId)
                .build().findUnique();

        if (chatMessageModel != null) {
            chatMessageModel.setDelivered(true);
            chatMessageModel.setDeliveredTime(deliveryTime);
            chatMessageModelBox.put(chatMessageModel);
            return chatMessageModel.getId();
        }
        return -1;
    }

    /**
     * Same lookup as updateDeliveryStatus, but sets seen and seenTime and leaves delivery fields
     * as stored.
     */
    public long updateSeenTime(String messageId, long seenTime) {

        ChatMessageModel chatMessageModel = chatMessageModelBox
                .query()
                .equal(ChatMessageModel_.messageId, messageId)
                .build().findUnique();

        if (chatMessageModel != null) {
            chatMessageModel.setSeen(true);
            chatMessageModel.setSeenTime(seenTime);
            chatMessageModelBox.put(chatMessageModel);
            return chatMessageModel.getId();
        }
        return -1;
    }

    /**
     * Counts the rows getMediaMessages lists, so the two condition chains must stay identical;
     * find() loads every match before size() counts it.
     */
    public long getMediaCountBetween(String from, String to) {

        // ObjectBox combines and()/or() left to right, so the PHOTO-or-VIDEO pair comes first.
        Query<ChatMessageModel> query = chatMessageModelBox.query()
                .equal(ChatMessageModel_.messageBody, MessageTypeConstants.PHOTO)
                .or()
                .equal(ChatMessageModel_.messageBody, MessageTypeConstants.VIDEO)
                .and()
                .equal(ChatMessageModel_.from, from)
                .and()
                .equal(ChatMessageModel_.to, to)
                .and()
                .notNull(ChatMessageModel_.locaFilePath)
                .build();
        return query.find().size();
    }

    public List<ChatMessageModel> getMediaMessages(String from, String to) {

        Query<ChatMessageModel> query = chatMessageModelBox.query()
                .equal(ChatMessageModel_.messageBody, MessageTypeConstants.PHOTO)
                .or()
                .equal(ChatMessageModel_.messageBody, MessageTypeConstants.VIDEO)
                .and()
                .equal(ChatMessageModel_.from, from)
                .and()
                .equal(ChatMessageModel_.to, to)
                .and()
                .notNull(ChatMessageModel_.locaFilePath)
                .build();
        return query.find();
    }

    /**
     * Removes every message of every conversation.
     */
    public void deleteAllMessages(){
        chatMessageModelBox.removeAll();
    }
}
