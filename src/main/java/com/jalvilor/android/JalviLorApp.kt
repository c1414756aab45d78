package com.jalvilor.android

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.jalvilor.android.service.StartupSyncManager
import com.jalvilor.android.util.logging.Log
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/**
 * Application class with Hilt dependency injection and WorkManager configuration.
 */
@HiltAndroidApp(Application::class)
class JalviLorApp : Hilt_JalviLorApp(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    /**
     * WorkManager reads this lazily on first use. workerFactory is injected during
     * super.onCreate(), so it is set by then.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    override fun onCreate() {
        // Must run first: Hilt injects the @Inject fields here, and workerFactory stays
        // uninitialized until it does.
        super.onCreate()

        // Initialize logging system
        Log.init(this)
        // Log.init must come before any other Log call.
        Log.info("App started", Log.Category.GENERAL)

        // Trigger startup sync for all trips
        triggerStartupSync()
    }

    /**
     * Trigger sync for all trips on app start.
     */
    private fun triggerStartupSync() {
        // Any exception is logged and swallowed so app launch never fails on sync. A throw in an
        // early step skips every later step.
        try {
            val entryPoint = EntryPointAccessors.fromApplication(
                this,
                StartupSyncEntryPoint::class.java
            )
            entryPoint.startupSyncManager().apply {
                // First migrate any legacy subscriptions to full trips
                Log.debug("Migrating subscriptions to full trips", Log.Category.DATA)
                // Runs first so the sync and scheduling below see the migrated trips.
                migrateSubscriptionsToTrips()
                // Then sync all trips
                Log.debug("Triggering startup sync for all trips", Log.Category.SYNC)
                syncAllTripsOnStartup()
                // Also schedule periodic sync for all trips
                schedulePeriodicSyncForAllTrips()
            }
        } catch (e: Exception) {
            Log.error("Failed to trigger startup sync", e, Log.Category.SYNC)
        }
    }

    /**
     * Entry point for accessing Hilt dependencies from Application class.
     */
    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface StartupSyncEntryPoint {
        fun startupSyncManager(): StartupSyncManager
    }
}
