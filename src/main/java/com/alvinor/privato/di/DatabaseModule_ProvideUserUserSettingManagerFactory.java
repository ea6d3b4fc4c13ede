/*
 * Builds the UserPrivateManager binding. get() fetches a Box<UserPrivateControl> from
 * userPrivateControlBoxProvider and passes it, with the module, to the static
 * provideUserUserSettingManager, which calls the module method of the same name.
 */
package com.alvinor.privato.di;

import com.alvinor.privato.database.datamanager.UserPrivateManager;
import com.alvinor.privato.database.user.UserPrivateControl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.Box;

import javax.inject.Provider;

public final class DatabaseModule_ProvideUserUserSettingManagerFactory implements Factory<UserPrivateManager> {
  private final DatabaseModule module;

  private final Provider<Box<UserPrivateControl>> userPrivateControlBoxProvider;

  public DatabaseModule_ProvideUserUserSettingManagerFactory(DatabaseModule module,
      Provider<Box<UserPrivateControl>> userPrivateControlBoxProvider) {
    this.module = module;
    this.userPrivateControlBoxProvider = userPrivateControlBoxProvider;
  }

  @Override
  public UserPrivateManager get() {
    // The method name mentions settings, but the value returned is the UserPrivateManager built
    // from the private-control box; nothing is cached between calls.
    return provideUserUserSettingManager(module, userPrivateControlBoxProvider.get());
  }

  public static DatabaseModule_ProvideUserUserSettingManagerFactory create(DatabaseModule module,
      Provider<Box<UserPrivateControl>> userPrivateControlBoxProvider) {
    return new DatabaseModule_ProvideUserUserSettingManagerFactory(module, userPrivateControlBoxProvider);
  }

  public static UserPrivateManager provideUserUserSettingManager(DatabaseModule instance,
      Box<UserPrivateControl> box) {
    // A null result raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideUserUserSettingManager(box));
  }
}
