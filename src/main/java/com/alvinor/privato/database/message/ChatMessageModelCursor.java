/*
 * Writes ChatMessageModel objects into an ObjectBox store by turning each object's properties into
 * a fixed series of native collect calls. The store builds this cursor for a transaction through
 * Factory. The static column ids come from ChatMessageModel_, so both classes must describe the
 * same properties. put opens a record with PUT_FLAG_FIRST, sends strings four at a time, then
 * numbers and booleans in mixed batches, and closes with PUT_FLAG_COMPLETE, which returns the
 * object's id.
 */
package com.alvinor.privato.database.message;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link ChatMessageModel}. Used for working with
 * a cursor API.
 */
public final class ChatMessageModelCursor extends Cursor<ChatMessageModel> {

    /**
     * Reads the id field through the getter held by ChatMessageModel_, so getId here and the
     * entity info agree on where the id lives.
     */
    private final static ChatMessageModel_.ChatMessageModelIdGetter ID_GETTER = ChatMessageModel_.__ID_GETTER;

    /**
     * Reached through ChatMessageModel_.__CURSOR_FACTORY. Each call wraps a native cursor handle
     * that belongs to the given transaction.
     */
    static final class Factory implements CursorFactory<ChatMessageModel> {
        @Override
        public Cursor<ChatMessageModel> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ChatMessageModelCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

	
    /**
     * Each __ID_ constant caches a property's model id, which is the third Property argument in
     * ChatMessageModel_, not its ordinal. For example, messageId resolves to 2 and videoBase64 to
     * 32. The native side uses these ids to choose the column for a value, so a wrong id would
     * write the value into another column.
     */
    private final static int __ID_messageId = ChatMessageModel_.messageId.id;
    
	
    private final static int __ID_to = ChatMessageModel_.to.id;
    
	
    private final static int __ID_from = ChatMessageModel_.from.id;
    
	
    private final static int __ID_timestamp = ChatMessageModel_.timestamp.id;
    
	
    private final static int __ID_messageBody = ChatMessageModel_.messageBody.id;
    
	
    private final static int __ID_imageUrl = ChatMessageModel_.imageUrl.id;
    
	
    private final static int __ID_audioUrl = ChatMessageModel_.audioUrl.id;
    
	
    private final static int __ID_videoUrl = ChatMessageModel_.videoUrl.id;
    
	
    private final static int __ID_imageBase64 = ChatMessageModel_.imageBase64.id;
    
	
    private final static int __ID_videoBase64 = ChatMessageModel_.videoBase64.id;
    
	
    private final static int __ID_locaFilePath = ChatMessageModel_.locaFilePath.id;
    
	
    private final static int __ID_latitude = ChatMessageModel_.latitude.id;
    
	
    private final static int __ID_longitude = ChatMessageModel_.longitude.id;
    
	
    private final static int __ID_address = ChatMessageModel_.address.id;
    
	
    private final static int __ID_isMedia = ChatMessageModel_.isMedia.id;
    
	
    private final static int __ID_isDownloaded = ChatMessageModel_.isDownloaded.id;
    
	
    private final static int __ID_isSelected = ChatMessageModel_.isSelected.id;
    
	
    private final static int __ID_isOutgoing = ChatMessageModel_.isOutgoing.id;
    
	
    private final static int __ID_isBroadcast = ChatMessageModel_.isBroadcast.id;
    
	
    private final static int __ID_isSentbyMe = ChatMessageModel_.isSentbyMe.id;
    
	
    private final static int __ID_hasLink = ChatMessageModel_.hasLink.id;
    
	
    private final static int __ID_linkAddress = ChatMessageModel_.linkAddress.id;
    
	
    private final static int __ID_messageType = ChatMessageModel_.messageType.id;
    
	
    private final static int __ID_webTitle = ChatMessageModel_.webTitle.id;
    
	
    private final static int __ID_shouldRetry = ChatMessageModel_.shouldRetry.id;
    
	
    private final static int __ID_webDesc = ChatMessageModel_.webDesc.id;
    
	
    private final static int __ID_base64Id = ChatMessageModel_.base64Id.id;
    
	
    private final static int __ID_uploadProgress = ChatMessageModel_.uploadProgress.id;
    
	
    private final static int __ID_downloadProgress = ChatMessageModel_.downloadProgress.id;
    
	
    private final static int __ID_audioDuration = ChatMessageModel_.audioDuration.id;
    
	
    private final static int __ID_contactName = ChatMessageModel_.contactName.id;
    
	
    private final static int __ID_contactNumber = ChatMessageModel_.contactNumber.id;
    
	
    private final static int __ID_isPlaying = ChatMessageModel_.isPlaying.id;
    
	
    private final static int __ID_playingProgress = ChatMessageModel_.playingProgress.id;
    
	
    private final static int __ID_maxProgress = ChatMessageModel_.maxProgress.id;
    
	
    private final static int __ID_isDelivered = ChatMessageModel_.isDelivered.id;
    
	
    private final static int __ID_seen = ChatMessageModel_.seen.id;
    
	
    private final static int __ID_deliveredTime = ChatMessageModel_.deliveredTime.id;
    
	
    private final static int __ID_seenTime = ChatMessageModel_.seenTime.id;
    
	
    private final static int __ID_uploading = ChatMessageModel_.uploading.id;
    
	
    private final static int __ID_downlaoding = ChatMessageModel_.downlaoding.id;
    


