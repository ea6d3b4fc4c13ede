/*
 * Fills SearchActivity's two injectable fields from providers. injectMembers asks each provider
 * for a value once per call, Retrofit first and then SharedPreferences. It hands each value to a
 * static helper that writes the field directly, so those fields must stay non-private.
 */
package com.alvinor.privato.search;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SearchActivity_MembersInjector(
      Provider<Retrofit> retrofitProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.retrofitProvider = retrofitProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<SearchActivity> create(Provider<Retrofit> retrofitProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SearchActivity_MembersInjector(retrofitProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    // Whether get returns a shared or a fresh instance depends on how the provider is scoped, not
    // on this class.
    injectRetrofit(instance, retrofitProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * Static so a value can be written without building an injector.
   */
  public static void injectRetrofit(SearchActivity instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectSharedPreferences(SearchActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
