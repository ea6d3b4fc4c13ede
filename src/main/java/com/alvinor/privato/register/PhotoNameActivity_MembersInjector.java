/*
 * Dagger member injector for PhotoNameActivity. On each injectMembers call it takes a Retrofit
 * from the given Provider and writes it straight into the activity's package-visible retrofit
 * field.
 */
package com.alvinor.privato.register;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PhotoNameActivity_MembersInjector implements MembersInjector<PhotoNameActivity> {
  private final Provider<Retrofit> retrofitProvider;

  public PhotoNameActivity_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<PhotoNameActivity> create(Provider<Retrofit> retrofitProvider) {
      return new PhotoNameActivity_MembersInjector(retrofitProvider);
  }

  @Override
  public void injectMembers(PhotoNameActivity instance) {
    // get() is called on every injection. Whether it returns a shared instance depends on the
    // provider's scope.
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(PhotoNameActivity instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
