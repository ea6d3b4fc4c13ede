/*
 * Copies one Retrofit and one RecentChatManager, each taken from its provider, into a Chat's
 * package-visible fields.
 */
package com.alvinor.privato.fragments;

import com.alvinor.privato.database.datamanager.RecentChatManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class Chat_MembersInjector implements MembersInjector<Chat> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<RecentChatManager> recentChatManagerProvider;

  public Chat_MembersInjector(Provider<Retrofit> retrofitProvider,
      Provider<RecentChatManager> recentChatManagerProvider) {
    this.retrofitProvider = retrofitProvider;
    this.recentChatManagerProvider = recentChatManagerProvider;
  }

  public static MembersInjector<Chat> create(Provider<Retrofit> retrofitProvider,
      Provider<RecentChatManager> recentChatManagerProvider) {
    return new Chat_MembersInjector(retrofitProvider, recentChatManagerProvider);
  }

  /**
   * Sets both fields on every call, retrofit first; a second call overwrites them with whatever
   * the providers return at that time.
   */
  @Override
  public void injectMembers(Chat instance) {
    injectRetrofit(instance, retrofitProvider.get());
    injectRecentChatManager(instance, recentChatManagerProvider.get());
  }

  /**
   * Static, so a single field can be set without an injector instance; it writes the field
   * directly, which needs Chat's field to be non-private.
   */
  public static void injectRetrofit(Chat instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectRecentChatManager(Chat instance,
      RecentChatManager recentChatManager) {
    instance.recentChatManager = recentChatManager;
  }
}
