/*
 * Builds SyncWorker objects whose Context and WorkerParameters come from the caller at creation
 * time, while the SyncService comes from an injected provider. Because two arguments are supplied
 * per call, this class does not implement Factory.
 */
package com.jalvilor.android.service;

import android.content.Context;

import androidx.work.WorkerParameters;

import javax.inject.Provider;

public final class SyncWorker_Factory {
  private final Provider<SyncService> syncServiceProvider;

  public SyncWorker_Factory(Provider<SyncService> syncServiceProvider) {
    this.syncServiceProvider = syncServiceProvider;
  }

  /**
   * Requests a SyncService anew for each worker, so every worker gets whatever instance the
   * provider returns at that moment.
   */
  public SyncWorker get(Context context, WorkerParameters workerParams) {
    return newInstance(context, workerParams, syncServiceProvider.get());
  }

  public static SyncWorker_Factory create(Provider<SyncService> syncServiceProvider) {
    return new SyncWorker_Factory(syncServiceProvider);
  }

  public static SyncWorker newInstance(Context context, WorkerParameters workerParams,
      SyncService syncService) {
    return new SyncWorker(context, workerParams, syncService);
  }
}
