/*
 * Carries one geocache's tour planning fields between the local GeocacheEntity and the remote API,
 * with Gson field names fixed by SerializedName. fromEntity copies the entity's fields and turns
 * its lastModifiedAt millis into an ISO 8601 string, and getModifiedAtMillis turns that string
 * back into millis. Both directions use one UTC SimpleDateFormat held in the companion object, so
 * formatting and parsing agree on zone and layout.
 */
package com.jalvilor.android.data.remote.dto

import com.jalvilor.android.data.local.entity.GeocacheEntity
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * DTO for a geocache in tour planning context
 */
data class GeocacheTourPlanningDto(
    @SerializedName("referenceCode")
    val referenceCode: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("latitude")
    val latitude: Double?,

    @SerializedName("longitude")
    val longitude: Double?,

    @SerializedName("difficulty")
    val difficulty: Double?,

    @SerializedName("terrain")
    val terrain: Double?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("size")
    val size: String?,

    @SerializedName("webURL")
    val webURL: String?,

    @SerializedName("isMainTarget")
    val isMainTarget: Boolean,

    @SerializedName("priority")
    val priority: Int,

    @SerializedName("estimatedMinutes")
    val estimatedMinutes: Int?,

    @SerializedName("requiredEquipment")
    val requiredEquipment: String?,

    @SerializedName("modifiedAt")
    val modifiedAt: String
) {
    /**
     * Get modifiedAt as Long timestamp
     */
    fun getModifiedAtMillis(): Long {
        // Delegates to parseIso8601, which returns the current time instead of throwing when the
        // string cannot be read.
        return parseIso8601(modifiedAt)
    }

    companion object {
        /**
         * Pattern letter Z writes and reads offsets without a colon, such as +0000, so the helpers
         * below add or strip the colon around it.
         */
        private val iso8601Format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        /**
         * Create DTO from GeocacheEntity
         */
        fun fromEntity(entity: GeocacheEntity): GeocacheTourPlanningDto {
            // The raw type, size and equipment strings are copied as stored on the entity.
            return GeocacheTourPlanningDto(
                referenceCode = entity.referenceCode,
                name = entity.name,
                latitude = entity.latitude,
                longitude = entity.longitude,
                difficulty = entity.difficulty,
                terrain = entity.terrain,
                type = entity.typeRaw,
                size = entity.sizeRaw,
                webURL = entity.webUrlString,
                isMainTarget = entity.isMainTarget,
                priority = entity.priority,
                estimatedMinutes = entity.estimatedMinutes,
                requiredEquipment = entity.requiredEquipmentRaw,
                modifiedAt = formatIso8601(entity.lastModifiedAt)
            )
        }

        fun formatIso8601(millis: Long): String {
            var formatted = iso8601Format.format(Date(millis))
            // Convert timezone format from +0000 to +00:00
            if (formatted.length > 5 && !formatted.takeLast(5).contains(":") &&
                (formatted[formatted.length - 5] == '+' || formatted[formatted.length - 5] == '-')) {
                // Example: a result ending in +0000 is split before its last two digits and
                // becomes +00:00.
                formatted = formatted.substring(0, formatted.length - 2) + ":" + formatted.substring(formatted.length - 2)
            }
            return formatted
        }

        fun parseIso8601(dateString: String): Long {
            return try {
                // Convert +00:00 to +0000 for SimpleDateFormat compatibility
                // Only convert the last timezone offset, not both + and :
                val cleanedDateString = dateString.replace(Regex("([+-])(\\d{2}):(\\d{2})$"), "$1$2$3")
                // A null parse result also falls back to the current time.
                iso8601Format.parse(cleanedDateString)?.time ?: System.currentTimeMillis()
            } catch (e: Exception) {
                // Try without timezone
                try {
                    // A trailing "Z" is read as UTC; a timestamp without any zone is read in the
                    // device's default zone.
                    val simpleFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    if (dateString.endsWith("Z")) simpleFormat.timeZone = TimeZone.getTimeZone("UTC")
                    // Text from the first plus sign or Z onward is dropped, so only date and time
                    // reach the zone-less pattern.
                    simpleFormat.parse(dateString.substringBefore("+").substringBefore("Z"))?.time ?: System.currentTimeMillis()
                } catch (e2: Exception) {
                    // Any string that neither pattern accepts maps to the current time.
                    System.currentTimeMillis()
                }
            }
        }
    }
}
