/*
 * Fills MoreSettingActivity's seven injected fields through Dagger's MembersInjector contract. The
 * constructor, reached through create, keeps one provider per dependency. injectMembers asks every
 * provider for a value and passes it to the matching static setter, which assigns the activity's
 * package-private field. Nothing is resolved until injectMembers runs, so the same injector can
 * fill any number of activities.
 */
package com.alvinor.privato.more;

import android.content.SharedPreferences;

import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.RecentChatManager;
import com.alvinor.privato.database.datamanager.UserPrivateManager;
import com.alvinor.privato.database.datamanager.UserSettingManager;
import com.alvinor.privato.database.datamanager.UserStatusManager;

import dagger.MembersInjector;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class MoreSettingActivity_MembersInjector implements MembersInjector<MoreSettingActivity> {
  /**
   * Final and set once in the constructor. No provider is checked for null, so a null provider
   * only fails when injectMembers calls get on it.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<UserPrivateManager> userPrivateManagerProvider;

  private final Provider<UserStatusManager> userStatusManagerProvider;

  private final Provider<UserSettingManager> userSettingManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<RecentChatManager> recentChatManagerProvider;

  /**
   * Each parameter is assigned to the field of the same type. All seven are distinct types, so
   * passing providers in the wrong order does not compile.
   */
  public MoreSettingActivity_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<BoxStore> boxStoreProvider,
      Provider<UserPrivateManager> userPrivateManagerProvider,
      Provider<UserStatusManager> userStatusManagerProvider,
      Provider<UserSettingManager> userSettingManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<RecentChatManager> recentChatManagerProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.boxStoreProvider = boxStoreProvider;
    this.userPrivateManagerProvider = userPrivateManagerProvider;
    this.userStatusManagerProvider = userStatusManagerProvider;
    this.userSettingManagerProvider = userSettingManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.recentChatManagerProvider = recentChatManagerProvider;
  }

  /**
   * A static factory that forwards to the constructor and returns the result as the
   * MembersInjector interface.
   */
  public static MembersInjector<MoreSettingActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<BoxStore> boxStoreProvider,
      Provider<UserPrivateManager> userPrivateManagerProvider,
      Provider<UserStatusManager> userStatusManagerProvider,
      Provider<UserSettingManager> userSettingManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<RecentChatManager> recentChatManagerProvider) {
    return new MoreSettingActivity_MembersInjector(
        sharedPreferencesProvider,
        boxStoreProvider,
        userPrivateManagerProvider,
        userStatusManagerProvider,
        userSettingManagerProvider,
        messageManagerProvider,
        recentChatManagerProvider);
  }

  /**
   * Each get happens here, one per field, in the order the fields are declared. If a provider
   * throws, the fields after it stay unset.
   */
  @Override
  public void injectMembers(MoreSettingActivity instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectBoxStore(instance, boxStoreProvider.get());
    injectUserPrivateManager(instance, userPrivateManagerProvider.get());
    injectUserStatusManager(instance, userStatusManagerProvider.get());
    injectUserSettingManager(instance, userSettingManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
    injectRecentChatManager(instance, recentChatManagerProvider.get());
  }

  /**
   * Each static setter assigns one field with no checks, so a null argument simply stores null.
   * Being public and static, they let a single field be injected without building the whole
   * injector.
   */
  public static void injectSharedPreferences(
      MoreSettingActivity instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectBoxStore(
      MoreSettingActivity instance, BoxStore boxStore) {
    instance.boxStore = boxStore;
  }

  public static void injectUserPrivateManager(
      MoreSettingActivity instance, UserPrivateManager userPrivateManager) {
    instance.userPrivateManager = userPrivateManager;
  }

  public static void injectUserStatusManager(
      MoreSettingActivity instance, UserStatusManager userStatusManager) {
    instance.userStatusManager = userStatusManager;
  }

  public static void injectUserSettingManager(
      MoreSettingActivity instance, UserSettingManager userSettingManager) {
    instance.userSettingManager = userSettingManager;
  }

  public static void injectMessageManager(
      MoreSettingActivity instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  /**
   * The last setter, matching the last provider fetched in injectMembers.
   */
  public static void injectRecentChatManager(
      MoreSettingActivity instance, RecentChatManager recentChatManager) {
    instance.recentChatManager = recentChatManager;
  }
}
