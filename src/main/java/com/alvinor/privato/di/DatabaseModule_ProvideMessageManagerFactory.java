/*
 * Produces the MessageManager that DatabaseModule builds around a Box<ChatMessageModel>. get()
 * resolves the box through chatMessageModelBoxProvider, so the box is obtained only when a
 * MessageManager is requested, and then both go to the static provideMessageManager.
 */
package com.alvinor.privato.di;

import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.message.ChatMessageModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.Box;

import javax.inject.Provider;

public final class DatabaseModule_ProvideMessageManagerFactory implements Factory<MessageManager> {
  private final DatabaseModule module;

  private final Provider<Box<ChatMessageModel>> chatMessageModelBoxProvider;

  public DatabaseModule_ProvideMessageManagerFactory(DatabaseModule module,
      Provider<Box<ChatMessageModel>> chatMessageModelBoxProvider) {
    this.module = module;
    this.chatMessageModelBoxProvider = chatMessageModelBoxProvider;
  }

  @Override
  public MessageManager get() {
    // Nothing is stored between calls, so each get() fetches a box and calls provideMessageManager
    // again.
    return provideMessageManager(module, chatMessageModelBoxProvider.get());
  }

  public static DatabaseModule_ProvideMessageManagerFactory create(DatabaseModule module,
      Provider<Box<ChatMessageModel>> chatMessageModelBoxProvider) {
    return new DatabaseModule_ProvideMessageManagerFactory(module, chatMessageModelBoxProvider);
  }

  public static MessageManager provideMessageManager(DatabaseModule instance,
      Box<ChatMessageModel> box) {
    // A null manager from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideMessageManager(box));
  }
}
