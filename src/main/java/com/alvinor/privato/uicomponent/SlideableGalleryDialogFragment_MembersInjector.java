/*
 * Dagger members injector that takes a MessageManager from its provider and assigns it straight to
 * the fragment's field, either through injectMembers or through the static injectMessageManager.
 */
package com.alvinor.privato.uicomponent;

import com.alvinor.privato.database.datamanager.MessageManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the single injected field on SlideableGalleryDialogFragment. The field must stay
 * non-private because it is assigned directly.
 */
public final class SlideableGalleryDialogFragment_MembersInjector implements MembersInjector<SlideableGalleryDialogFragment> {
  private final Provider<MessageManager> messageManagerProvider;

  public SlideableGalleryDialogFragment_MembersInjector(
      Provider<MessageManager> messageManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<SlideableGalleryDialogFragment> create(
      Provider<MessageManager> messageManagerProvider) {
    return new SlideableGalleryDialogFragment_MembersInjector(messageManagerProvider);
  }

  @Override
  public void injectMembers(SlideableGalleryDialogFragment instance) {
    // Calls get on every injection, so whether fragments share one MessageManager depends on the
    // provider's scope.
    injectMessageManager(instance, messageManagerProvider.get());
  }

  public static void injectMessageManager(SlideableGalleryDialogFragment instance,
      MessageManager messageManager) {
    // Overwrites any value already in the field.
    instance.messageManager = messageManager;
  }
}
