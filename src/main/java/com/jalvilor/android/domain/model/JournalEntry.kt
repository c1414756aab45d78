/*
 * Holds the journal entry domain model and converts it to and from the stored row type. Reading a
 * row decodes two JSON string lists with one shared Gson instance and turns epoch-millisecond
 * fields into Instants. Writing reverses this and copies onto an existing row when one is given.
 */
package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.EntryCategory
import com.jalvilor.android.data.local.entity.EntryEntity
import com.jalvilor.android.data.local.entity.SyncStatus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.time.Instant

/**
 * Unless given, createdAt and modifiedAt each take the current instant when the object is built.
 */
data class JournalEntry(
    val id: String,
    val stageId: String,
    val timestamp: Instant,
    val text: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val locationName: String? = null,
    val category: EntryCategory = EntryCategory.MOMENT,
    val photoAssetIds: List<String> = emptyList(),
    val uploadedImageUrls: List<String> = emptyList(),
    val weatherDataJson: String? = null,
    val syncStatus: SyncStatus = SyncStatus.LOCAL_ONLY,
    val createdAt: Instant = Instant.now(),
    val modifiedAt: Instant = Instant.now()
) {
    /**
     * Uploaded URLs win whenever any exist; for example, no uploads and assets ["a1"] yields
     * ["a1"].
     */
    val displayImageUrls: List<String>
        get() = uploadedImageUrls.ifEmpty { photoAssetIds }

    /**
     * Demo entries show bundled "demo_img_" pictures instead of real photos.
     */
    val isMockData: Boolean
        get() = displayImageUrls.any { it.startsWith("demo_img_") }
}

/**
 * Both conversion directions reuse this single Gson instance.
 */
private val gson = Gson()

fun EntryEntity.toDomain(): JournalEntry {
    // A null result or any parse failure yields an empty list instead of an error, so a bad column
    // never blocks loading.
    val photoAssetIds = try {
        gson.fromJson(photoAssetIdsJson, object : TypeToken<List<String>>() {}.type) ?: emptyList<String>()
    } catch (e: Exception) { emptyList() }
    val uploadedUrls = try {
        gson.fromJson(uploadedImageUrlsJson, object : TypeToken<List<String>>() {}.type) ?: emptyList<String>()
    } catch (e: Exception) { emptyList() }
    // Arguments are positional and must follow the constructor's parameter order; stored times are
    // epoch milliseconds.
    return JournalEntry(
        id, stageId, Instant.ofEpochMilli(timestamp), text, latitude, longitude,
        locationName, entryCategory, photoAssetIds, uploadedUrls, weatherDataJson,
        status, Instant.ofEpochMilli(createdAt), Instant.ofEpochMilli(modifiedAt)
    )
}

/**
 * Fields the domain model does not carry (captions, photo order, server id, …) are taken from
 * [stored], the row being updated, so an update does not erase them.
 */
fun JournalEntry.toEntity(stored: EntryEntity? = null): EntryEntity = (stored ?: EntryEntity(stageId = stageId, timestamp = 0L)).copy(
    id, stageId, timestamp.toEpochMilli(), category.toApiString(), text, latitude, longitude,
    locationName, gson.toJson(photoAssetIds), uploadedImageUrlsJson = gson.toJson(uploadedImageUrls),
    weatherDataJson = weatherDataJson, syncStatus = syncStatus.toApiString(),
    createdAt = createdAt.toEpochMilli(), modifiedAt = modifiedAt.toEpochMilli()
)
