/*
 * A Dagger members injector for ChatScreenActivity. It holds one Provider for each of five
 * dependencies. injectMembers asks each Provider for a value and writes it into the activity's
 * field through a matching static helper. The static helpers can also be called directly with a
 * value already in hand.
 */
package com.alvinor.privato.chat;

import android.content.SharedPreferences;

import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.datamanager.RecentChatManager;
import com.alvinor.privato.database.datamanager.UserSettingManager;
import com.alvinor.privato.database.datamanager.UserStatusManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Sets the five injected fields on ChatScreenActivity. The fields are assigned directly, so they
 * must stay non-private. The component sets userSettingManager through its static setter.
 */
public final class ChatScreenActivity_MembersInjector implements MembersInjector<ChatScreenActivity> {
  /**
   * Each Provider is asked for a value on every injectMembers call; whether that value is new or
   * shared depends on how the component scopes that binding.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<UserStatusManager> userStatusManagerProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<RecentChatManager> recentChatManagerProvider;

  public ChatScreenActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<UserStatusManager> userStatusManagerProvider, Provider<Retrofit> retrofitProvider,
      Provider<RecentChatManager> recentChatManagerProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.userStatusManagerProvider = userStatusManagerProvider;
    this.retrofitProvider = retrofitProvider;
    this.recentChatManagerProvider = recentChatManagerProvider;
  }

  /**
   * A static factory that does the same as the constructor, taking the same five Providers in the
   * same order.
   */
  public static MembersInjector<ChatScreenActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<UserStatusManager> userStatusManagerProvider, Provider<Retrofit> retrofitProvider,
      Provider<RecentChatManager> recentChatManagerProvider) {
    return new ChatScreenActivity_MembersInjector(sharedPreferencesProvider, messageManagerProvider, userStatusManagerProvider, retrofitProvider, recentChatManagerProvider);
  }

  @Override
  public void injectMembers(ChatScreenActivity instance) {
    // Fields are set one at a time in this order; a Provider that throws leaves the fields after
    // it unset.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
    injectUserStatusManager(instance, userStatusManagerProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
    injectRecentChatManager(instance, recentChatManagerProvider.get());
  }

  /**
   * This and the other static helpers do no null check, so a null value is stored as is.
   */
  public static void injectSharedPreferences(ChatScreenActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectMessageManager(ChatScreenActivity instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  public static void injectUserStatusManager(ChatScreenActivity instance,
      UserStatusManager userStatusManager) {
    instance.userStatusManager = userStatusManager;
  }

  public static void injectRetrofit(ChatScreenActivity instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectRecentChatManager(ChatScreenActivity instance,
      RecentChatManager recentChatManager) {
    instance.recentChatManager = recentChatManager;
  }

  /**
   * No Provider field backs this setter, so injectMembers never calls it.
   */
  public static void injectUserSettingManager(ChatScreenActivity instance,
      UserSettingManager userSettingManager) {
    instance.userSettingManager = userSettingManager;
  }
}
