package com.alvinor.privato.database.user;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;
import io.objectbox.annotation.Unique;

/**
 * Last known presence of one user, at most one row per userJid. The cursor and id getter read the
 * fields directly, so none is private; ObjectBox fills them by name after the no-argument
 * constructor.
 */
@Entity
@Uid(3945870607901734429L)
public class UserStatus {

    /**
     * Stays 0 until the first put, which sets the id the store assigned.
     */
    @Id @Uid(7022172060033943713L)
    long id;

    @Unique @Uid(129077828545876074L)
    String userJid;

    @Uid(8647432327335703839L)
    boolean isOnline;

    @Uid(7983905594426577501L)
    long timestamp;

    public UserStatus() {
    }

    public long getId() {
        return id;
    }

    public void setUserJid(String userJid) {
        this.userJid = userJid;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
