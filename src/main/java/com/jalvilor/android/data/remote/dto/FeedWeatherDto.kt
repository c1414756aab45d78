/*
 * Holds optional weather icon, temperature and description strings, all nullable.
 */
package com.jalvilor.android.data.remote.dto

data class FeedWeatherDto(
    val icon: String?,
    val temp: String?,
    val description: String? = null
)
