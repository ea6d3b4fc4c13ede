/*
 * Plain ObjectBox record of one chat message: each accessor reads or writes one field with no
 * checks, so every rule about values lies with the code that fills it. Fields are package-private,
 * so code in this package can set them directly, including those with a getter only. Each @Uid
 * ties a field to its stored property and must be kept when the field changes. A new object has
 * null strings, false flags and zero numbers until set or loaded.
 */
package com.alvinor.privato.database.message;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;
import io.objectbox.annotation.Unique;

/**
 * One stored chat message. Field names, types and order follow the committed ChatMessageModel_,
 * ChatMessageModelCursor and MyObjectBox model (names included as spelled there, such as
 * locaFilePath and downlaoding); ObjectBox fills the fields by name after the no-argument
 * constructor, so none may be renamed on its own.
 */
@Entity
@Uid(2211783057885902761L)
public class ChatMessageModel {

    /**
     * Read and written directly by the cursor and the id getter; stays 0 until the first put.
     */
    @Id @Uid(6178758869123625570L)
    public long id;

    /**
     * Unique in the store: putting a second object with the same messageId fails with ObjectBox's
     * UniqueViolationException instead of replacing the first row.
     */
    @Unique @Uid(5913790921669247967L)
    String messageId;

    /**
     * to and from are free strings; nothing here checks or normalizes them.
     */
    @Uid(6178736254804917224L)
    String to;

    @Uid(7657938051435035461L)
    String from;

    /**
     * Only stored and returned; no unit or clock is fixed by this class, and a new object holds 0.
     */
    @Uid(1364573599886785903L)
    long timestamp;

    @Uid(1150231965746454935L)
    String messageBody;

    /**
     * imageUrl, audioUrl and videoUrl are kept as given. videoUrl has a getter but no setter, so
     * only the store or code in this package fills it.
     */
    @Uid(2984812386610231557L)
    String imageUrl;

    @Uid(7830538777378150280L)
    String audioUrl;

    @Uid(9074528195487627289L)
    String videoUrl;

    /**
     * imageBase64 and videoBase64 are ordinary string properties whose length is not limited here.
     */
    @Uid(116729033526613167L)
    String imageBase64;

    @Uid(9088361703202490161L)
    String videoBase64;

    /**
     * A path string only; nothing here checks that the file exists.
     */
    @Uid(1451149688614302527L)
    String locaFilePath;

    /**
     * latitude and longitude default to 0.0, so a message with no location set reads as the point
     * 0,0 and cannot be told apart from one set there.
     */
    @Uid(3809488365326442016L)
    double latitude;

    @Uid(3053853353295742357L)
    double longitude;

    @Uid(5656405847011976512L)
    String address;

    /**
     * The flags below are primitives, so unset and false look the same. Accessor names differ from
     * field names: field isMedia pairs with isMedia() and setMedia, and field hasLink with
     * isHasLink().
     */
    @Uid(2759498697702557380L)
    boolean isMedia;

    @Uid(8446854464826232017L)
    boolean isDownloaded;

    @Uid(8745538076100897947L)
    boolean isSelected;

    @Uid(634697238384227573L)
    boolean isOutgoing;

    /**
     * isBroadcast has a getter only; it changes through the store or direct field access in this
     * package.
     */
    @Uid(2849401863557184553L)
    boolean isBroadcast;

    @Uid(4237351422919430663L)
    boolean isSentbyMe;

    /**
     * hasLink and linkAddress are independent: setting one does not set or clear the other.
     */
    @Uid(8733804722251212190L)
    boolean hasLink;

    @Uid(6161967478539942289L)
    String linkAddress;

    /**
     * Any int is accepted; the meaning of each value is set by the code that writes it.
     */
    @Uid(7175410623919101462L)
    int messageType;

    @Uid(570908721243829812L)
    String webTitle;

    @Uid(4406576936667569538L)
    boolean shouldRetry;

    @Uid(6118607041321361317L)
    String webDesc;

    @Uid(4185075044662871474L)
    String base64Id;

    /**
     * uploadProgress and downloadProgress take any int; no range such as 0 to 100 is enforced
     * here.
     */
    @Uid(3757318098607961602L)
    int uploadProgress;

