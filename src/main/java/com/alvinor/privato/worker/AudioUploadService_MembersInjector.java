/*
 * Sets AudioUploadService's messageManager field from a Provider. injectMembers takes the instance
 * at injection time and passes it to injectMessageManager, which writes the package-private field
 * directly.
 */
package com.alvinor.privato.worker;

import com.alvinor.privato.database.datamanager.MessageManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioUploadService_MembersInjector implements MembersInjector<AudioUploadService> {
  private final Provider<MessageManager> messageManagerProvider;

  public AudioUploadService_MembersInjector(Provider<MessageManager> messageManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<AudioUploadService> create(Provider<MessageManager> messageManagerProvider) {
    return new AudioUploadService_MembersInjector(messageManagerProvider);
  }

  @Override
  public void injectMembers(AudioUploadService instance) {
    injectMessageManager(instance, messageManagerProvider.get());
  }

  public static void injectMessageManager(AudioUploadService instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
