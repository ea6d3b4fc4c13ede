/*
 * Stores and looks up UserPrivateControl rows through the given ObjectBox box, with one lookup
 * keyed by the indexed setBy string.
 */
package com.alvinor.privato.database.datamanager;

import com.alvinor.privato.database.user.UserPrivateControl;
import com.alvinor.privato.database.user.UserPrivateControl_;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.List;

public class UserPrivateManager {


    private Box<UserPrivateControl> userPrivateControlBox;

    public UserPrivateManager(Box<UserPrivateControl> userPrivateControlBox) {
        this.userPrivateControlBox = userPrivateControlBox;
    }


    /**
     * Returns the id put writes back into the object, new or existing.
     */
    public long insertSetting(UserPrivateControl userPrivateControl) {

        userPrivateControlBox.put(userPrivateControl);
        return userPrivateControl.getId();
    }

    /**
     * Null when no row has setBy equal to settingOf; findUnique throws if several do.
     */
    public UserPrivateControl getSettingBy(String settingOf) {

        Query<UserPrivateControl> query = userPrivateControlBox.query()
                .equal(UserPrivateControl_.setBy, settingOf)
                .build();

        return query.findUnique();

    }

    public List<UserPrivateControl> getAllUsersSetting() {
        return userPrivateControlBox.getAll();
    }

    /**
     * Deletes every row, for all users.
     */
    public void removePrivateSettings() {
        userPrivateControlBox.removeAll();
    }

}
