/*
 * Reply from createTrip, whose token is the path key for later trip calls.
 */
package com.jalvilor.android.data.remote.dto

data class CreateTripResponse(
    val id: String,
    val token: String
)
