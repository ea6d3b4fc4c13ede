/*
 * Dagger members injector that fills XMPPHandler's package-visible userStatusManager field. It
 * asks the provider for a value on every injectMembers call, so scoping is left to the provider.
 */
package com.alvinor.privato.xmpp;

import com.alvinor.privato.database.datamanager.UserStatusManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class XMPPHandler_MembersInjector implements MembersInjector<XMPPHandler> {
  private final Provider<UserStatusManager> userStatusManagerProvider;

  public XMPPHandler_MembersInjector(Provider<UserStatusManager> userStatusManagerProvider) {
    this.userStatusManagerProvider = userStatusManagerProvider;
  }

  public static MembersInjector<XMPPHandler> create(
      Provider<UserStatusManager> userStatusManagerProvider) {
    return new XMPPHandler_MembersInjector(userStatusManagerProvider);
  }

  @Override
  public void injectMembers(XMPPHandler instance) {
    injectUserStatusManager(instance, userStatusManagerProvider.get());
  }

  public static void injectUserStatusManager(
      XMPPHandler instance, UserStatusManager userStatusManager) {
    // Assigns the field directly, which is why it must not be private.
    instance.userStatusManager = userStatusManager;
  }
}
