/*
 * Dagger member injector for UserNameSelectActivity. On each injectMembers call it takes a
 * Retrofit from the given Provider and assigns it directly to the activity's package-visible
 * retrofit field, which is why that field cannot be private.
 */
package com.alvinor.privato.register;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UserNameSelectActivity_MembersInjector implements MembersInjector<UserNameSelectActivity> {
  private final Provider<Retrofit> retrofitProvider;

  public UserNameSelectActivity_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<UserNameSelectActivity> create(Provider<Retrofit> retrofitProvider) {
      return new UserNameSelectActivity_MembersInjector(retrofitProvider);
  }

  @Override
  public void injectMembers(UserNameSelectActivity instance) {
    // Calls get() once per injection. The provider's scope decides whether the instance is shared.
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(UserNameSelectActivity instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
