/*
 * Keeps online state and a timestamp per user through the given ObjectBox box, with lookups by row
 * id or by the indexed userJid.
 */
package com.alvinor.privato.database.datamanager;

import com.alvinor.privato.database.user.UserStatus;
import com.alvinor.privato.database.user.UserStatus_;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.List;

public class UserStatusManager {

    private Box<UserStatus> userStatusBox;

    public UserStatusManager(Box<UserStatus> userStatusBox) {
        this.userStatusBox = userStatusBox;
    }


    /**
     * Returns the id put writes back into the object, so a new status gets its fresh id.
     */
    public long insertUserStatus(UserStatus userStatus) {

        userStatusBox.put(userStatus);
        return userStatus.getId();
    }

    public void deleteStatus(UserStatus userStatus) {

        userStatusBox.remove(userStatus);
    }

    public UserStatus getUserStatusById(long id) {

        return userStatusBox.get(id);
    }

    /**
     * Null when no row has this userJid; findUnique throws if several do.
     */
    public UserStatus getUserStatusByJid(String userJid) {

        Query<UserStatus> query = userStatusBox.query()
                .equal(UserStatus_.userJid, userJid)
                .build();
        return query.findUnique();

    }

    public List<UserStatus> getAllUsersInTable() {
        return userStatusBox.getAll();
    }

    /**
     * A user with no stored status reads as offline rather than null.
     */
    public boolean isUserOnline(String userJid) {

        UserStatus userStatus = userStatusBox.query()
                .equal(UserStatus_.userJid, userJid)
                .build().findUnique();
        if (userStatus != null)
            return userStatus.isOnline();
        else
            return false;
    }

    /**
     * Deletes every status row.
     */
    public void removeAllUserStatus() {
        userStatusBox.removeAll();
    }
}
