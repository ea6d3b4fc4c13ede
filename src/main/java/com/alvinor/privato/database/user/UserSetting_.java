/*
 * Describes the UserSetting entity to ObjectBox through EntityInfo: names, entity id, cursor
 * factory, id getter and six Property descriptors, all held on one shared instance.
 * UserSettingCursor reads each Property's id when writing, and queries use the same Property
 * objects.
 */
package com.alvinor.privato.database.user;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserSetting". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserSetting_ implements EntityInfo<UserSetting> {

    public static final String __DB_NAME = "UserSetting";
    public static final int __ENTITY_ID = 7;
    public static final String __ENTITY_NAME = "UserSetting";

    public static final Class<UserSetting> __ENTITY_CLASS = UserSetting.class;
    public static final CursorFactory<UserSetting> __CURSOR_FACTORY = new UserSettingCursor.Factory();

    static final UserSettingIdGetter __ID_GETTER = new UserSettingIdGetter();

    /**
     * This is created before the Property fields because static fields initialise top to bottom
     * and every Property takes this instance as its owner.
     */
    public final static UserSetting_ __INSTANCE = new UserSetting_();

    /**
     * The second argument is the ordinal, the position in __ALL_PROPERTIES. The third is the
     * property id in the stored model, and the trailing true marks id as the identifier.
     */
    public final static Property<UserSetting> id =
        new Property<UserSetting>(__INSTANCE, 0, 1,long.class, "id", true, "id");

    public final static Property<UserSetting> userJid =
        new Property<UserSetting>(__INSTANCE, 1, 2, String.class, "userJid");

    /**
     * This has ordinal 2 but property id 7. Ordinals follow declaration order while ids do not, so
     * ids 3 and 4 belong to no property here.
     */
    public final static Property<UserSetting> shouldShowNotificationContent =
        new Property<UserSetting>(__INSTANCE, 2, 7,boolean.class, "shouldShowNotificationContent");

    public final static Property<UserSetting> shouldHideNotification =
        new Property<UserSetting>(__INSTANCE, 3, 8,boolean.class, "shouldHideNotification");

    public final static Property<UserSetting> notificationSound =
        new Property<UserSetting>(__INSTANCE, 4, 5, String.class, "notificationSound");

    public final static Property<UserSetting> shouldDownloadMedia =
        new Property<UserSetting>(__INSTANCE, 5, 6,boolean.class, "shouldDownloadMedia");

    /**
     * Each Property's position in this array must equal its ordinal, 0 through 5.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserSetting>[] __ALL_PROPERTIES = new Property[]{
        id,
        userJid,
        shouldShowNotificationContent,
        shouldHideNotification,
        notificationSound,
        shouldDownloadMedia
    };

    public final static Property<UserSetting> __ID_PROPERTY = id;
    
    @Override
    public Class<UserSetting> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<UserSetting> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<UserSetting>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<UserSetting> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserSetting> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Uses getId(), matching how UserSettingCursor reads the entity through accessors.
     * UserSettingCursor.getId delegates here.
     */
    static final class UserSettingIdGetter implements IdGetter<UserSetting> {
        @Override
        public long getId(UserSetting object) {
            return object.getId();
        }
    }

}
