package com.alvinor.privato.database.user;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;
import io.objectbox.annotation.Unique;

/**
 * Privacy status and image a user has set, at most one row per setBy. The cursor and id getter
 * read the fields directly, so none is private; ObjectBox fills them by name after the
 * no-argument constructor.
 */
@Entity
@Uid(9009614618811380101L)
public class UserPrivateControl {

    /**
     * Stays 0 until the first put, which sets the id the store assigned.
     */
    @Id @Uid(8950284732008027589L)
    long id;

    @Unique @Uid(6457687483914325674L)
    String setBy;

    @Uid(9003322682256215374L)
    String imageLink;

    @Uid(8065631138913780499L)
    String status;

    public UserPrivateControl() {
    }

    public long getId() {
        return id;
    }

    public void setSetBy(String setBy) {
        this.setBy = setBy;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
