/*
 * Reads and writes UserPrivateControl objects for ObjectBox. The library obtains instances through
 * the nested Factory. put packs the entity's three string fields into one native collect call,
 * keyed by property ids taken from UserPrivateControl_, and then writes the returned id back to
 * the entity.
 */
package com.alvinor.privato.database.user;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "UserPrivateControl".
 */
public final class UserPrivateControlCursor extends Cursor<UserPrivateControl> {
    private final static UserPrivateControl_.UserPrivateControlIdGetter ID_GETTER = UserPrivateControl_.__ID_GETTER;

    /**
     * The native layer expects property ids, not ordinals. Reading them here initialises
     * UserPrivateControl_ first.
     */
    private final static int __ID_setBy = UserPrivateControl_.setBy.id;
    private final static int __ID_imageLink = UserPrivateControl_.imageLink.id;
    private final static int __ID_status = UserPrivateControl_.status.id;

    public UserPrivateControlCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserPrivateControl_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserPrivateControl entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Inserts or updates the entity with the given key/ID, and returns the ID the entity now has.
     */
    @Override
    public final long put(UserPrivateControl entity) {
        String setBy = entity.setBy;
        // A property id of 0 tells collect to skip that slot, so a null string is stored as absent
        // instead of being passed as a value. The next two fields follow the same rule.
        int __id1 = setBy != null ? __ID_setBy : 0;
        String imageLink = entity.imageLink;
        int __id2 = imageLink != null ? __ID_imageLink : 0;
        String status = entity.status;
        int __id3 = status != null ? __ID_status : 0;

        // An entity.id of 0 asks the store for a new id. The three string pairs fill the string
        // slots, and every remaining pair is zeroed as unused.
        long __assignedId = collect313311(cursor, entity.id, 3, __id1, setBy, __id2, imageLink, __id3, status, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back makes a second put of the same object update its row instead of
        // inserting another one.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<UserPrivateControl> {
        @Override
        public Cursor<UserPrivateControl> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserPrivateControlCursor(tx, cursor, boxStore);
        }
    }
}
