/*
 * Weather as two strings, icon and temperature, nested optionally inside an upload entry request.
 */
package com.jalvilor.android.data.remote.dto

data class WeatherDto(
    val icon: String,
    val temp: String
)
