/*
 * Copies one Retrofit and one SharedPreferences, each taken from its provider, into a Me
 * fragment's package-visible fields.
 */
package com.alvinor.privato.fragments;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class Me_MembersInjector implements MembersInjector<Me> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public Me_MembersInjector(Provider<Retrofit> retrofitProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.retrofitProvider = retrofitProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<Me> create(Provider<Retrofit> retrofitProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new Me_MembersInjector(retrofitProvider, sharedPreferencesProvider);
  }

  /**
   * Takes a fresh value from each provider on every call and sets retrofit before
   * sharedPreferences.
   */
  @Override
  public void injectMembers(Me instance) {
    injectRetrofit(instance, retrofitProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * Static, so a single field can be set without an injector instance; it writes the field
   * directly, which needs Me's field to be non-private.
   */
  public static void injectRetrofit(Me instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectSharedPreferences(Me instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
