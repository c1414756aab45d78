/*
 * Builds the OkHttpClient for the graph from a ServerTimeInterceptor, which is fetched from its
 * provider on every get() and passed to the network module's provide method. The factory stores no
 * client, so whether callers share one client depends on how the component scopes this binding.
 */
package com.jalvilor.android.di;

import com.jalvilor.android.service.ServerTimeInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<ServerTimeInterceptor> serverTimeInterceptorProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      Provider<ServerTimeInterceptor> serverTimeInterceptorProvider) {
    this.serverTimeInterceptorProvider = serverTimeInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(serverTimeInterceptorProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<ServerTimeInterceptor> serverTimeInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(serverTimeInterceptorProvider);
  }

  /**
   * Fails with NullPointerException if the module returns null, instead of letting a null client
   * reach its callers.
   */
  public static OkHttpClient provideOkHttpClient(ServerTimeInterceptor serverTimeInterceptor) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(serverTimeInterceptor));
  }
}
