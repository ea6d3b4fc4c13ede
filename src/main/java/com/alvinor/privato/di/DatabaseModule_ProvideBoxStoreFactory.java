/*
 * Builds the ObjectBox BoxStore for Dagger by passing a Context from contextProvider to
 * DatabaseModule.provideBoxStore. get() is the instance path, and the static provideBoxStore lets
 * a caller that already holds a module and Context skip the factory object.
 */
package com.alvinor.privato.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class DatabaseModule_ProvideBoxStoreFactory implements Factory<BoxStore> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideBoxStoreFactory(DatabaseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BoxStore get() {
    return provideBoxStore(module, contextProvider.get());
  }

  public static DatabaseModule_ProvideBoxStoreFactory create(DatabaseModule module,
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideBoxStoreFactory(module, contextProvider);
  }

  public static BoxStore provideBoxStore(DatabaseModule instance, Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a missing store fails here and not later.
    return Preconditions.checkNotNullFromProvides(instance.provideBoxStore(context));
  }
}
