/*
 * Registers SyncWorker_AssistedFactory in the application-wide map of worker factories, so a
 * WorkManager worker factory backed by that map can create SyncWorker instances with injected
 * dependencies.
 */
package com.jalvilor.android.service;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * Binds {@link SyncWorker_AssistedFactory} with the key
 * {@code "com.jalvilor.android.service.SyncWorker"}.
 */
@dagger.Module
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent.class)
public interface SyncWorker_HiltModule {
  /**
   * The string key must equal SyncWorker's fully qualified class name. Renaming or moving the
   * class without updating it leaves the worker unregistered under its new name.
   */
  @Binds
  @IntoMap
  @StringKey("com.jalvilor.android.service.SyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      SyncWorker_AssistedFactory factory);
}
