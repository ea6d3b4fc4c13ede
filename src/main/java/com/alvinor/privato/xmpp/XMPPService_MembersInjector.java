package com.alvinor.privato.xmpp;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class XMPPService_MembersInjector implements MembersInjector<XMPPService> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public XMPPService_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<XMPPService> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new XMPPService_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(XMPPService instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(XMPPService instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