    @Uid(1234477073113930841L)
    int downloadProgress;

    /**
     * Kept as text, not as a number, so the stored form is whatever string the writer chose.
     */
    @Uid(840130146094509715L)
    String audioDuration;

    @Uid(7051217009941858789L)
    String contactName;

    @Uid(4048422527495615036L)
    String contactNumber;

    /**
     * isPlaying, uploading and downlaoding are read directly by the cursor, so they stay
     * non-private.
     */
    @Uid(801057710717972955L)
    boolean isPlaying;

    /**
     * playingProgress and maxProgress are separate ints; nothing keeps playingProgress at or below
     * maxProgress.
     */
    @Uid(2011467864957434185L)
    int playingProgress;

    @Uid(8845714263276691477L)
    int maxProgress;

    @Uid(2620413581508040017L)
    boolean isDelivered;

    /**
     * Field seen pairs with isSeen() and setSeen, unlike isDelivered, whose field keeps the "is"
     * prefix.
     */
    @Uid(3477497930081742671L)
    boolean seen;

    /**
     * deliveredTime and seenTime hold 0 on a new object and are not tied to the flags above:
     * setting isDelivered or seen leaves them unchanged.
     */
    @Uid(6854355692150570653L)
    long deliveredTime;

    @Uid(6862237596354617477L)
    long seenTime;

    /**
     * uploading and downlaoding are plain flags, separate from the progress fields: a finished
     * progress value does not clear them.
     */
    @Uid(3687361575372651875L)
    boolean uploading;

    @Uid(6857073612555766852L)
    boolean downlaoding;

    /**
     * Does nothing, so a loaded object holds only what the store writes into it.
     */
    public ChatMessageModel() {
    }

    /**
     * Returns 0 before the first put. There is no setter, so the id comes only from the store or a
     * direct write to the public field.
     */
    public long getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public String getVideoBase64() {
        return videoBase64;
    }

    public void setVideoBase64(String videoBase64) {
        this.videoBase64 = videoBase64;
    }

    public String getLocaFilePath() {
        return locaFilePath;
    }

    public void setLocaFilePath(String locaFilePath) {
        this.locaFilePath = locaFilePath;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isMedia() {
        return isMedia;
    }

    public void setMedia(boolean isMedia) {
        this.isMedia = isMedia;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isOutgoing() {
        return isOutgoing;
    }

    public void setOutgoing(boolean isOutgoing) {
        this.isOutgoing = isOutgoing;
    }

    public boolean isBroadcast() {
        return isBroadcast;
    }

    public boolean isSentbyMe() {
        return isSentbyMe;
    }

    public void setSentbyMe(boolean isSentbyMe) {
        this.isSentbyMe = isSentbyMe;
    }

    public boolean isHasLink() {
        return hasLink;
    }

    public void setHasLink(boolean hasLink) {
        this.hasLink = hasLink;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public boolean isShouldRetry() {
        return shouldRetry;
    }

    public void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    public String getWebDesc() {
        return webDesc;
    }

    public void setWebDesc(String webDesc) {
        this.webDesc = webDesc;
    }

    public String getBase64Id() {
        return base64Id;
    }

    public void setBase64Id(String base64Id) {
        this.base64Id = base64Id;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public int getPlayingProgress() {
        return playingProgress;
    }

    public void setPlayingProgress(int playingProgress) {
        this.playingProgress = playingProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public boolean isDelivered() {
        return isDelivered;
    }

    public void setDelivered(boolean isDelivered) {
        this.isDelivered = isDelivered;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public long getDeliveredTime() {
        return deliveredTime;
    }

    public void setDeliveredTime(long deliveredTime) {
        this.deliveredTime = deliveredTime;
    }

    public long getSeenTime() {
        return seenTime;
    }

    public void setSeenTime(long seenTime) {
        this.seenTime = seenTime;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    /**
     * Spelled as the field; callers must use isDownlaoding and setDownlaoding.
     */
    public boolean isDownlaoding() {
        return downlaoding;
    }

    public void setDownlaoding(boolean downlaoding) {
        this.downlaoding = downlaoding;
    }
}
