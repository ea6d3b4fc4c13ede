/*
 * Fills the five manager fields of an XMPPMessageListener through Dagger's MembersInjector
 * contract. The constructor, or the static create factory, keeps one Provider per field. Each
 * injectMembers call then asks every provider for a value and passes it to the matching static
 * inject method, which writes straight into the listener's field. Because the static setters work
 * on any instance, a component can also set a single field without holding this injector. The
 * listener must already exist, since this class only sets its fields and does not construct it.
 */
package com.alvinor.privato.xmpp;

import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.RecentChatManager;
import com.alvinor.privato.database.datamanager.UserPrivateManager;
import com.alvinor.privato.database.datamanager.UserSettingManager;
import com.alvinor.privato.database.datamanager.UserStatusManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class XMPPMessageListener_MembersInjector implements MembersInjector<XMPPMessageListener> {
  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<RecentChatManager> recentChatManagerProvider;

  private final Provider<UserStatusManager> userStatusManagerProvider;

  private final Provider<UserSettingManager> userSettingManagerProvider;

  private final Provider<UserPrivateManager> userPrivateManagerProvider;

  public XMPPMessageListener_MembersInjector(
      Provider<MessageManager> messageManagerProvider,
      Provider<RecentChatManager> recentChatManagerProvider,
      Provider<UserStatusManager> userStatusManagerProvider,
      Provider<UserSettingManager> userSettingManagerProvider,
      Provider<UserPrivateManager> userPrivateManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
    this.recentChatManagerProvider = recentChatManagerProvider;
    this.userStatusManagerProvider = userStatusManagerProvider;
    this.userSettingManagerProvider = userSettingManagerProvider;
    this.userPrivateManagerProvider = userPrivateManagerProvider;
  }

  /**
   * Does the same as the constructor, but hands the result back as the MembersInjector interface
   * type.
   */
  public static MembersInjector<XMPPMessageListener> create(
      Provider<MessageManager> messageManagerProvider,
      Provider<RecentChatManager> recentChatManagerProvider,
      Provider<UserStatusManager> userStatusManagerProvider,
      Provider<UserSettingManager> userSettingManagerProvider,
      Provider<UserPrivateManager> userPrivateManagerProvider) {
    return new XMPPMessageListener_MembersInjector(messageManagerProvider, recentChatManagerProvider, userStatusManagerProvider, userSettingManagerProvider, userPrivateManagerProvider);
  }

  @Override
  public void injectMembers(XMPPMessageListener instance) {
    // Provider.get runs once per field on every call. Whether two listeners share one manager
    // therefore depends on each provider's scope, not on this class.
    injectMessageManager(instance, messageManagerProvider.get());
    injectRecentChatManager(instance, recentChatManagerProvider.get());
    injectUserStatusManager(instance, userStatusManagerProvider.get());
    injectUserSettingManager(instance, userSettingManagerProvider.get());
    injectUserPrivateManager(instance, userPrivateManagerProvider.get());
  }

  /**
   * The field is assigned directly, so it must be visible within this package. A null argument is
   * not checked and simply leaves the field null.
   */
  public static void injectMessageManager(XMPPMessageListener instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  public static void injectRecentChatManager(XMPPMessageListener instance,
      RecentChatManager recentChatManager) {
    instance.recentChatManager = recentChatManager;
  }

  public static void injectUserStatusManager(XMPPMessageListener instance,
      UserStatusManager userStatusManager) {
    instance.userStatusManager = userStatusManager;
  }

  public static void injectUserSettingManager(XMPPMessageListener instance,
      UserSettingManager userSettingManager) {
    instance.userSettingManager = userSettingManager;
  }

  public static void injectUserPrivateManager(XMPPMessageListener instance,
      UserPrivateManager userPrivateManager) {
    instance.userPrivateManager = userPrivateManager;
  }
}
