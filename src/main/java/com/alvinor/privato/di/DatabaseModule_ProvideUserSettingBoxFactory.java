/*
 * Supplies the Box<UserSetting> that DatabaseModule opens on a BoxStore; the UserSettingManager
 * factory takes a provider of this same box type. The BoxStore is requested from boxStoreProvider
 * only when get() runs.
 */
package com.alvinor.privato.di;

import com.alvinor.privato.database.user.UserSetting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class DatabaseModule_ProvideUserSettingBoxFactory implements Factory<Box<UserSetting>> {
  private final DatabaseModule module;

  private final Provider<BoxStore> boxStoreProvider;

  public DatabaseModule_ProvideUserSettingBoxFactory(DatabaseModule module,
      Provider<BoxStore> boxStoreProvider) {
    this.module = module;
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public Box<UserSetting> get() {
    // No box is kept between calls; each get() repeats the store lookup and the module call.
    return provideUserSettingBox(module, boxStoreProvider.get());
  }

  public static DatabaseModule_ProvideUserSettingBoxFactory create(DatabaseModule module,
      Provider<BoxStore> boxStoreProvider) {
    return new DatabaseModule_ProvideUserSettingBoxFactory(module, boxStoreProvider);
  }

  public static Box<UserSetting> provideUserSettingBox(DatabaseModule instance,
      BoxStore boxStore) {
    // A null box from the module throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideUserSettingBox(boxStore));
  }
}
