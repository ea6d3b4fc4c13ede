/*
 * Supplies the Box<UserStatus> that DatabaseModule opens from a BoxStore; this is the input type
 * taken by the UserStatusManager factory. get() pulls the store from boxStoreProvider and calls
 * the static provideUserStatus.
 */
package com.alvinor.privato.di;

import com.alvinor.privato.database.user.UserStatus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class DatabaseModule_ProvideUserStatusFactory implements Factory<Box<UserStatus>> {
  private final DatabaseModule module;

  private final Provider<BoxStore> boxStoreProvider;

  public DatabaseModule_ProvideUserStatusFactory(DatabaseModule module,
      Provider<BoxStore> boxStoreProvider) {
    this.module = module;
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public Box<UserStatus> get() {
    return provideUserStatus(module, boxStoreProvider.get());
  }

  public static DatabaseModule_ProvideUserStatusFactory create(DatabaseModule module,
      Provider<BoxStore> boxStoreProvider) {
    return new DatabaseModule_ProvideUserStatusFactory(module, boxStoreProvider);
  }

  public static Box<UserStatus> provideUserStatus(DatabaseModule instance, BoxStore boxStore) {
    // checkNotNullFromProvides converts a null box from the module into a NullPointerException at
    // injection time.
    return Preconditions.checkNotNullFromProvides(instance.provideUserStatus(boxStore));
  }
}
