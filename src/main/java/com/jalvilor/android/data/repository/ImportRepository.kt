/*
 * Imports a shared trip by downloading its feed, including expenses, and writing it into the local
 * Room database as new rows. importFromFeed calls the API and then runs saveFeedToDatabase inside
 * one transaction. That method inserts the trip, then each day with one stage, its entries and its
 * reflection, then participants, expenses and settlements, and finally planned items. Each row
 * gets a fresh random UUID, and server ids are kept in separate columns. Two maps built during the
 * run (day date to local day id, server participant id to local participant id) link later rows to
 * earlier ones. Because of this, days must be written before planned items, and participants
 * before expenses and settlements.
 */
package com.jalvilor.android.data.repository

import androidx.room.withTransaction
import com.jalvilor.android.data.local.AppDatabase
import com.jalvilor.android.data.local.dao.DailyReflectionDao
import com.jalvilor.android.data.local.dao.DayDao
import com.jalvilor.android.data.local.dao.EntryDao
import com.jalvilor.android.data.local.dao.ExpenseDao
import com.jalvilor.android.data.local.dao.PlannedItemDao
import com.jalvilor.android.data.local.dao.SettlementDao
import com.jalvilor.android.data.local.dao.StageDao
import com.jalvilor.android.data.local.dao.TripDao
import com.jalvilor.android.data.local.dao.TripParticipantDao
import com.jalvilor.android.data.local.entity.DailyReflectionEntity
import com.jalvilor.android.data.local.entity.DayEntity
import com.jalvilor.android.data.local.entity.EntryCategory
import com.jalvilor.android.data.local.entity.EntryEntity
import com.jalvilor.android.data.local.entity.ExpenseCategory
import com.jalvilor.android.data.local.entity.ExpenseEntity
import com.jalvilor.android.data.local.entity.PlannedItemEntity
import com.jalvilor.android.data.local.entity.PlannedItemType
import com.jalvilor.android.data.local.entity.SettlementEntity
import com.jalvilor.android.data.local.entity.StageEntity
import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.data.local.entity.TransportType
import com.jalvilor.android.data.local.entity.TripEntity
import com.jalvilor.android.data.local.entity.TripParticipantEntity
import com.jalvilor.android.data.local.entity.TripType
import com.jalvilor.android.data.remote.ApiService
import com.jalvilor.android.data.remote.dto.FeedEntryDto
import com.jalvilor.android.data.remote.dto.FeedExpenseDto
import com.jalvilor.android.data.remote.dto.FeedExpensesDto
import com.jalvilor.android.data.remote.dto.FeedPlannedItemDto
import com.jalvilor.android.data.remote.dto.FeedReflectionDto
import com.jalvilor.android.data.remote.dto.FeedResponse
import com.jalvilor.android.data.remote.dto.FeedSettlementDto
import com.jalvilor.android.util.logging.Log
import com.google.gson.Gson
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository for importing shared trips by their share token
 * Downloads trip data and saves to local database
 */
