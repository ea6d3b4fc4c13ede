/*
 * Supplies the Box<ChatMessageModel> that DatabaseModule opens from a BoxStore. get() first pulls
 * a BoxStore from boxStoreProvider, then hands it and the module to the static
 * provideChatMessageModelBox, which calls the module method and rejects a null result.
 */
package com.alvinor.privato.di;

import com.alvinor.privato.database.message.ChatMessageModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class DatabaseModule_ProvideChatMessageModelBoxFactory implements Factory<Box<ChatMessageModel>> {
  private final DatabaseModule module;

  private final Provider<BoxStore> boxStoreProvider;

  public DatabaseModule_ProvideChatMessageModelBoxFactory(DatabaseModule module,
      Provider<BoxStore> boxStoreProvider) {
    this.module = module;
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public Box<ChatMessageModel> get() {
    // No result is cached here, so each get() asks the provider for a store and calls the module
    // method again.
    return provideChatMessageModelBox(module, boxStoreProvider.get());
  }

  public static DatabaseModule_ProvideChatMessageModelBoxFactory create(DatabaseModule module,
      Provider<BoxStore> boxStoreProvider) {
    return new DatabaseModule_ProvideChatMessageModelBoxFactory(module, boxStoreProvider);
  }

  public static Box<ChatMessageModel> provideChatMessageModelBox(DatabaseModule instance,
      BoxStore boxStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideChatMessageModelBox(boxStore));
  }
}
