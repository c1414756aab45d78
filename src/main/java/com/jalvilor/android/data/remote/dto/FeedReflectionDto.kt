/*
 * Holds one reflection entry: three nullable Int scores and five nullable text answers, keyed by
 * id.
 */
package com.jalvilor.android.data.remote.dto

data class FeedReflectionDto(
    val id: String,
    val mood: Int?,
    val physicalEnergy: Int?,
    val mentalEnergy: Int?,
    val gratitude: String?,
    val highlight: String?,
    val surprise: String?,
    val learning: String?,
    val freeText: String?
)
