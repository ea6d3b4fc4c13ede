/*
 * Tells the dependency graph how to make the local storage objects. The Context given at
 * construction yields default SharedPreferences and one ObjectBox BoxStore, the store yields a Box
 * per entity, and each Box is wrapped in its manager. The graph fills each parameter from the
 * other provider methods here.
 */
package com.alvinor.privato.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvinor.privato.database.MyObjectBox;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.RecentChatManager;
import com.alvinor.privato.database.datamanager.UserPrivateManager;
import com.alvinor.privato.database.datamanager.UserSettingManager;
import com.alvinor.privato.database.datamanager.UserStatusManager;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.database.message.RecentChatModel;
import com.alvinor.privato.database.user.UserPrivateControl;
import com.alvinor.privato.database.user.UserSetting;
import com.alvinor.privato.database.user.UserStatus;

import dagger.Module;
import dagger.Provides;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import javax.inject.Singleton;

@Module
public class DatabaseModule {
    /**
     * The root of every chain in this module: preferences and the store are both built from it.
     */
    private Context context;

    public DatabaseModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return context;
    }

    @Provides
    @Singleton
    public BoxStore provideBoxStore(Context context) {
        return MyObjectBox.builder().androidContext(context).build();
    }

    @Provides
    @Singleton
    public Box<ChatMessageModel> provideChatMessageModelBox(BoxStore boxStore) {
        return boxStore.boxFor(ChatMessageModel.class);
    }

    @Provides
    @Singleton
    public Box<UserSetting> provideUserSettingBox(BoxStore boxStore) {
        return boxStore.boxFor(UserSetting.class);
    }

    @Provides
    @Singleton
    public Box<RecentChatModel> provideRecentChatModel(BoxStore boxStore) {
        return boxStore.boxFor(RecentChatModel.class);
    }

    @Provides
    @Singleton
    public Box<UserStatus> provideUserStatus(BoxStore boxStore) {
        return boxStore.boxFor(UserStatus.class);
    }

    @Provides
    @Singleton
    public Box<UserPrivateControl> provideUserPrivateControl(BoxStore boxStore) {
        return boxStore.boxFor(UserPrivateControl.class);
    }

    /**
     * Package-private, but still usable by the graph, since its factory sits in this package. It
     * returns the context's default preferences.
     */
    @Provides
    @Singleton
    SharedPreferences provideSharedPreference(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides
    @Singleton
    public MessageManager provideMessageManager(Box<ChatMessageModel> messageBox) {
        return new MessageManager(messageBox);
    }

    @Provides
    @Singleton
    public RecentChatManager provideRecentChatManager(Box<RecentChatModel> recentChatModelBox) {
        return new RecentChatManager(recentChatModelBox);
    }

    @Provides
    @Singleton
    public UserStatusManager provideUserStatusManager(Box<UserStatus> userStatusBox) {
        return new UserStatusManager(userStatusBox);
    }

    @Provides
    @Singleton
    public UserSettingManager provideUserSettingManager(Box<UserSetting> userSettingBox) {
        return new UserSettingManager(userSettingBox);
    }

    @Provides
    @Singleton
    public UserPrivateManager provideUserUserSettingManager(Box<UserPrivateControl> userPrivateControlBox) {
        return new UserPrivateManager(userPrivateControlBox);
    }

}
