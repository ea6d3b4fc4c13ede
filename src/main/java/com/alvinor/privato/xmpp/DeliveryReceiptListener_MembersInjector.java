/*
 * Dagger members injector for DeliveryReceiptListener. injectMembers takes one MessageManager from
 * the provider on each call and assigns it to the listener's package-private field. The listener's
 * constructor triggers this through the network component.
 */
package com.alvinor.privato.xmpp;

import com.alvinor.privato.database.datamanager.MessageManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeliveryReceiptListener_MembersInjector implements MembersInjector<DeliveryReceiptListener> {
  private final Provider<MessageManager> messageManagerProvider;

  public DeliveryReceiptListener_MembersInjector(
      Provider<MessageManager> messageManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<DeliveryReceiptListener> create(
      Provider<MessageManager> messageManagerProvider) {
    return new DeliveryReceiptListener_MembersInjector(messageManagerProvider);
  }

  @Override
  public void injectMembers(DeliveryReceiptListener instance) {
    // The provider is asked on each call, so the binding's scope decides whether listeners share
    // one manager.
    injectMessageManager(instance, messageManagerProvider.get());
  }

  public static void injectMessageManager(DeliveryReceiptListener instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
