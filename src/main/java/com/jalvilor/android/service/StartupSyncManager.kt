/*
 * Runs three startup jobs on a background IO scope: it requests an immediate sync for every stored
 * trip, schedules periodic sync for every trip, and imports follower subscriptions as trips. Each
 * public method queues its work through launchInOrder and returns at once. The work is chained to
 * the previously launched step, so jobs run one after another in call order. Exceptions inside a
 * job are caught and logged, so a failing job does not block the jobs queued after it.
 */
package com.jalvilor.android.service

import android.content.Context
import com.jalvilor.android.data.local.dao.FollowerSubscriptionDao
import com.jalvilor.android.data.local.dao.TripDao
import com.jalvilor.android.data.repository.ImportRepository
import com.jalvilor.android.util.logging.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Manager for startup sync operations.
 * Ensures all trips sync immediately when the app starts.
 */
@Singleton
class StartupSyncManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val tripDao: TripDao,
    private val followerSubscriptionDao: FollowerSubscriptionDao,
    private val importRepository: ImportRepository
) {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope or later steps.
     * Dispatchers.IO is used because the DAO "Sync" calls block.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The step launched last; each step waits for it, so the steps run in the order they are called. */
    private var lastStep: Job? = null

    /**
     * Synchronized makes the read and replacement of lastStep atomic. Without it, two threads
     * could chain onto the same previous step, and their blocks would run in parallel.
     */
    @Synchronized
    private fun launchInOrder(block: suspend () -> Unit) {
        val previous = lastStep
        lastStep = scope.launch {
            // On the first call previous is null, so the block starts immediately. join returns
            // whether the earlier step completed or failed.
            previous?.join()
            block()
        }
    }

    /**
     * Trigger immediate sync for all trips.
     * Should be called when the app starts.
     */
    fun syncAllTripsOnStartup() {
        launchInOrder {
            try {
                val trips = tripDao.getAllTripsSync()
                Log.debug("Found ${trips.size} trips to sync on startup", Log.Category.SYNC)

                // Sync each trip
                for (trip in trips) {
                    Log.debug("Requesting sync for trip: ${trip.name} (${trip.id})", Log.Category.SYNC)
                    SyncWorker.requestImmediateSync(context, trip.id, false)
                }
            } catch (e: Exception) {
                Log.error("Failed to trigger startup sync", e, Log.Category.SYNC)
            }
        }
    }

    /**
     * Schedule periodic sync for all trips.
     */
    fun schedulePeriodicSyncForAllTrips(intervalMinutes: Long = 15) {
        launchInOrder {
            try {
                val trips = tripDao.getAllTripsSync()
                for (trip in trips) {
                    // Every trip gets the same intervalMinutes, 15 unless the caller passes
                    // another value.
                    SyncWorker.schedulePeriodicSync(context, trip.id, true, intervalMinutes)
                }
                Log.debug("Scheduled periodic sync for ${trips.size} trips", Log.Category.SYNC)
            } catch (e: Exception) {
                Log.error("Failed to schedule periodic sync", e, Log.Category.SYNC)
            }
        }
    }

    /**
     * Migrate existing follower subscriptions to real trips.
     * After a successful import, the subscription is deleted.
     */
    fun migrateSubscriptionsToTrips() {
        launchInOrder {
            try {
                val subscriptions = followerSubscriptionDao.getAllSubscriptionsSync()
                if (subscriptions.isEmpty()) {
                    Log.debug("No subscriptions to migrate", Log.Category.DATA)
                    // This leaves only the lambda, so the summary log below is skipped when the
                    // list is empty.
                    return@launchInOrder
                }

                Log.info("Starting migration of ${subscriptions.size} subscriptions to full trips", Log.Category.DATA)

                var successCount = 0
                var failCount = 0

                for (subscription in subscriptions) {
                    // Check if trip already exists for this token
                    val existingTrip = tripDao.getTripByShareToken(subscription.tripToken)
                    // A trip with the same share token counts as a success, and its subscription
                    // is deleted without a new import. This means rerunning the migration after a
                    // partial run does not import a trip twice.
                    if (existingTrip != null) {
                        Log.debug("Trip already exists for token ${subscription.tripToken}, removing subscription", Log.Category.DATA)
                        followerSubscriptionDao.deleteByTripToken(subscription.tripToken)
                        successCount++
                        continue
                    }

                    // Import the subscription as a full trip
                    val result = importRepository.importFromFeed(
                        subscription.tripToken,
                        subscription.viewerToken
                    )

                    // A failed Result leaves the subscription stored, so the next migration
                    // retries it. For example, three subscriptions with one already imported, one
                    // successful import and one failure log "2 succeeded, 1 failed", and one
                    // subscription remains.
                    result.fold(
                        onSuccess = { tripId ->
                            Log.info("Successfully migrated subscription ${subscription.tripToken} -> Trip $tripId", Log.Category.DATA)
                            // Delete the subscription after successful import
                            followerSubscriptionDao.deleteByTripToken(subscription.tripToken)
                            successCount++
                        },
                        onFailure = { error ->
                            Log.error("Failed to migrate subscription ${subscription.tripToken}: ${error.message}", error, Log.Category.DATA)
                            failCount++
                        }
                    )
                }

                Log.info("Subscription migration complete: $successCount succeeded, $failCount failed", Log.Category.DATA)
            } catch (e: Exception) {
                // Only thrown exceptions reach here, for example from a DAO call. They end the
                // loop early, and subscriptions deleted before that stay deleted.
                Log.error("Failed to migrate subscriptions", e, Log.Category.DATA)
            }
        }
    }
}
