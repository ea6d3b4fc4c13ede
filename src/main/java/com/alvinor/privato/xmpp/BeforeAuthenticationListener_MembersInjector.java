/*
 * Dagger members injector for BeforeAuthenticationListener. injectMembers takes one instance from
 * each provider per call and writes it straight into the listener's package-private fields, which
 * is why those fields are not private. The listener's constructor triggers this through the
 * network component.
 */
package com.alvinor.privato.xmpp;

import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.RecentChatManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BeforeAuthenticationListener_MembersInjector implements MembersInjector<BeforeAuthenticationListener> {
  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<RecentChatManager> recentChatManagerProvider;

  public BeforeAuthenticationListener_MembersInjector(
      Provider<MessageManager> messageManagerProvider,
      Provider<RecentChatManager> recentChatManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
    this.recentChatManagerProvider = recentChatManagerProvider;
  }

  public static MembersInjector<BeforeAuthenticationListener> create(
      Provider<MessageManager> messageManagerProvider,
      Provider<RecentChatManager> recentChatManagerProvider) {
    return new BeforeAuthenticationListener_MembersInjector(messageManagerProvider, recentChatManagerProvider);
  }

  @Override
  public void injectMembers(BeforeAuthenticationListener instance) {
    // Whether get() returns a shared or a fresh manager depends on each binding's scope in the
    // component. The two fields are filled independently, one after the other.
    injectMessageManager(instance, messageManagerProvider.get());
    injectRecentChatManager(instance, recentChatManagerProvider.get());
  }

  public static void injectMessageManager(BeforeAuthenticationListener instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  public static void injectRecentChatManager(BeforeAuthenticationListener instance,
      RecentChatManager recentChatManager) {
    instance.recentChatManager = recentChatManager;
  }
}
