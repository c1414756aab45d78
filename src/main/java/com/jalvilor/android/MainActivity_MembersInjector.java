/*
 * Injects MainActivity's deepLinkHandler field from a provider supplied by the activity component.
 */
package com.jalvilor.android;

import com.jalvilor.android.service.DeepLinkHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DeepLinkHandler> deepLinkHandlerProvider;

  public MainActivity_MembersInjector(Provider<DeepLinkHandler> deepLinkHandlerProvider) {
    this.deepLinkHandlerProvider = deepLinkHandlerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<DeepLinkHandler> deepLinkHandlerProvider) {
    return new MainActivity_MembersInjector(deepLinkHandlerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The provider is queried at injection time, so the scope of the DeepLinkHandler binding
    // decides whether activities share one instance.
    injectDeepLinkHandler(instance, deepLinkHandlerProvider.get());
  }

  /**
   * Static so a component can call it directly; the field must be non-private and visible within
   * this package.
   */
  public static void injectDeepLinkHandler(MainActivity instance,
      DeepLinkHandler deepLinkHandler) {
    instance.deepLinkHandler = deepLinkHandler;
  }
}
