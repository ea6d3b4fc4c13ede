/*
 * Produces the RecentChatManager that DatabaseModule builds from a Box<RecentChatModel>. The box
 * comes from recentChatModelProvider at get() time and is handed, with the module, to the static
 * provideRecentChatManager, which callers can also use directly when they already hold a box.
 */
package com.alvinor.privato.di;

import com.alvinor.privato.database.datamanager.RecentChatManager;
import com.alvinor.privato.database.message.RecentChatModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.Box;

import javax.inject.Provider;

public final class DatabaseModule_ProvideRecentChatManagerFactory implements Factory<RecentChatManager> {
  private final DatabaseModule module;

  private final Provider<Box<RecentChatModel>> recentChatModelProvider;

  public DatabaseModule_ProvideRecentChatManagerFactory(DatabaseModule module,
      Provider<Box<RecentChatModel>> recentChatModelProvider) {
    this.module = module;
    this.recentChatModelProvider = recentChatModelProvider;
  }

  @Override
  public RecentChatManager get() {
    // Each call reads the box provider and calls the module method again; no manager is cached
    // here.
    return provideRecentChatManager(module, recentChatModelProvider.get());
  }

  public static DatabaseModule_ProvideRecentChatManagerFactory create(DatabaseModule module,
      Provider<Box<RecentChatModel>> recentChatModelProvider) {
    return new DatabaseModule_ProvideRecentChatManagerFactory(module, recentChatModelProvider);
  }

  public static RecentChatManager provideRecentChatManager(DatabaseModule instance,
      Box<RecentChatModel> box) {
    // checkNotNullFromProvides turns a null manager into a NullPointerException at the point of
    // injection.
    return Preconditions.checkNotNullFromProvides(instance.provideRecentChatManager(box));
  }
}
