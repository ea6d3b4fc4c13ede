/*
 * Fills the activity's injected Retrofit and shared preferences fields from providers, taking a
 * value from each provider every time injectMembers runs. The static inject methods set one field
 * each and work only because they share the activity's package.
 */
package com.alvinor.privato.register;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OTPActivity_MembersInjector implements MembersInjector<OTPActivity> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public OTPActivity_MembersInjector(Provider<Retrofit> retrofitProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.retrofitProvider = retrofitProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<OTPActivity> create(Provider<Retrofit> retrofitProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new OTPActivity_MembersInjector(retrofitProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(OTPActivity instance) {
    // Order does not matter here, but both fields must be set before OTPActivity starts its
    // network or preference calls.
    injectRetrofit(instance, retrofitProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectRetrofit(OTPActivity instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectSharedPreferences(OTPActivity instance,
      SharedPreferences sharedPreferences) {
    // Assigns the preferences into which OTPActivity later writes "reg_response" and "password".
    instance.sharedPreferences = sharedPreferences;
  }
}
