/*
 * Exposes DatabaseModule.provideContext as a Dagger factory that needs nothing but the module
 * itself.
 */
package com.alvinor.privato.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseModule_ProvideContextFactory implements Factory<Context> {
  private final DatabaseModule module;

  public DatabaseModule_ProvideContextFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static DatabaseModule_ProvideContextFactory create(DatabaseModule module) {
    return new DatabaseModule_ProvideContextFactory(module);
  }

  public static Context provideContext(DatabaseModule instance) {
    // A null Context from the module raises a NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
