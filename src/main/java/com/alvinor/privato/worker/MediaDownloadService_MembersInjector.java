/*
 * Dagger members injector for MediaDownloadService: injectMembers takes one MessageManager from
 * the provider on each call and assigns it to the service's package-private messageManager field.
 */
package com.alvinor.privato.worker;

import com.alvinor.privato.database.datamanager.MessageManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaDownloadService_MembersInjector
    implements MembersInjector<MediaDownloadService> {
  private final Provider<MessageManager> messageManagerProvider;

  public MediaDownloadService_MembersInjector(Provider<MessageManager> messageManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<MediaDownloadService> create(
      Provider<MessageManager> messageManagerProvider) {
    return new MediaDownloadService_MembersInjector(messageManagerProvider);
  }

  @Override
  public void injectMembers(MediaDownloadService instance) {
    // A fresh provider lookup on each call means the instance the service gets is whatever that
    // provider supplies at the time.
    injectMessageManager(instance, messageManagerProvider.get());
  }

  public static void injectMessageManager(
      MediaDownloadService instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
