/*
 * Dagger members injector for MediaUploadService: injectMembers takes one MessageManager from the
 * provider on each call and assigns it to the service's package-private messageManager field.
 */
package com.alvinor.privato.worker;

import com.alvinor.privato.database.datamanager.MessageManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaUploadService_MembersInjector
    implements MembersInjector<MediaUploadService> {
  private final Provider<MessageManager> messageManagerProvider;

  public MediaUploadService_MembersInjector(Provider<MessageManager> messageManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<MediaUploadService> create(
      Provider<MessageManager> messageManagerProvider) {
    return new MediaUploadService_MembersInjector(messageManagerProvider);
  }

  @Override
  public void injectMembers(MediaUploadService instance) {
    // The provider is asked again on every injection rather than once when the injector is built.
    injectMessageManager(instance, messageManagerProvider.get());
  }

  public static void injectMessageManager(
      MediaUploadService instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
