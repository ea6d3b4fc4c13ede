/*
 * Dagger members injector for SeenReceiptListener. injectMembers takes one MessageManager from the
 * provider on each call and assigns it to the listener's public field. The listener's constructor
 * triggers this through the network component.
 */
package com.alvinor.privato.xmpp;

import com.alvinor.privato.database.datamanager.MessageManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SeenReceiptListener_MembersInjector implements MembersInjector<SeenReceiptListener> {
  private final Provider<MessageManager> messageManagerProvider;

  public SeenReceiptListener_MembersInjector(Provider<MessageManager> messageManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<SeenReceiptListener> create(
      Provider<MessageManager> messageManagerProvider) {
    return new SeenReceiptListener_MembersInjector(messageManagerProvider);
  }

  @Override
  public void injectMembers(SeenReceiptListener instance) {
    // The provider is asked on each call, so the binding's scope decides whether this listener
    // shares its manager with the other listeners.
    injectMessageManager(instance, messageManagerProvider.get());
  }

  public static void injectMessageManager(SeenReceiptListener instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
