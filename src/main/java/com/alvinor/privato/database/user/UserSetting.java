/*
 * Holds one user's settings as a plain mutable bean. UserSettingCursor persists it through its
 * getters and setters, keyed by id and tied to a user by userJid.
 */
package com.alvinor.privato.database.user;

public class UserSetting {

    /**
     * This stays 0 until the first put, which stores the assigned id here through setId.
     */
    long id;

    String userJid;

    String notificationSound;
    boolean shouldDownloadMedia;

    /**
     * On a newly constructed object both notification flags default to true, while
     * shouldDownloadMedia defaults to false.
     */
    boolean shouldShowNotificationContent = true;
    boolean shouldHideNotification = true;

    /**
     * Keeps the field defaults above.
     */
    public UserSetting() {
    }

    public long getId() {
        return id;
    }

    /**
     * UserSettingCursor.put calls this with the id the store assigned.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getUserJid() {
        return userJid;
    }

    public void setUserJid(String userJid) {
        this.userJid = userJid;
    }

    public String getNotificationSound() {
        return notificationSound;
    }

    public void setNotificationSound(String notificationSound) {
        this.notificationSound = notificationSound;
    }

    public boolean isShouldDownloadMedia() {
        return shouldDownloadMedia;
    }

    public void setShouldDownloadMedia(boolean shouldDownloadMedia) {
        this.shouldDownloadMedia = shouldDownloadMedia;
    }

    public boolean isShouldShowNotificationContent() {
        return shouldShowNotificationContent;
    }

    public void setShouldShowNotificationContent(boolean shouldShowNotificationContent) {
        this.shouldShowNotificationContent = shouldShowNotificationContent;
    }

    public boolean isShouldHideNotification() {
        return shouldHideNotification;
    }

    public void setShouldHideNotification(boolean shouldHideNotification) {
        this.shouldHideNotification = shouldHideNotification;
    }
}
