/*
 * Copies one Retrofit and one SharedPreferences, each taken from its provider, into a Channel's
 * package-visible fields.
 */
package com.alvinor.privato.fragments;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class Channel_MembersInjector implements MembersInjector<Channel> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public Channel_MembersInjector(Provider<Retrofit> retrofitProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.retrofitProvider = retrofitProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<Channel> create(Provider<Retrofit> retrofitProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new Channel_MembersInjector(retrofitProvider, sharedPreferencesProvider);
  }

  /**
   * Sets retrofit before sharedPreferences and asks both providers again on every call, so a
   * second call overwrites the fields with whatever the providers return at that time.
   */
  @Override
  public void injectMembers(Channel instance) {
    injectRetrofit(instance, retrofitProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * Static, so a single field can be set without an injector instance; it writes the field
   * directly, which is why Channel's field cannot be private.
   */
  public static void injectRetrofit(Channel instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectSharedPreferences(Channel instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
