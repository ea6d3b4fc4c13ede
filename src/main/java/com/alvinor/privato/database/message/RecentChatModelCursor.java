package com.alvinor.privato.database.message;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link RecentChatModel}. Used for working with
 * a cursor API.
 */
public final class RecentChatModelCursor extends Cursor<RecentChatModel> {

    private final static RecentChatModel_.RecentChatModelIdGetter ID_GETTER = RecentChatModel_.__ID_GETTER;

    /**
     * Reached through RecentChatModel_.__CURSOR_FACTORY and bound to one transaction and cursor
     * handle.
     */
    static final class Factory implements CursorFactory<RecentChatModel> {
        @Override
        public Cursor<RecentChatModel> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new RecentChatModelCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

	
    /**
     * Cached model ids, for example 2 for receiverId. A null string is sent with id 0 instead.
     */
    private final static int __ID_receiverId = RecentChatModel_.receiverId.id;
    
	
    private final static int __ID_messageBody = RecentChatModel_.messageBody.id;
    
	
    private final static int __ID_mostRecentTimeStamp = RecentChatModel_.mostRecentTimeStamp.id;
    
	
    private final static int __ID_unreadCount = RecentChatModel_.unreadCount.id;
    
	
    private final static int __ID_numberOnly = RecentChatModel_.numberOnly.id;
    


    public RecentChatModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecentChatModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RecentChatModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database. The ID returned by the database is
     * assigned to the object here.
     *
     * @return The ID of the object within its box (same as was put into the ID property).
     */
    @SuppressWarnings("unused")
    @Override
    public final long put(RecentChatModel entity) {
        String receiverId = entity.getReceiverId();
        int idreceiverId = receiverId != null ? __ID_receiverId : 0;
        String messageBody = entity.getMessageBody();
        int idmessageBody = messageBody != null ? __ID_messageBody : 0;
        String numberOnly = entity.getNumberOnly();
        int idnumberOnly = numberOnly != null ? __ID_numberOnly : 0;

        // A single collect313311 call holds every field, so it carries both PUT_FLAG_FIRST and
        // PUT_FLAG_COMPLETE as well as the entity id. The three strings fill the string slots.
        // mostRecentTimeStamp and unreadCount fill the first two long slots, and all other slots
        // pass id 0.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST|PUT_FLAG_COMPLETE, idreceiverId, receiverId, idmessageBody, messageBody, idnumberOnly, numberOnly, 0, null, __ID_mostRecentTimeStamp, entity.getMostRecentTimeStamp(), __ID_unreadCount, entity.getUnreadCount(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        // Stored back through setId, so a second put of the same object updates it rather than
        // adding another row.
        entity.setId(__assignedId);
        return __assignedId;
    }

}
