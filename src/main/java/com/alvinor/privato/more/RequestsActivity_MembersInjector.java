/*
 * Fills the Retrofit and SharedPreferences fields of a RequestsActivity from two Providers.
 * injectMembers takes one value from each provider and passes it to the static setters, which
 * write the package-private fields directly. For that reason this class must stay in the
 * activity's package.
 */
package com.alvinor.privato.more;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RequestsActivity_MembersInjector implements MembersInjector<RequestsActivity> {
    private final Provider<Retrofit> retrofitProvider;

    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public RequestsActivity_MembersInjector(Provider<Retrofit> retrofitProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        this.retrofitProvider = retrofitProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static MembersInjector<RequestsActivity> create(Provider<Retrofit> retrofitProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        return new RequestsActivity_MembersInjector(retrofitProvider, sharedPreferencesProvider);
    }

    /**
     * Each call asks both providers again; whether that returns a shared or a new instance depends
     * on how the provider is bound.
     */
    @Override
    public void injectMembers(RequestsActivity instance) {
        injectRetrofit(instance, retrofitProvider.get());
        injectSharedPreferences(instance, sharedPreferencesProvider.get());
    }

    public static void injectRetrofit(RequestsActivity instance, Retrofit retrofit) {
        instance.retrofit = retrofit;
    }

    public static void injectSharedPreferences(RequestsActivity instance,
                                               SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }
}
