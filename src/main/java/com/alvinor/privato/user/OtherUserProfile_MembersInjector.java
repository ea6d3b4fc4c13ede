/*
 * Hands a Retrofit instance, taken from the stored Provider, to the retrofit field of an
 * OtherUserProfile.
 */
package com.alvinor.privato.user;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OtherUserProfile_MembersInjector implements MembersInjector<OtherUserProfile> {
  private final Provider<Retrofit> retrofitProvider;

  public OtherUserProfile_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<OtherUserProfile> create(Provider<Retrofit> retrofitProvider) {
    return new OtherUserProfile_MembersInjector(retrofitProvider);
  }

  @Override
  public void injectMembers(OtherUserProfile instance) {
    // Each injection calls get() again; whether this returns a shared instance depends on the
    // provider.
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(OtherUserProfile instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
