/*
 * Supplies the Box<RecentChatModel> that DatabaseModule opens on a BoxStore. get() draws the store
 * from boxStoreProvider and passes it with the module to the static provideRecentChatModel; the
 * recent-chat manager factory takes a provider of exactly this box type.
 */
package com.alvinor.privato.di;

import com.alvinor.privato.database.message.RecentChatModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class DatabaseModule_ProvideRecentChatModelFactory implements Factory<Box<RecentChatModel>> {
  private final DatabaseModule module;

  private final Provider<BoxStore> boxStoreProvider;

  public DatabaseModule_ProvideRecentChatModelFactory(DatabaseModule module,
      Provider<BoxStore> boxStoreProvider) {
    this.module = module;
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public Box<RecentChatModel> get() {
    return provideRecentChatModel(module, boxStoreProvider.get());
  }

  public static DatabaseModule_ProvideRecentChatModelFactory create(DatabaseModule module,
      Provider<BoxStore> boxStoreProvider) {
    return new DatabaseModule_ProvideRecentChatModelFactory(module, boxStoreProvider);
  }

  public static Box<RecentChatModel> provideRecentChatModel(DatabaseModule instance,
      BoxStore boxStore) {
    // A null box from the module fails fast with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRecentChatModel(boxStore));
  }
}
