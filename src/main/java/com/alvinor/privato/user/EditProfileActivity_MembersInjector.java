/*
 * Assigns EditProfileActivity's two @Inject fields, the SharedPreferences and the Retrofit
 * instance, from their providers. The static create factory builds the injector, and injectMembers
 * calls the two per-field setters. Those setters write the package-visible fields directly, so
 * they must stay in the same package as the activity.
 */
package com.alvinor.privato.user;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EditProfileActivity_MembersInjector implements MembersInjector<EditProfileActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Retrofit> retrofitProvider;

  public EditProfileActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Retrofit> retrofitProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<EditProfileActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Retrofit> retrofitProvider) {
    return new EditProfileActivity_MembersInjector(sharedPreferencesProvider, retrofitProvider);
  }

  @Override
  public void injectMembers(EditProfileActivity instance) {
    // Each provider is asked anew on every call; whether that yields a shared instance depends on
    // the providers' scope.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectSharedPreferences(EditProfileActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectRetrofit(EditProfileActivity instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
