/*
 * Dagger members injector for ChatUserSettings: it fills the activity's three @Inject manager
 * fields from the providers given at construction. injectMembers takes one instance from each
 * provider per call, in the order setting manager, private-data manager, message manager. It then
 * assigns each one through a static helper that writes the activity field directly. Because of
 * these direct writes, those fields must stay non-private and visible in this package.
 */
package com.alvinor.privato.user;

import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.UserPrivateManager;
import com.alvinor.privato.database.datamanager.UserSettingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatUserSettings_MembersInjector implements MembersInjector<ChatUserSettings> {
  private final Provider<UserSettingManager> userSettingManagerProvider;

  private final Provider<UserPrivateManager> userPrivateManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public ChatUserSettings_MembersInjector(Provider<UserSettingManager> userSettingManagerProvider,
      Provider<UserPrivateManager> userPrivateManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.userSettingManagerProvider = userSettingManagerProvider;
    this.userPrivateManagerProvider = userPrivateManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<ChatUserSettings> create(
      Provider<UserSettingManager> userSettingManagerProvider,
      Provider<UserPrivateManager> userPrivateManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new ChatUserSettings_MembersInjector(userSettingManagerProvider, userPrivateManagerProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(ChatUserSettings instance) {
    // Each injection call asks the provider again, so the provider's scope decides whether two
    // activities share a manager instance.
    injectUserSettingManager(instance, userSettingManagerProvider.get());
    injectUserPrivateManager(instance, userPrivateManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  public static void injectUserSettingManager(ChatUserSettings instance,
      UserSettingManager userSettingManager) {
    instance.userSettingManager = userSettingManager;
  }

  public static void injectUserPrivateManager(ChatUserSettings instance,
      UserPrivateManager userPrivateManager) {
    instance.userPrivateManager = userPrivateManager;
  }

  public static void injectMessageManager(ChatUserSettings instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
