/*
 * Writes a HiltWorkerFactory from the provider into JalviLorApp's workerFactory field.
 */
package com.jalvilor.android;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JalviLorApp_MembersInjector implements MembersInjector<JalviLorApp> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public JalviLorApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<JalviLorApp> create(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new JalviLorApp_MembersInjector(workerFactoryProvider);
  }

  @Override
  public void injectMembers(JalviLorApp instance) {
    // get() runs per injection, not at construction, so the factory is resolved only when
    // injecting.
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  /**
   * Plain field write, so workerFactory must be non-private and visible within this package.
   */
  public static void injectWorkerFactory(JalviLorApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
