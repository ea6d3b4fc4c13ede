/*
 * A Dagger members injector for MediaGalleryActivity. Its one Provider supplies the
 * MessageManager, which injectMembers writes straight into the activity's field. The static helper
 * can also set that field from a value the caller already has.
 */
package com.alvinor.privato.chat;

import com.alvinor.privato.database.datamanager.MessageManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaGalleryActivity_MembersInjector implements MembersInjector<MediaGalleryActivity> {
  private final Provider<MessageManager> messageManagerProvider;

  public MediaGalleryActivity_MembersInjector(Provider<MessageManager> messageManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<MediaGalleryActivity> create(
      Provider<MessageManager> messageManagerProvider) {
    return new MediaGalleryActivity_MembersInjector(messageManagerProvider);
  }

  @Override
  public void injectMembers(MediaGalleryActivity instance) {
    // The Provider is asked for a value on each injection call.
    injectMessageManager(instance, messageManagerProvider.get());
  }

  public static void injectMessageManager(MediaGalleryActivity instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
