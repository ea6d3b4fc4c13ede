/*
 * Describes the UserPrivateControl entity to ObjectBox: its names, entity id, id getter, cursor
 * factory and four Property descriptors. All of these are exposed through the EntityInfo getters
 * on a single shared instance. Queries use the same Property objects, and UserPrivateControlCursor
 * reads their id fields when it writes.
 */
package com.alvinor.privato.database.user;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserPrivateControl". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserPrivateControl_ implements EntityInfo<UserPrivateControl> {

    public static final String __DB_NAME = "UserPrivateControl";
    public static final int __ENTITY_ID = 8;
    public static final String __ENTITY_NAME = "UserPrivateControl";

    public static final Class<UserPrivateControl> __ENTITY_CLASS = UserPrivateControl.class;
    public static final CursorFactory<UserPrivateControl> __CURSOR_FACTORY = new UserPrivateControlCursor.Factory();

    /**
     * This getter is shared and holds no state. The cursor copies this reference into its own
     * ID_GETTER.
     */
    static final UserPrivateControlIdGetter __ID_GETTER = new UserPrivateControlIdGetter();

    /**
     * This must be created before the Property fields below. Static fields initialise in textual
     * order, and each Property receives this instance.
     */
    public final static UserPrivateControl_ __INSTANCE = new UserPrivateControl_();

    /**
     * The arguments are: owner, ordinal (the position in __ALL_PROPERTIES), the property id used
     * by the cursor, Java type, name, an identifier flag and the database name.
     */
    public final static Property<UserPrivateControl> id =
        new Property<UserPrivateControl>(__INSTANCE, 0, 1,long.class, "id", true, "id");

    public final static Property<UserPrivateControl> setBy =
        new Property<UserPrivateControl>(__INSTANCE, 1, 2, String.class, "setBy");

    public final static Property<UserPrivateControl> imageLink =
        new Property<UserPrivateControl>(__INSTANCE, 2, 3, String.class, "imageLink");

    public final static Property<UserPrivateControl> status =
        new Property<UserPrivateControl>(__INSTANCE, 3, 4, String.class, "status");

    /**
     * Array order must match each Property's ordinal: id 0, setBy 1, imageLink 2, status 3.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserPrivateControl>[] __ALL_PROPERTIES = new Property[]{
        id,
        setBy,
        imageLink,
        status
    };

    public final static Property<UserPrivateControl> __ID_PROPERTY = id;
    
    @Override
    public Class<UserPrivateControl> getEntityClass() {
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
    public Property<UserPrivateControl> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<UserPrivateControl>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<UserPrivateControl> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserPrivateControl> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Reads the package-visible id field directly. UserPrivateControlCursor.getId delegates here.
     */
    static final class UserPrivateControlIdGetter implements IdGetter<UserPrivateControl> {
        @Override
        public long getId(UserPrivateControl object) {
            return object.id;
        }
    }

}
