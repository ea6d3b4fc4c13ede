/*
 * Describes the RecentChatModel entity to ObjectBox under entity id 4, with six properties and id
 * as the primary key. RecentChatModelCursor takes its column ids from these properties. The store
 * reaches that cursor through __CURSOR_FACTORY and reads object ids through __ID_GETTER.
 */
package com.alvinor.privato.database.message;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "RecentChatModel". Can be used for QueryBuilder and for referencing DB names.
 */
public final class RecentChatModel_ implements EntityInfo<RecentChatModel> {

    public static final String __DB_NAME = "RecentChatModel";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "RecentChatModel";

    public static final Class<RecentChatModel> __ENTITY_CLASS = RecentChatModel.class;

    public static final CursorFactory<RecentChatModel> __CURSOR_FACTORY = new RecentChatModelCursor.Factory();

    static final RecentChatModelIdGetter __ID_GETTER = new RecentChatModelIdGetter();

    /**
     * Must appear before the Property fields, because static initialization hands it to each
     * Property constructor in textual order.
     */
    public final static RecentChatModel_ __INSTANCE = new RecentChatModel_();

    /**
     * Ordinal and model id stay in step for every property here, each id being the ordinal plus 1;
     * for example, numberOnly is ordinal 5 and id 6.
     */
    public final static Property<RecentChatModel> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<RecentChatModel> receiverId = new Property<>(__INSTANCE, 1, 2, String.class, "receiverId");

    public final static Property<RecentChatModel> messageBody = new Property<>(__INSTANCE, 2, 3, String.class, "messageBody");

    public final static Property<RecentChatModel> mostRecentTimeStamp = new Property<>(__INSTANCE, 3, 4, long.class, "mostRecentTimeStamp");

    public final static Property<RecentChatModel> unreadCount = new Property<>(__INSTANCE, 4, 5, int.class, "unreadCount");

    public final static Property<RecentChatModel> numberOnly = new Property<>(__INSTANCE, 5, 6, String.class, "numberOnly");

    @SuppressWarnings("unchecked")
    public final static Property<RecentChatModel>[] __ALL_PROPERTIES = new Property[]{
            id,
            receiverId,
            messageBody,
            mostRecentTimeStamp,
            unreadCount,
            numberOnly
    };

    public final static Property<RecentChatModel> __ID_PROPERTY = id;

    @Override
    public Class<RecentChatModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "RecentChatModel";
    }

    @Override
    public int getEntityId() {
        // Must equal __ENTITY_ID.
        return 4;
    }

    @Override
    public Property<RecentChatModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RecentChatModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RecentChatModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RecentChatModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "RecentChatModel";
    }

    /**
     * Reads the id through getId() rather than a field. This matches RecentChatModelCursor, which
     * writes the assigned id back with setId.
     */
    static final class RecentChatModelIdGetter implements IdGetter<RecentChatModel> {
        @Override
        public long getId(RecentChatModel object) {
            return object.getId();
        }
    }

}
