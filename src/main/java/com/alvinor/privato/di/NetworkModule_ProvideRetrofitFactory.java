/*
 * Builds a Retrofit by asking gsonProvider for a Gson and handing it to
 * NetworkModule.provideRetrofit. Each get() therefore makes a fresh Retrofit on the module's base
 * URL, with that Gson as converter.
 */
package com.alvinor.privato.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideRetrofitFactory(NetworkModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, gsonProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(NetworkModule module,
      Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideRetrofitFactory(module, gsonProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule instance, Gson gson) {
    // A null result throws NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(gson));
  }
}
