/*
 * Schedules and runs background sync of one trip through WorkManager. The companion functions
 * build requests that carry the trip ID and a Wi-Fi flag as input data. Periodic work is keyed by
 * a per-trip unique name and one-off work by a per-trip tag, so cancelSync can remove both. When a
 * request runs, doWork reads that input back, calls SyncService.syncTrip and maps its outcome to
 * success, retry or failure.
 */
package com.jalvilor.android.service

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.hilt.work.HiltWorker
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.jalvilor.android.R
import com.jalvilor.android.util.logging.Log
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit

/**
 * WorkManager worker for background sync
 */
@HiltWorker
class SyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val syncService: SyncService
) : CoroutineWorker(context, workerParams) {

    /**
     * KEY_TRIP_ID and KEY_WIFI_ONLY are written by both schedulers and read back in doWork, so a
     * key renamed on one side alone makes the trip ID arrive as null.
     */
    companion object {
        const val WORK_NAME = "trip_sync"
        const val KEY_TRIP_ID = "trip_id"
        const val KEY_WIFI_ONLY = "wifi_only"
        private const val NOTIFICATION_CHANNEL_ID = "sync"
        private const val NOTIFICATION_ID = 1

        /**
         * Schedule a periodic sync for a trip
         */
        fun schedulePeriodicSync(
            context: Context,
            tripId: String,
            wifiOnly: Boolean = true,
            intervalMinutes: Long = 15
        ) {
            // The wifiOnly flag maps to UNMETERED rather than to a Wi-Fi check, so any unmetered
            // network satisfies it.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(
                    if (wifiOnly) NetworkType.UNMETERED else NetworkType.CONNECTED
                )
                .build()

            val inputData = workDataOf(
                KEY_TRIP_ID to tripId,
                KEY_WIFI_ONLY to wifiOnly
            )

            // WorkManager clamps periodic intervals below its 15-minute minimum, so smaller
            // intervalMinutes values do not run more often.
            val syncRequest = PeriodicWorkRequestBuilder<SyncWorker>(
                intervalMinutes, TimeUnit.MINUTES
            )
                .setConstraints(constraints)
                .setInputData(inputData)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    WorkRequest.MIN_BACKOFF_MILLIS,
                    TimeUnit.MILLISECONDS
                )
                .addTag("sync_$tripId")
                .build()

            // With KEEP, an existing periodic sync for this trip stays as it is, so calling again
            // with another interval or wifiOnly value has no effect until cancelSync removes the
            // old one.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "${WORK_NAME}_$tripId",
                ExistingPeriodicWorkPolicy.KEEP,
                syncRequest
            )

            Log.debug("Scheduled periodic sync for trip $tripId every $intervalMinutes minutes", Log.Category.SYNC)
        }

        /**
         * Request immediate sync for a trip
         */
        fun requestImmediateSync(
            context: Context,
            tripId: String,
            wifiOnly: Boolean = true
        ) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(
                    if (wifiOnly) NetworkType.UNMETERED else NetworkType.CONNECTED
                )
                .build()

            val inputData = workDataOf(
                KEY_TRIP_ID to tripId,
                KEY_WIFI_ONLY to wifiOnly
            )

            // RUN_AS_NON_EXPEDITED_WORK_REQUEST makes the request run as ordinary work when the
            // expedited quota is used up, instead of failing to enqueue. The plain enqueue is not
            // unique, so repeated calls queue one run each.
            val syncRequest = OneTimeWorkRequestBuilder<SyncWorker>()
                .setConstraints(constraints)
                .setInputData(inputData)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .addTag("sync_immediate_$tripId")
                .build()

            WorkManager.getInstance(context).enqueue(syncRequest)

            Log.debug("Requested immediate sync for trip $tripId", Log.Category.SYNC)
        }

        /**
         * Cancel scheduled syncs for a trip
         */
        fun cancelSync(context: Context, tripId: String) {
            // The unique name reaches only the periodic request and the tag reaches every queued
            // immediate request, so both calls are needed to stop all syncs for the trip.
            WorkManager.getInstance(context).cancelUniqueWork("${WORK_NAME}_$tripId")
            WorkManager.getInstance(context).cancelAllWorkByTag("sync_immediate_$tripId")

            Log.debug("Cancelled sync for trip $tripId", Log.Category.SYNC)
        }
    }

    /**
     * Before Android 12, WorkManager runs the expedited immediate sync as a foreground service and
     * asks for this notification; CoroutineWorker's default throws.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        // Creating a channel whose ID already exists does not add a second channel, so this is
        // safe to repeat on each call; low importance keeps the notification silent.
        NotificationManagerCompat.from(applicationContext).createNotificationChannel(
            NotificationChannelCompat.Builder(NOTIFICATION_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(applicationContext.getString(R.string.trip_detail_sync))
                .build()
        )
        val notification = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(applicationContext.getString(R.string.sync_in_progress))
            .setOngoing(true)
            .build()
        // The fixed ID means later calls replace the same notification rather than stacking new
        // ones.
        return ForegroundInfo(NOTIFICATION_ID, notification)
    }

    override suspend fun doWork(): Result {
        // A missing trip ID returns failure at once, because no retry can supply it.
        val tripId = inputData.getString(KEY_TRIP_ID)
            ?: return Result.failure(workDataOf("error" to "No trip ID provided"))

        // The default of true matches the schedulers' default, so a missing flag keeps the
        // stricter network rule.
        val wifiOnly = inputData.getBoolean(KEY_WIFI_ONLY, true)

        Log.debug("Starting sync for trip $tripId (wifiOnly: $wifiOnly)", Log.Category.SYNC)

        return try {
            val result = syncService.syncTrip(tripId, wifiOnly)

            if (result.isSuccess) {
                Log.debug("Sync completed successfully for trip $tripId", Log.Category.SYNC)
                Result.success()
            } else {
                val error = result.exceptionOrNull()
                Log.error("Sync failed for trip $tripId: ${error?.message}", Log.Category.SYNC)

                // Network errors retry with no limit, since the request's constraints hold the
                // next run until a suitable network exists. Other errors retry only while
                // runAttemptCount is below 3. Counting starts at 0, so the fourth run (count 3)
                // fails with the error message as output.
                when (error) {
                    is SyncError.NoWifi, is SyncError.NoNetwork -> {
                        // Retry when network conditions are met
                        Result.retry()
                    }
                    else -> {
                        if (runAttemptCount < 3) {
                            Result.retry()
                        } else {
                            Result.failure(workDataOf("error" to (error?.message ?: "Unknown error")))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.error("Sync worker exception", e, Log.Category.SYNC)
            if (runAttemptCount < 3) {
                Result.retry()
            } else {
                Result.failure(workDataOf("error" to (e.message ?: "Unknown error")))
            }
        }
    }
}
