/*
 * Sets MainPreferenceFragment's two injected fields. create stores one provider per manager, and
 * injectMembers asks each provider for an instance and writes it into the fragment through the
 * static setters.
 */
package com.alvinor.privato.more;

import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.RecentChatManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatSettingPref_MainPreferenceFragment_MembersInjector implements MembersInjector<ChatSettingPref.MainPreferenceFragment> {
  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<RecentChatManager> recentChatManagerProvider;

  public ChatSettingPref_MainPreferenceFragment_MembersInjector(
      Provider<MessageManager> messageManagerProvider,
      Provider<RecentChatManager> recentChatManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
    this.recentChatManagerProvider = recentChatManagerProvider;
  }

  public static MembersInjector<ChatSettingPref.MainPreferenceFragment> create(
      Provider<MessageManager> messageManagerProvider,
      Provider<RecentChatManager> recentChatManagerProvider) {
    return new ChatSettingPref_MainPreferenceFragment_MembersInjector(
        messageManagerProvider, recentChatManagerProvider);
  }

  /**
   * Fields are filled in declaration order, message manager first. Whether each get call returns a
   * new or a shared instance depends on how the provider is bound.
   */
  @Override
  public void injectMembers(ChatSettingPref.MainPreferenceFragment instance) {
    injectMessageManager(instance, messageManagerProvider.get());
    injectRecentChatManager(instance, recentChatManagerProvider.get());
  }

  /**
   * Writes straight to the package-private field, so this class must share the fragment's package.
   * Being static, it also lets callers inject that one field on its own.
   */
  public static void injectMessageManager(
      ChatSettingPref.MainPreferenceFragment instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  public static void injectRecentChatManager(
      ChatSettingPref.MainPreferenceFragment instance,
      RecentChatManager recentChatManager) {
    instance.recentChatManager = recentChatManager;
  }
}
