/*
 * Describes the ChatMessageModel entity to ObjectBox: its names, entity id 2, its class, and one
 * Property per stored field. ChatMessageModelCursor reads its column ids from these properties.
 * The store reaches that cursor through __CURSOR_FACTORY and reads object ids through __ID_GETTER.
 * The Property fields also serve as handles for building queries on ChatMessageModel.
 */
package com.alvinor.privato.database.message;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "ChatMessageModel". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ChatMessageModel_ implements EntityInfo<ChatMessageModel> {

    /**
     * getDbName returns the same literal rather than this constant, so a rename has to be made in
     * both places.
     */
    public static final String __DB_NAME = "ChatMessageModel";

    /**
     * Entity id in the store's model. getEntityId returns the literal 2, so the two must stay
     * equal.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "ChatMessageModel";

    public static final Class<ChatMessageModel> __ENTITY_CLASS = ChatMessageModel.class;

    /**
     * One shared factory instance. Each cursor it creates is tied to the transaction passed to
     * createCursor.
     */
    public static final CursorFactory<ChatMessageModel> __CURSOR_FACTORY = new ChatMessageModelCursor.Factory();

    /**
     * ChatMessageModelCursor copies this into its own static ID_GETTER, so both classes read ids
     * the same way.
     */
    static final ChatMessageModelIdGetter __ID_GETTER = new ChatMessageModelIdGetter();

    /**
     * Must appear before the Property fields, because each Property constructor receives it. Java
     * runs static initializers in textual order, so moving this line below them would pass null.
     */
    public final static ChatMessageModel_ __INSTANCE = new ChatMessageModel_();

    /**
     * The arguments are the owner, the ordinal (the position in __ALL_PROPERTIES), the model id,
     * the Java type and the name. Only id also passes true to mark it as the primary key, plus its
     * db name.
     */
    public final static Property<ChatMessageModel> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Up to imageBase64 the model id is the ordinal plus 1; for example, messageId is ordinal 1
     * and id 2.
     */
    public final static Property<ChatMessageModel> messageId = new Property<>(__INSTANCE, 1, 2, String.class, "messageId");

    public final static Property<ChatMessageModel> to = new Property<>(__INSTANCE, 2, 3, String.class, "to");

    public final static Property<ChatMessageModel> from = new Property<>(__INSTANCE, 3, 4, String.class, "from");

    public final static Property<ChatMessageModel> timestamp = new Property<>(__INSTANCE, 4, 5, long.class, "timestamp");

    public final static Property<ChatMessageModel> messageBody = new Property<>(__INSTANCE, 5, 6, String.class, "messageBody");

    public final static Property<ChatMessageModel> imageUrl = new Property<>(__INSTANCE, 6, 7, String.class, "imageUrl");

    public final static Property<ChatMessageModel> audioUrl = new Property<>(__INSTANCE, 7, 8, String.class, "audioUrl");

    public final static Property<ChatMessageModel> videoUrl = new Property<>(__INSTANCE, 8, 9, String.class, "videoUrl");

    public final static Property<ChatMessageModel> imageBase64 = new Property<>(__INSTANCE, 9, 10, String.class, "imageBase64");

    /**
     * Ordinal and model id stop matching from here: videoBase64 is ordinal 10 but id 32. This is
     * why the cursor writes with .id and never with the ordinal.
     */
    public final static Property<ChatMessageModel> videoBase64 = new Property<>(__INSTANCE, 10, 32, String.class, "videoBase64");

    public final static Property<ChatMessageModel> locaFilePath = new Property<>(__INSTANCE, 11, 25, String.class, "locaFilePath");

    /**
     * latitude and longitude are the only double properties, which is why the cursor sends each
     * through the double slot of a collect313311 call.
     */
    public final static Property<ChatMessageModel> latitude = new Property<>(__INSTANCE, 12, 11, double.class, "latitude");

    public final static Property<ChatMessageModel> longitude = new Property<>(__INSTANCE, 13, 12, double.class, "longitude");

    public final static Property<ChatMessageModel> address = new Property<>(__INSTANCE, 14, 13, String.class, "address");

    /**
     * Declared as boolean although the cursor writes it as the number 1 or 0.
     */
    public final static Property<ChatMessageModel> isMedia = new Property<>(__INSTANCE, 15, 14, boolean.class, "isMedia");

    public final static Property<ChatMessageModel> isDownloaded = new Property<>(__INSTANCE, 16, 15, boolean.class, "isDownloaded");

    public final static Property<ChatMessageModel> isSelected = new Property<>(__INSTANCE, 17, 16, boolean.class, "isSelected");

    public final static Property<ChatMessageModel> isOutgoing = new Property<>(__INSTANCE, 18, 17, boolean.class, "isOutgoing");

    public final static Property<ChatMessageModel> isBroadcast = new Property<>(__INSTANCE, 19, 18, boolean.class, "isBroadcast");

    public final static Property<ChatMessageModel> isSentbyMe = new Property<>(__INSTANCE, 20, 19, boolean.class, "isSentbyMe");

    public final static Property<ChatMessageModel> hasLink = new Property<>(__INSTANCE, 21, 23, boolean.class, "hasLink");

    public final static Property<ChatMessageModel> linkAddress = new Property<>(__INSTANCE, 22, 24, String.class, "linkAddress");

    public final static Property<ChatMessageModel> messageType = new Property<>(__INSTANCE, 23, 20, int.class, "messageType");

    public final static Property<ChatMessageModel> webTitle = new Property<>(__INSTANCE, 24, 21, String.class, "webTitle");

    public final static Property<ChatMessageModel> shouldRetry = new Property<>(__INSTANCE, 25, 30, boolean.class, "shouldRetry");

    public final static Property<ChatMessageModel> webDesc = new Property<>(__INSTANCE, 26, 22, String.class, "webDesc");

    public final static Property<ChatMessageModel> base64Id = new Property<>(__INSTANCE, 27, 31, String.class, "base64Id");

    public final static Property<ChatMessageModel> uploadProgress = new Property<>(__INSTANCE, 28, 26, int.class, "uploadProgress");

    public final static Property<ChatMessageModel> downloadProgress = new Property<>(__INSTANCE, 29, 27, int.class, "downloadProgress");

    public final static Property<ChatMessageModel> audioDuration = new Property<>(__INSTANCE, 30, 35, String.class, "audioDuration");

    public final static Property<ChatMessageModel> contactName = new Property<>(__INSTANCE, 31, 33, String.class, "contactName");

    public final static Property<ChatMessageModel> contactNumber = new Property<>(__INSTANCE, 32, 34, String.class, "contactNumber");

    public final static Property<ChatMessageModel> isPlaying = new Property<>(__INSTANCE, 33, 36, boolean.class, "isPlaying");

    public final static Property<ChatMessageModel> playingProgress = new Property<>(__INSTANCE, 34, 37, int.class, "playingProgress");

    public final static Property<ChatMessageModel> maxProgress = new Property<>(__INSTANCE, 35, 38, int.class, "maxProgress");

    public final static Property<ChatMessageModel> isDelivered = new Property<>(__INSTANCE, 36, 39, boolean.class, "isDelivered");

    public final static Property<ChatMessageModel> seen = new Property<>(__INSTANCE, 37, 40, boolean.class, "seen");

    public final static Property<ChatMessageModel> deliveredTime = new Property<>(__INSTANCE, 38, 41, long.class, "deliveredTime");

    public final static Property<ChatMessageModel> seenTime = new Property<>(__INSTANCE, 39, 42, long.class, "seenTime");

    public final static Property<ChatMessageModel> uploading = new Property<>(__INSTANCE, 40, 28, boolean.class, "uploading");

    public final static Property<ChatMessageModel> downlaoding = new Property<>(__INSTANCE, 41, 29, boolean.class, "downlaoding");

    /**
     * Listed in ordinal order, so __ALL_PROPERTIES[p.ordinal] is p for each of the 42 properties.
     * getAllProperties returns this same array, so any change a caller makes to it is seen by
     * every other user.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ChatMessageModel>[] __ALL_PROPERTIES = new Property[]{
            id,
            messageId,
            to,
            from,
            timestamp,
            messageBody,
            imageUrl,
            audioUrl,
            videoUrl,
            imageBase64,
            videoBase64,
            locaFilePath,
            latitude,
            longitude,
            address,
            isMedia,
            isDownloaded,
            isSelected,
            isOutgoing,
            isBroadcast,
            isSentbyMe,
            hasLink,
            linkAddress,
            messageType,
            webTitle,
            shouldRetry,
            webDesc,
            base64Id,
            uploadProgress,
            downloadProgress,
            audioDuration,
            contactName,
            contactNumber,
            isPlaying,
            playingProgress,
            maxProgress,
            isDelivered,
            seen,
            deliveredTime,
            seenTime,
            uploading,
            downlaoding
    };

    /**
     * The primary key is id, and getIdProperty returns this field.
     */
    public final static Property<ChatMessageModel> __ID_PROPERTY = id;

    @Override
    public Class<ChatMessageModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Same literal as __ENTITY_NAME and __DB_NAME.
        return "ChatMessageModel";
    }

    @Override
    public int getEntityId() {
        // Must equal __ENTITY_ID.
        return 2;
    }

    @Override
    public Property<ChatMessageModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ChatMessageModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ChatMessageModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ChatMessageModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "ChatMessageModel";
    }

    /**
     * Reads the public id field directly. The cursor's getId uses this getter, and put writes the
     * assigned id back to the same field.
     */
    static final class ChatMessageModelIdGetter implements IdGetter<ChatMessageModel> {
        @Override
        public long getId(ChatMessageModel object) {
            return object.id;
        }
    }

}
