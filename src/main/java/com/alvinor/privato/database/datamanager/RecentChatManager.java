/*
 * Keeps one summary row per conversation, keyed by receiverId, with the latest message body, its
 * timestamp and an unread counter. insertRecentMessage creates the row on first use and afterwards
 * routes into setUnreadCountAndLatestMessage, which reloads the stored row by id and raises the
 * counter. clearUnreadCount and updateRecentMessage bring the counter back to zero.
 */
package com.alvinor.privato.database.datamanager;

import com.alvinor.privato.database.message.RecentChatModel;
import com.alvinor.privato.database.message.RecentChatModel_;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.List;

public class RecentChatManager {

    private Box<RecentChatModel> recentChatModelBox;

    public RecentChatManager(Box<RecentChatModel> recentChatModelBox) {
        this.recentChatModelBox = recentChatModelBox;
    }

    /**
     * On a match, only the incoming model's id, body and timestamp are used; its unreadCount and
     * numberOnly are not saved. Example: a stored count of 2 becomes 3.
     */
    public void insertRecentMessage(RecentChatModel recentChatModel) {

        RecentChatModel storedRecentChat = recentChatModelBox.query()
                .equal(RecentChatModel_.receiverId, recentChatModel.getReceiverId()).build().findUnique();

        if (storedRecentChat != null) {
            recentChatModel.setId(storedRecentChat.getId());
            setUnreadCountAndLatestMessage(recentChatModel);
        } else
            recentChatModelBox.put(recentChatModel);
    }

    /**
     * Stores the object as given, skipping the receiverId lookup and the counter logic.
     */
    public void updateOnly(RecentChatModel recentChatModel) {
        recentChatModelBox.put(recentChatModel);
    }

    public List<RecentChatModel> getAllRecentMessages() {
        return recentChatModelBox.getAll();
    }

    public RecentChatModel getRecentMessageByJid(String userJid) {

        Query<RecentChatModel> query = recentChatModelBox.query()
                .equal(RecentChatModel_.receiverId, userJid).build();

        return query.findUnique();
    }

    public RecentChatModel getRecentMessageById(long id) {

        Query<RecentChatModel> query = recentChatModelBox.query()
                .equal(RecentChatModel_.id, id).build();

        return query.findUnique();
    }

    /**
     * The model's id must belong to a stored row: get returns null otherwise and the next line
     * throws NullPointerException.
     */
    public void setUnreadCountAndLatestMessage(RecentChatModel recentChatModel) {
        RecentChatModel storedRecentChat = recentChatModelBox.get(recentChatModel.getId());
        int count = storedRecentChat.getUnreadCount();
        storedRecentChat.setUnreadCount(count + 1);
        storedRecentChat.setMessageBody(recentChatModel.getMessageBody());
        storedRecentChat.setMostRecentTimeStamp(recentChatModel.getMostRecentTimeStamp());
        recentChatModelBox.put(storedRecentChat);
    }

    /**
     * A null argument is ignored; otherwise the whole passed object is saved, not just the
     * counter.
     */
    public void clearUnreadCount(RecentChatModel
                                         recentChatModel) {
        if (recentChatModel != null) {
            recentChatModel.setUnreadCount(0);
            recentChatModelBox.put(recentChatModel);
        }
    }

    /**
     * Same id precondition as setUnreadCountAndLatestMessage; the stored body becomes subString
     * while the timestamp comes from the passed model.
     */
    public void updateRecentMessage(RecentChatModel recentChatModel, String subString) {
        RecentChatModel storedRecentChat = recentChatModelBox.get(recentChatModel.getId());
        storedRecentChat.setUnreadCount(0);
        storedRecentChat.setMessageBody(subString);
        storedRecentChat.setMostRecentTimeStamp(recentChatModel.getMostRecentTimeStamp());
        recentChatModelBox.put(storedRecentChat);
    }

    public void deleteAllRecentChat(){
        recentChatModelBox.removeAll();
    }
}
