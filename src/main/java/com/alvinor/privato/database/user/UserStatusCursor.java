/*
 * Writes UserStatus objects for ObjectBox. The Factory supplies cursors, and getId goes through
 * UserStatus_'s id getter. put sends userJid, timestamp and isOnline in one native collect call,
 * then assigns the returned id to entity.id.
 */
package com.alvinor.privato.database.user;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "UserStatus".
 */
public final class UserStatusCursor extends Cursor<UserStatus> {
    private final static UserStatus_.UserStatusIdGetter ID_GETTER = UserStatus_.__ID_GETTER;

    private final static int __ID_userJid = UserStatus_.userJid.id;
    private final static int __ID_isOnline = UserStatus_.isOnline.id;
    private final static int __ID_timestamp = UserStatus_.timestamp.id;

    public UserStatusCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserStatus_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserStatus entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Inserts or updates the entity with the given key/ID, and returns the ID the entity now has.
     */
    @Override
    public final long put(UserStatus entity) {
        String userJid = entity.userJid;
        // A null userJid is sent with id 0, which leaves the string slot unused.
        int __id1 = userJid != null ? __ID_userJid : 0;

        // timestamp goes in unchanged as a long, and isOnline goes in the next long slot as 1 or
        // 0. All other slots carry id 0 and are ignored.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, userJid, 0, null, 0, null, 0, null, __ID_timestamp, entity.timestamp, __ID_isOnline, entity.isOnline ? 1L : 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<UserStatus> {
        @Override
        public Cursor<UserStatus> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserStatusCursor(tx, cursor, boxStore);
        }
    }
}
