/*
 * Supplies the Box<UserPrivateControl> opened by DatabaseModule on a BoxStore, which is the input
 * type that the UserPrivateManager factory in this package asks for. get() takes the store from
 * boxStoreProvider and delegates to the static provideUserPrivateControl.
 */
package com.alvinor.privato.di;

import com.alvinor.privato.database.user.UserPrivateControl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class DatabaseModule_ProvideUserPrivateControlFactory implements Factory<Box<UserPrivateControl>> {
  private final DatabaseModule module;

  private final Provider<BoxStore> boxStoreProvider;

  public DatabaseModule_ProvideUserPrivateControlFactory(DatabaseModule module,
      Provider<BoxStore> boxStoreProvider) {
    this.module = module;
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public Box<UserPrivateControl> get() {
    return provideUserPrivateControl(module, boxStoreProvider.get());
  }

  public static DatabaseModule_ProvideUserPrivateControlFactory create(DatabaseModule module,
      Provider<BoxStore> boxStoreProvider) {
    return new DatabaseModule_ProvideUserPrivateControlFactory(module, boxStoreProvider);
  }

  public static Box<UserPrivateControl> provideUserPrivateControl(DatabaseModule instance,
      BoxStore boxStore) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException rather
    // than letting null reach an injected field.
    return Preconditions.checkNotNullFromProvides(instance.provideUserPrivateControl(boxStore));
  }
}
