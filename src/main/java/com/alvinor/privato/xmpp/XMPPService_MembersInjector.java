/*
 * Sets XMPPService's sharedPreferences and messageManager fields from two Providers, acting as
 * Dagger's MembersInjector for that service. Each injectMembers call takes one value from each
 * provider, preferences first, and passes it to the static setter for that field.
 */
package com.alvinor.privato.xmpp;

import android.content.SharedPreferences;

import com.alvinor.privato.database.datamanager.MessageManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class XMPPService_MembersInjector implements MembersInjector<XMPPService> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public XMPPService_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<XMPPService> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new XMPPService_MembersInjector(sharedPreferencesProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(XMPPService instance) {
    // This runs from the component's inject call in XMPPService.onCreate, which then overwrites
    // the preferences set here with the default ones.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  public static void injectSharedPreferences(XMPPService instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectMessageManager(XMPPService instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
