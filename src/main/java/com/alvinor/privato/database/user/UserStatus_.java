/*
 * Describes the UserStatus entity to ObjectBox: names, entity id 6, cursor factory, id getter and
 * four Property descriptors. These are exposed through the EntityInfo getters on one shared
 * instance. UserStatusCursor takes its property ids from these descriptors.
 */
package com.alvinor.privato.database.user;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserStatus". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserStatus_ implements EntityInfo<UserStatus> {

    public static final String __DB_NAME = "UserStatus";
    public static final int __ENTITY_ID = 6;
    public static final String __ENTITY_NAME = "UserStatus";

    public static final Class<UserStatus> __ENTITY_CLASS = UserStatus.class;
    public static final CursorFactory<UserStatus> __CURSOR_FACTORY = new UserStatusCursor.Factory();

    static final UserStatusIdGetter __ID_GETTER = new UserStatusIdGetter();

    /**
     * This is declared ahead of the Property fields, which are built with it. Static
     * initialisation runs in textual order, so a later declaration would hand them null.
     */
    public final static UserStatus_ __INSTANCE = new UserStatus_();

    /**
     * The arguments are owner, ordinal, property id, Java type, name, identifier flag and database
     * name. Here ordinals 0 to 3 map to ids 1 to 4.
     */
    public final static Property<UserStatus> id =
        new Property<UserStatus>(__INSTANCE, 0, 1,long.class, "id", true, "id");

    public final static Property<UserStatus> userJid =
        new Property<UserStatus>(__INSTANCE, 1, 2, String.class, "userJid");

    /**
     * isOnline is declared as a boolean, which the cursor writes as 1 or 0 in a long slot.
     */
    public final static Property<UserStatus> isOnline =
        new Property<UserStatus>(__INSTANCE, 2, 3,boolean.class, "isOnline");

    public final static Property<UserStatus> timestamp =
        new Property<UserStatus>(__INSTANCE, 3, 4,long.class, "timestamp");

    /**
     * Indices must match the ordinals given above.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserStatus>[] __ALL_PROPERTIES = new Property[]{
        id,
        userJid,
        isOnline,
        timestamp
    };

    public final static Property<UserStatus> __ID_PROPERTY = id;
    
    @Override
    public Class<UserStatus> getEntityClass() {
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
    public Property<UserStatus> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<UserStatus>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<UserStatus> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserStatus> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Reads the field directly. UserStatusCursor.getId delegates here, so both see the same id.
     */
    static final class UserStatusIdGetter implements IdGetter<UserStatus> {
        @Override
        public long getId(UserStatus object) {
            return object.id;
        }
    }

}
