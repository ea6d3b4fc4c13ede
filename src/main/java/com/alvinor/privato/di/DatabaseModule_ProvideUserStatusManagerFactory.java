/*
 * Produces the UserStatusManager that DatabaseModule builds around a Box<UserStatus>. The box is
 * drawn from userStatusBoxProvider when get() runs, then passed with the module to the static
 * provideUserStatusManager, which callers holding a box can use without building this factory.
 */
package com.alvinor.privato.di;

import com.alvinor.privato.database.datamanager.UserStatusManager;
import com.alvinor.privato.database.user.UserStatus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.Box;

import javax.inject.Provider;

public final class DatabaseModule_ProvideUserStatusManagerFactory implements Factory<UserStatusManager> {
  private final DatabaseModule module;

  private final Provider<Box<UserStatus>> userStatusBoxProvider;

  public DatabaseModule_ProvideUserStatusManagerFactory(DatabaseModule module,
      Provider<Box<UserStatus>> userStatusBoxProvider) {
    this.module = module;
    this.userStatusBoxProvider = userStatusBoxProvider;
  }

  @Override
  public UserStatusManager get() {
    return provideUserStatusManager(module, userStatusBoxProvider.get());
  }

  public static DatabaseModule_ProvideUserStatusManagerFactory create(DatabaseModule module,
      Provider<Box<UserStatus>> userStatusBoxProvider) {
    return new DatabaseModule_ProvideUserStatusManagerFactory(module, userStatusBoxProvider);
  }

  public static UserStatusManager provideUserStatusManager(DatabaseModule instance,
      Box<UserStatus> box) {
    // A null manager from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideUserStatusManager(box));
  }
}
