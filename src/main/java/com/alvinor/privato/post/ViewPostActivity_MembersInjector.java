/*
 * Fills the activity's two injected fields, shared preferences and Retrofit, from providers. A
 * value is taken from each provider on every injectMembers call. The static inject methods each
 * set one field directly. They write package-private fields, which works only from inside the
 * activity's package.
 */
package com.alvinor.privato.post;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ViewPostActivity_MembersInjector implements MembersInjector<ViewPostActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Retrofit> retrofitProvider;

  public ViewPostActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Retrofit> retrofitProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<ViewPostActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Retrofit> retrofitProvider) {
    return new ViewPostActivity_MembersInjector(sharedPreferencesProvider, retrofitProvider);
  }

  @Override
  public void injectMembers(ViewPostActivity instance) {
    // The two assignments do not depend on each other; both fields must be set before onCreate
    // reads them.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectSharedPreferences(ViewPostActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  /**
   * Assigns the Retrofit instance that the activity later uses to create its service interface.
   */
  public static void injectRetrofit(ViewPostActivity instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
