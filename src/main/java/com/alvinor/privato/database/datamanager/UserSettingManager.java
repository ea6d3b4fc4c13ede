/*
 * Saves and fetches per-user settings through the given ObjectBox box, looking a user up by the
 * indexed userJid.
 */
package com.alvinor.privato.database.datamanager;

import com.alvinor.privato.database.user.UserSetting;
import com.alvinor.privato.database.user.UserSetting_;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.List;

public class UserSettingManager {


    private Box<UserSetting> userSettingBox;

    public UserSettingManager(Box<UserSetting> userSettingBox) {
        this.userSettingBox = userSettingBox;
    }


    /**
     * Returns the id put writes back into the object.
     */
    public long insertSetting(UserSetting userSetting) {

        userSettingBox.put(userSetting);
        return userSetting.getId();
    }

    /**
     * Null when no setting row has this userJid.
     */
    public UserSetting getUserSettingOf(String userJid) {

        Query<UserSetting> query = userSettingBox.query()
                .equal(UserSetting_.userJid, userJid)
                .build();

        return query.findUnique();

    }

    public List<UserSetting> getAllUsersSetting() {
        return userSettingBox.getAll();
    }

    /**
     * Deletes the settings of every user.
     */
    public void removeAllUserSettings() {
        userSettingBox.removeAll();
    }

}