@Singleton
class ImportRepository @Inject constructor(
    private val apiService: ApiService,
    private val tripDao: TripDao,
    private val dayDao: DayDao,
    private val stageDao: StageDao,
    private val entryDao: EntryDao,
    private val tripParticipantDao: TripParticipantDao,
    private val expenseDao: ExpenseDao,
    private val settlementDao: SettlementDao,
    private val dailyReflectionDao: DailyReflectionDao,
    private val plannedItemDao: PlannedItemDao,
    private val database: AppDatabase,
) {
    /**
     * One Gson instance serializes the expense splits, the weather data and the image lists into
     * the JSON text columns.
     */
    private val gson = Gson()
    /**
     * Import trip from share token
     * Downloads full feed with expenses and saves to local database
     */
    suspend fun importFromFeed(tripToken: String, viewerToken: String? = null): Result<String> {
        // Network errors, HTTP errors and parse errors all come back as Result.failure instead of
        // being thrown, so callers only need to check the Result.
        return try {
            // Fetch full feed from API (includeExpenses = true)
            val response = apiService.getFeed(
                token = tripToken,
                includeExpenses = true,
                viewerToken = viewerToken
            )

            // A non-2xx response fails with its status code before anything is written to the
            // database.
            if (!response.isSuccessful) {
                return Result.failure(Exception("API error: ${response.code()}"))
            }

            // A successful response with no body is also a failure, so saveFeedToDatabase always
            // receives a non-null feed.
            val feed = response.body() ?: return Result.failure(Exception("Empty response"))

            // The success value is the newly generated local trip UUID, not the share token.
            // Callers must use this id to find the imported trip.
            val tripId = database.withTransaction { saveFeedToDatabase(tripToken, viewerToken, feed) }

            Result.success(tripId)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * importFromFeed runs this in one transaction: if any insert or date parse throws, none of the
     * rows stay behind.
     */
    private suspend fun saveFeedToDatabase(tripToken: String, viewerToken: String?, feed: FeedResponse): String {
        // Generate IDs
        val tripId = UUID.randomUUID().toString()

        // Falls back to "EUR" only when the feed has no expenses block. The same value becomes the
        // trip's base currency and the default base currency of each expense that lacks one.
        val baseCurrency = feed.expenses?.currency ?: "EUR"

        // Create trip entity
        val trip = TripEntity(
            id = tripId,
            name = feed.trip.name,
            tripType = TripType.OTHER.toApiString(),
            startDate = LocalDate.parse(feed.trip.startDate).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
            endDate = feed.trip.endDate?.let {
                // The end date is optional, while the start date is parsed unconditionally. A
                // malformed start date aborts the whole import. The end is stored at the end of its
                // day, as for a trip created here, so the trip stays active through its last day.
                LocalDate.parse(it).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1
            },
            shareToken = tripToken,
            isSyncedToServer = true,
            coverImageUrl = feed.trip.coverImage,
            generatedBackgroundUrl = feed.trip.generatedBackground,
            myViewerToken = viewerToken,
            baseCurrencyCode = baseCurrency,
            syncStatus = SyncStatus.SYNCED.toApiString()
        )
        // The trip is inserted before any day, because every day row carries this tripId.
        tripDao.insertTrip(trip)

        // Import days and entries
        // Track day IDs for linking planned items
        val dayIdsByDate = mutableMapOf<String, String>()

        // Days are handled in feed order. Each one produces a day row, one stage, its entries and
        // an optional reflection before the next day starts.
        feed.days.forEach { feedDay ->
            val dayDate = LocalDate.parse(feedDay.date)
            // The timestamp is local midnight in the device's time zone. The same value is reused
            // as the reflection's date, so both rows agree on the day.
            val dayTimestamp = dayDate.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
            val dayId = UUID.randomUUID().toString()

            val day = DayEntity(
                id = dayId,
                tripId = tripId,
                date = dayTimestamp,
                title = feedDay.title
            )
            // dayIdsByDate is keyed by the raw date string from the feed, not the parsed date.
            // Planned-item keys must match it character for character. If the feed repeats a date,
            // the later day's id replaces the earlier one.
            dayDao.insert(day)

            // Store day ID for planned items linking
            dayIdsByDate[feedDay.date] = dayId

            // Create a default stage for this day (required by entries)
            val stageId = UUID.randomUUID().toString()
            // Each day gets exactly one untitled stage, because entries attach to a stage, not to
            // a day.
            val stage = StageEntity(
                id = stageId,
                dayId = dayId,
                name = ""
            )
            // The stage must exist before the entries that reference stageId are inserted.
            stageDao.insert(stage)

            // Import entries for this day
            val entries = feedDay.entries.map { feedEntry ->
                createEntryEntity(stageId, feedDay.date, feedEntry)
            }
            // Called even when the day has no entries, in which case the list is empty.
            entryDao.insertEntries(entries)

            // Import day-level reflection if present
            feedDay.reflection?.let { reflection ->
                val reflectionEntity = createReflectionEntity(dayId, dayTimestamp, reflection)
                // Only a day whose reflection is non-null gets a DailyReflectionEntity. Days
                // without one get no reflection row.
                dailyReflectionDao.insert(reflectionEntity)
            }
        }

        // Import expenses data
        feed.expenses?.let { expensesData ->
            importExpenses(tripId, baseCurrency, expensesData)
        }

        // Import planned items
        feed.plannedItems?.let { plannedItemsMap ->
            importPlannedItems(tripId, plannedItemsMap, dayIdsByDate)
        }

        // The planned-item count flattens every date group in the feed. It includes items that
        // importPlannedItems later skips because no day matches their date.
        Log.info("Imported trip $tripToken: ${feed.days.size} days, ${feed.expenses?.participants?.size ?: 0} participants, ${feed.expenses?.expenses?.size ?: 0} expenses, ${feed.plannedItems?.values?.flatten()?.size ?: 0} planned items", Log.Category.DATA)

        // Returned through withTransaction as the result of importFromFeed.
        return tripId
    }

    /**
     * Import expenses, participants, and settlements from feed
     */
    private suspend fun importExpenses(
        tripId: String,
        baseCurrency: String,
        expensesData: FeedExpensesDto
    ) {
        // Create a map to track API participant IDs to local IDs
        val participantIdMap = mutableMapOf<String, String>()

        // Import participants
        expensesData.participants.forEach { feedParticipant ->
            val localId = UUID.randomUUID().toString()
            // The server participant id maps to a new local UUID. Expenses and settlements rely on
            // this map, so all participants are processed first. A repeated server id keeps only
            // the last local id in the map, though both rows are inserted.
            participantIdMap[feedParticipant.id] = localId

            // The color is stored without a leading "#". For example, "#FF8800" becomes "FF8800",
            // and a value with no "#" is kept as it is.
            val participant = TripParticipantEntity(
                id = localId,
                tripId = tripId,
                name = feedParticipant.name,
                avatarColor = feedParticipant.color.removePrefix("#"),
                serverParticipantId = feedParticipant.id,
                syncStatus = SyncStatus.SYNCED.toApiString()
            )
            // The server id is also saved as serverParticipantId, so the link to the feed's
            // participant survives after the map is gone.
            tripParticipantDao.insert(participant)
        }

        // Import expenses
        expensesData.expenses.forEach { feedExpense ->
            val expense = createExpenseEntity(
                tripId = tripId,
                baseCurrency = baseCurrency,
                feedExpense = feedExpense,
                participantIdMap = participantIdMap
            )
            // Each expense runs after every participant has been inserted, so the payer and split
            // lookups see the complete participantIdMap.
            expenseDao.insert(expense)
        }

        // Import settlements
        expensesData.settlements?.forEach { feedSettlement ->
            val settlement = createSettlementEntity(
                tripId = tripId,
                baseCurrency = baseCurrency,
                feedSettlement = feedSettlement,
                participantIdMap = participantIdMap
            )
            // settlements may be null in the feed, in which case no settlement rows are written.
            // The participants and expenses above are still kept.
            settlementDao.insert(settlement)
        }
    }

    /**
     * Unlike the trip start date, every field here has a fallback, so one malformed expense cannot
     * abort the import.
     */
    private fun createExpenseEntity(
        tripId: String,
        baseCurrency: String,
        feedExpense: FeedExpenseDto,
        participantIdMap: Map<String, String>
    ): ExpenseEntity {
        // Parse expense date
        val expenseDate = feedExpense.date?.let {
            // A missing date and an unparseable date both become the current time. Such an expense
            // therefore shows the moment of import rather than failing.
            try {
                LocalDate.parse(it).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
            } catch (e: Exception) {
                System.currentTimeMillis()
            }
        } ?: System.currentTimeMillis()

        // Parse category
        val category = try {
            // Matching is by enum constant name after upper-casing, so a lowercase name from the
            // API finds its constant. Any name with no matching constant becomes OTHER.
            ExpenseCategory.valueOf(feedExpense.category.uppercase())
        } catch (e: Exception) {
            ExpenseCategory.OTHER
        }

        // Map payer ID to local ID
        val payerLocalId = feedExpense.payer?.id?.let { participantIdMap[it] }

        // Convert splits to JSON, with participant ids mapped to local ids like the payer
        val splitsJson = feedExpense.splits?.let { splits ->
            gson.toJson(splits.map { it.copy(participantId = participantIdMap[it.participantId] ?: it.participantId) })
        }

        // Missing values are filled in as follows: exchangeRate defaults to 1.0, baseCurrencyCode
        // to the trip's currency, and splitType to "equal". paidById is null when there is no
        // payer or the payer's server id is not in the map. linkedEntryId and linkedPlannedItemId
        // are copied unchanged from the feed.
        return ExpenseEntity(
            id = UUID.randomUUID().toString(),
            tripId = tripId,
            expenseDescription = feedExpense.description,
            category = category.toApiString(),
            amount = feedExpense.amount,
            currencyCode = feedExpense.currencyCode,
            exchangeRate = feedExpense.exchangeRate ?: 1.0,
            baseCurrencyCode = feedExpense.baseCurrencyCode ?: baseCurrency,
            date = expenseDate,
            splitType = feedExpense.splitType ?: "equal",
            splitsJson = splitsJson,
            latitude = feedExpense.latitude,
            longitude = feedExpense.longitude,
            locationName = feedExpense.locationName,
            notes = feedExpense.notes,
            paidById = payerLocalId,
            linkedEntryId = feedExpense.linkedEntryId,
            linkedPlannedItemId = feedExpense.linkedPlannedItemId,
            isPaid = feedExpense.isPaid,
            syncStatus = SyncStatus.SYNCED.toApiString(),
            serverExpenseId = feedExpense.id
        )
    }

    /**
     * Participant ids are mapped to local ids in the same way as the expense payer. An id missing
     * from the map keeps its server value instead of becoming null, so the settlement still has
     * both ends.
     */
    private fun createSettlementEntity(
        tripId: String,
        baseCurrency: String,
        feedSettlement: FeedSettlementDto,
        participantIdMap: Map<String, String>
    ): SettlementEntity {
        // The settlement date is parsed unconditionally but never fails the import. An invalid
        // string becomes the current time.
        val settlementDate = try {
            LocalDate.parse(feedSettlement.date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        } catch (e: Exception) {
            System.currentTimeMillis()
        }

        // The participant names are copied along with the ids, so the settlement can still be
        // shown even if an id was left unmapped.
        return SettlementEntity(
            id = UUID.randomUUID().toString(),
            tripId = tripId,
            fromParticipantId = participantIdMap[feedSettlement.fromParticipantId] ?: feedSettlement.fromParticipantId,
            fromParticipantName = feedSettlement.fromParticipantName,
            toParticipantId = participantIdMap[feedSettlement.toParticipantId] ?: feedSettlement.toParticipantId,
            toParticipantName = feedSettlement.toParticipantName,
            amount = feedSettlement.amount,
            currencyCode = feedSettlement.currencyCode,
            date = settlementDate,
            settlementStatus = feedSettlement.status,
            notes = feedSettlement.notes,
            serverSettlementId = feedSettlement.id,
            syncStatus = SyncStatus.SYNCED.toApiString()
        )
    }

    /**
     * Reuses the day's id and midnight timestamp, so the reflection is tied to the day row created
     * in the same loop pass.
     */
    private fun createReflectionEntity(
        dayId: String,
        dayTimestamp: Long,
        feedReflection: FeedReflectionDto
    ): DailyReflectionEntity {
        // A missing mood, physical energy or mental energy score defaults to 3. The text fields
        // stay null when absent.
        return DailyReflectionEntity(
            id = UUID.randomUUID().toString(),
            dayId = dayId,
            date = dayTimestamp,
            mood = feedReflection.mood ?: 3,
            physicalEnergy = feedReflection.physicalEnergy ?: 3,
            mentalEnergy = feedReflection.mentalEnergy ?: 3,
            gratitude = feedReflection.gratitude,
            highlight = feedReflection.highlight,
            surprise = feedReflection.surprise,
            learning = feedReflection.learning,
            freeText = feedReflection.freeText,
            serverReflectionId = feedReflection.id,
            syncStatus = SyncStatus.SYNCED.toApiString()
        )
    }

    /**
     * Import planned items from the feed
     */
    private suspend fun importPlannedItems(
        tripId: String,
        plannedItemsMap: Map<String, List<FeedPlannedItemDto>>,
        dayIdsByDate: Map<String, String>
    ) {
        // The feed groups planned items by day date string. Each group attaches to the day row
        // created for the same string.
        plannedItemsMap.forEach { (dateStr, items) ->
            val dayId = dayIdsByDate[dateStr]
            // A group whose date matches no imported day is skipped with a warning, and the
            // remaining groups are still imported.
            if (dayId == null) {
                Log.warning("No day found for planned items date: $dateStr", Log.Category.DATA)
                // return@forEach ends only this group's lambda and acts as a continue. It does not
                // leave importPlannedItems.
                return@forEach
            }

            items.forEach { feedItem ->
                val plannedItemEntity = createPlannedItemEntity(
                    tripId = tripId,
                    dayId = dayId,
                    dateStr = dateStr,
                    feedItem = feedItem
                )
                plannedItemDao.insert(plannedItemEntity)
            }
        }
    }

    /**
     * dateStr has already matched a day whose date parsed successfully in saveFeedToDatabase, so
     * the LocalDate.parse here does not fail.
     */
    private fun createPlannedItemEntity(
        tripId: String,
        dayId: String,
        dateStr: String,
        feedItem: FeedPlannedItemDto
    ): PlannedItemEntity {
        // Parse date from day-level date
        val date = LocalDate.parse(dateStr)

        // Parse time (optional)
        val startTime: Long? = feedItem.time?.let { timeStr ->
            try {
                // The "HH:mm" time is set on the day's date in the device time zone; for example,
                // "14:30" gives 14:30 local time on that day. A malformed time leaves the item
                // untimed instead of failing.
                val time = LocalTime.parse(timeStr, DateTimeFormatter.ofPattern("HH:mm"))
                date.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            } catch (e: Exception) {
                null
            }
        }

        // The end time is placed on the same date as the start. An end such as "01:00" after a
        // late start therefore lands before the start time.
        val endTime: Long? = feedItem.endTime?.let { timeStr ->
            try {
                val time = LocalTime.parse(timeStr, DateTimeFormatter.ofPattern("HH:mm"))
                date.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            } catch (e: Exception) {
                null
            }
        }

        // Parse type
        val type = try {
            // An item type that fromString rejects by throwing is stored as ACTIVITY.
            PlannedItemType.fromString(feedItem.type)
        } catch (e: Exception) {
            PlannedItemType.ACTIVITY
        }

        // Parse transport type
        val transportType = feedItem.transportType?.let {
            // A transport type that fromString rejects becomes null, so transportType is stored as
            // null, just as when the feed omits it.
            try {
                TransportType.fromString(it)
            } catch (e: Exception) {
                null
            }
        }

        // Only the HH:mm times are converted. The other fields are copied unchanged from the feed,
        // and feedItem.id is kept as serverItemId.
        return PlannedItemEntity(
            id = UUID.randomUUID().toString(),
            dayId = dayId,
            tripId = tripId,
            itemType = type.toApiString(),
            title = feedItem.title,
            subtitle = feedItem.subtitle,
            time = startTime,
            endTime = endTime,
            notes = feedItem.notes,
            isConfirmed = feedItem.isConfirmed,
            latitude = feedItem.latitude,
            longitude = feedItem.longitude,
            address = feedItem.address,
            transportType = transportType?.toApiString(),
            fromLocation = feedItem.fromLocation,
            toLocation = feedItem.toLocation,
            serverItemId = feedItem.id,
            syncStatus = SyncStatus.SYNCED.toApiString()
        )
    }

    /**
     * The feed's images come first in the list, followed by s3Images. Both go into
     * uploadedImageUrlsJson, while photoAssetIdsJson is always an empty JSON array because
     * imported entries have no local photos.
     */
    private fun createEntryEntity(stageId: String, dateStr: String, feedEntry: FeedEntryDto): EntryEntity {
        // Parse time from string (e.g., "09:00") or use day date + 12:00 as fallback
        val date = LocalDate.parse(dateStr)
        // Any failure to parse feedEntry.time as "HH:mm" falls back to noon, so one bad time
        // string never aborts the import.
        val time = try {
            LocalTime.parse(feedEntry.time, DateTimeFormatter.ofPattern("HH:mm"))
        } catch (e: Exception) {
            LocalTime.NOON
        }
        // The date and time are combined in the device's zone. For example, "09:00" on the day's
        // date gives 09:00 local time on that day, stored as epoch milliseconds.
        val timestamp = date.atTime(time)
            .atZone(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()

        // Parse category
        val category = try {
            // The category is read as the API writes it (camelCase stageMarker and textBlock
            // included), ignoring case. An unknown name lands in MOMENT instead of failing the import.
            EntryCategory.fromString(feedEntry.category)
        } catch (e: Exception) {
            EntryCategory.MOMENT // Default fallback
        }

        // Build images list (local + s3)
        val allImages = feedEntry.images + (feedEntry.s3Images ?: emptyList())

        // Parse weather JSON if present - just store icon and temp as JSON
        val weatherJson = feedEntry.weather?.let {
            // Only the weather's icon and temp are kept, as a two-key JSON object. An entry
            // without weather stores null.
            gson.toJson(mapOf("icon" to it.icon, "temp" to it.temp))
        }

        // Like every other imported row the entry gets a fresh UUID; the feed entry id is kept as
        // serverEntryId, so importing the same feed twice keeps both copies whole.
        return EntryEntity(
            id = UUID.randomUUID().toString(),
            stageId = stageId,
            timestamp = timestamp,
            category = category.toApiString(),
            text = feedEntry.comment ?: "", // API uses 'comment', local uses 'text'
            latitude = feedEntry.latitude,
            longitude = feedEntry.longitude,
            locationName = feedEntry.locationName,
            photoAssetIdsJson = "[]",
            weatherDataJson = weatherJson, // Weather as JSON
            syncStatus = SyncStatus.SYNCED.toApiString(),
            uploadedImageUrlsJson = gson.toJson(allImages), // Combined images as JSON
            serverEntryId = feedEntry.id
        )
    }
}
