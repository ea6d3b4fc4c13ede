/*
 * Produces the UserSettingManager that DatabaseModule wraps around a Box<UserSetting>. get()
 * resolves the box from userSettingBoxProvider and hands both to the static
 * provideUserSettingManager, which calls the module and refuses a null manager by throwing a
 * NullPointerException.
 */
package com.alvinor.privato.di;

import com.alvinor.privato.database.datamanager.UserSettingManager;
import com.alvinor.privato.database.user.UserSetting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.Box;

import javax.inject.Provider;

public final class DatabaseModule_ProvideUserSettingManagerFactory implements Factory<UserSettingManager> {
  private final DatabaseModule module;

  private final Provider<Box<UserSetting>> userSettingBoxProvider;

  public DatabaseModule_ProvideUserSettingManagerFactory(DatabaseModule module,
      Provider<Box<UserSetting>> userSettingBoxProvider) {
    this.module = module;
    this.userSettingBoxProvider = userSettingBoxProvider;
  }

  @Override
  public UserSettingManager get() {
    // The box is fetched on every call, so a manager is built only when one is requested, and
    // nothing here reuses an earlier one.
    return provideUserSettingManager(module, userSettingBoxProvider.get());
  }

  public static DatabaseModule_ProvideUserSettingManagerFactory create(DatabaseModule module,
      Provider<Box<UserSetting>> userSettingBoxProvider) {
    return new DatabaseModule_ProvideUserSettingManagerFactory(module, userSettingBoxProvider);
  }

  public static UserSettingManager provideUserSettingManager(DatabaseModule instance,
      Box<UserSetting> box) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserSettingManager(box));
  }
}
