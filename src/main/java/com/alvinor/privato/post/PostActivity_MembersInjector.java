/*
 * Fills the Retrofit and SharedPreferences fields of a PostActivity from two Providers.
 * injectMembers takes one value from each provider and hands it to a static setter. The setters
 * write the package-private fields directly, so this class must stay in the activity's package.
 */
package com.alvinor.privato.post;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PostActivity_MembersInjector implements MembersInjector<PostActivity> {
    private final Provider<Retrofit> retrofitProvider;

    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public PostActivity_MembersInjector(Provider<Retrofit> retrofitProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        this.retrofitProvider = retrofitProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static MembersInjector<PostActivity> create(Provider<Retrofit> retrofitProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        return new PostActivity_MembersInjector(retrofitProvider, sharedPreferencesProvider);
    }

    /**
     * Both providers are queried on every call; sharing of instances is up to how each provider is
     * bound.
     */
    @Override
    public void injectMembers(PostActivity instance) {
        injectRetrofit(instance, retrofitProvider.get());
        injectSharedPreferences(instance, sharedPreferencesProvider.get());
    }

    public static void injectRetrofit(PostActivity instance, Retrofit retrofit) {
        instance.retrofit = retrofit;
    }

    public static void injectSharedPreferences(PostActivity instance,
                                               SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }
}