    /**
     * Binds the cursor to ChatMessageModel_.__INSTANCE, which gives the base Cursor the entity's
     * metadata.
     */
    public ChatMessageModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ChatMessageModel_.__INSTANCE, boxStore);
    }

    /**
     * Returns the id field as it stands; put overwrites that field with the id the store used.
     */
    @Override
    public final long getId(ChatMessageModel entity) {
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
    public final long put(ChatMessageModel entity) {
        // A null string gets property id 0, which makes the native side skip that pair, so the
        // property is left unset rather than written. For example, a message with a null 'to'
        // passes 0 and null for that pair.
        String messageId = entity.getMessageId();
        int idmessageId = messageId != null ? __ID_messageId : 0;
        String to = entity.getTo();
        int idto = to != null ? __ID_to : 0;
        String from = entity.getFrom();
        int idfrom = from != null ? __ID_from : 0;
        String messageBody = entity.getMessageBody();
        int idmessageBody = messageBody != null ? __ID_messageBody : 0;

        // Only the first batch carries PUT_FLAG_FIRST, which starts a new record. Its key is 0
        // because the key is only read by the call carrying PUT_FLAG_COMPLETE.
        collect400000(cursor, 0, PUT_FLAG_FIRST, idmessageId, messageId, idto, to, idfrom, from, idmessageBody, messageBody);

        String imageUrl = entity.getImageUrl();
        int idimageUrl = imageUrl != null ? __ID_imageUrl : 0;
        String audioUrl = entity.getAudioUrl();
        int idaudioUrl = audioUrl != null ? __ID_audioUrl : 0;
        String videoUrl = entity.getVideoUrl();
        int idvideoUrl = videoUrl != null ? __ID_videoUrl : 0;
        String imageBase64 = entity.getImageBase64();
        int idimageBase64 = imageBase64 != null ? __ID_imageBase64 : 0;

        // Middle batches pass flags 0 and add four more string pairs to the same open record.
        collect400000(cursor, 0, 0, idimageUrl, imageUrl, idaudioUrl, audioUrl, idvideoUrl, videoUrl, idimageBase64, imageBase64);

        String videoBase64 = entity.getVideoBase64();
        int idvideoBase64 = videoBase64 != null ? __ID_videoBase64 : 0;
        String locaFilePath = entity.getLocaFilePath();
        int idlocaFilePath = locaFilePath != null ? __ID_locaFilePath : 0;
        String address = entity.getAddress();
        int idaddress = address != null ? __ID_address : 0;
        String linkAddress = entity.getLinkAddress();
        int idlinkAddress = linkAddress != null ? __ID_linkAddress : 0;

        collect400000(cursor, 0, 0, idvideoBase64, videoBase64, idlocaFilePath, locaFilePath, idaddress, address, idlinkAddress, linkAddress);

        String webTitle = entity.getWebTitle();
        int idwebTitle = webTitle != null ? __ID_webTitle : 0;
        String webDesc = entity.getWebDesc();
        int idwebDesc = webDesc != null ? __ID_webDesc : 0;
        String base64Id = entity.getBase64Id();
        int idbase64Id = base64Id != null ? __ID_base64Id : 0;
        String audioDuration = entity.getAudioDuration();
        int idaudioDuration = audioDuration != null ? __ID_audioDuration : 0;

        collect400000(cursor, 0, 0, idwebTitle, webTitle, idwebDesc, webDesc, idbase64Id, base64Id, idaudioDuration, audioDuration);

        String contactName = entity.getContactName();
        int idcontactName = contactName != null ? __ID_contactName : 0;
        String contactNumber = entity.getContactNumber();
        int idcontactNumber = contactNumber != null ? __ID_contactNumber : 0;

        // collect313311 takes, in order, three strings, one byte array, three longs, three ints,
        // one float and one double. Here the third string, the byte array and the float are unused
        // (id 0). timestamp, deliveredTime and seenTime fill the longs, messageType and the two
        // progress values fill the ints, and latitude fills the double.
        collect313311(cursor, 0, 0, idcontactName, contactName, idcontactNumber, contactNumber, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(), __ID_deliveredTime, entity.getDeliveredTime(), __ID_seenTime, entity.getSeenTime(), __ID_messageType, entity.getMessageType(), __ID_uploadProgress, entity.getUploadProgress(), __ID_downloadProgress, entity.getDownloadProgress(), 0, 0, __ID_latitude, entity.getLatitude());
        // Booleans are sent as the numbers 1 or 0. isMedia takes a long slot and the next three
        // flags take the int slots, alongside the int progress values in the longs. longitude uses
        // this batch's double slot.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_playingProgress, entity.getPlayingProgress(), __ID_maxProgress, entity.getMaxProgress(), __ID_isMedia, entity.isMedia() ? 1 : 0, __ID_isDownloaded, entity.isDownloaded() ? 1 : 0, __ID_isSelected, entity.isSelected() ? 1 : 0, __ID_isOutgoing, entity.isOutgoing() ? 1 : 0, 0, 0, __ID_longitude, entity.getLongitude());
        // Six more booleans fill the long and int slots. The double slot stays empty because
        // latitude and longitude were already sent.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_isBroadcast, entity.isBroadcast() ? 1 : 0, __ID_isSentbyMe, entity.isSentbyMe() ? 1 : 0, __ID_hasLink, entity.isHasLink() ? 1 : 0, __ID_shouldRetry, entity.isShouldRetry() ? 1 : 0, __ID_isPlaying, entity.isPlaying ? 1 : 0, __ID_isDelivered, entity.isDelivered() ? 1 : 0, 0, 0, 0, 0);
        // Only this call carries PUT_FLAG_COMPLETE and the entity's current id as the key. It
        // finishes the record and returns the id the store used, which is a newly assigned one
        // when the id is 0. Its four long slots hold seen, uploading and downlaoding, and the
        // fourth slot is unused.
        long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE, __ID_seen, entity.isSeen() ? 1 : 0, __ID_uploading, entity.uploading ? 1 : 0, __ID_downlaoding, entity.downlaoding ? 1 : 0, 0, 0);

        // Writing the id back means a later put of the same object passes this id as its key.
        entity.id = __assignedId;
        return __assignedId;
    }

}
