/*
 * ObjectBox entity summing up one chat for the recent-chats list: the other party's receiverId,
 * the last message body and its timestamp, an unread counter and numberOnly.
 */
package com.alvinor.privato.database.message;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;
import io.objectbox.annotation.Unique;

/**
 * One row of the recent-chats list, at most one per receiverId. The cursor and id getter use only
 * the getters and setId; ObjectBox fills the fields by name after the no-argument constructor.
 */
@Entity
@Uid(2891048716074466864L)
public class RecentChatModel {

    /**
     * ObjectBox treats an id of 0 as a new object and assigns the id on put; a nonzero id
     * overwrites the stored row with that id.
     */
    @Id @Uid(6222479718351074314L)
    long id;

    /**
     * A second row with an existing receiverId makes put fail with a unique-constraint error, so
     * updating a chat needs the stored row's id first.
     */
    @Unique @Uid(5268046845834726236L)
    String receiverId;

    @Uid(5303518718966674706L)
    String messageBody;

    @Uid(8310413384458252368L)
    long mostRecentTimeStamp;

    /**
     * A new row starts with 0 unread.
     */
    @Uid(6519664133314189420L)
    int unreadCount;

    @Uid(874885960210462356L)
    String numberOnly;

    public RecentChatModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public long getMostRecentTimeStamp() {
        return mostRecentTimeStamp;
    }

    public void setMostRecentTimeStamp(long mostRecentTimeStamp) {
        this.mostRecentTimeStamp = mostRecentTimeStamp;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getNumberOnly() {
        return numberOnly;
    }

    public void setNumberOnly(String numberOnly) {
        this.numberOnly = numberOnly;
    }
}
