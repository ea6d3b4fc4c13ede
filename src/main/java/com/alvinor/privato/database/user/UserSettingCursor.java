/*
 * Persists UserSetting objects for ObjectBox. The nested Factory gives the library new cursors,
 * and getId goes through the shared UserSettingIdGetter. put packs the two strings and three
 * booleans into one native collect call using property ids from UserSetting_, then stores the
 * assigned id back through setId.
 */
package com.alvinor.privato.database.user;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "UserSetting".
 */
public final class UserSettingCursor extends Cursor<UserSetting> {
    private final static UserSetting_.UserSettingIdGetter ID_GETTER = UserSetting_.__ID_GETTER;

    /**
     * These hold property ids, here 2, 7, 8, 5 and 6, which differ from the ordinals. Using
     * ordinals instead would write to the wrong properties.
     */
    private final static int __ID_userJid = UserSetting_.userJid.id;
    private final static int __ID_shouldShowNotificationContent = UserSetting_.shouldShowNotificationContent.id;
    private final static int __ID_shouldHideNotification = UserSetting_.shouldHideNotification.id;
    private final static int __ID_notificationSound = UserSetting_.notificationSound.id;
    private final static int __ID_shouldDownloadMedia = UserSetting_.shouldDownloadMedia.id;

    public UserSettingCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserSetting_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserSetting entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Inserts or updates the entity with the given key/ID, and returns the ID the entity now has.
     */
    @Override
    public final long put(UserSetting entity) {
        String userJid = entity.getUserJid();
        // A null string is sent with property id 0, which leaves its slot unused, so it is stored
        // as absent.
        int __id1 = userJid != null ? __ID_userJid : 0;
        String notificationSound = entity.getNotificationSound();
        int __id4 = notificationSound != null ? __ID_notificationSound : 0;

        // Each boolean goes into a long slot as 1 or 0. For example, default settings send 1 for
        // both notification flags and 0 for shouldDownloadMedia. An id of 0 from getId asks the
        // store for a new one.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1, userJid, __id4, notificationSound, 0, null, 0, null, __ID_shouldShowNotificationContent, entity.isShouldShowNotificationContent() ? 1L : 0L, __ID_shouldHideNotification, entity.isShouldHideNotification() ? 1L : 0L, __ID_shouldDownloadMedia, entity.isShouldDownloadMedia() ? 1L : 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<UserSetting> {
        @Override
        public Cursor<UserSetting> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserSettingCursor(tx, cursor, boxStore);
        }
    }
}
