/*
 * Declares the trip data contract: Flow reads for all trips or one trip, one-shot suspend reads,
 * and suspend writes, where creation returns the new Trip.
 */
package com.jalvilor.android.data.repository

import com.jalvilor.android.domain.model.Trip
import kotlinx.coroutines.flow.Flow

interface TripRepository {
    fun getAllTrips(): Flow<List<Trip>>
    fun getTripById(id: String): Flow<Trip?>
    suspend fun getTripByIdSync(id: String): Trip?
    suspend fun getPendingTrips(): List<Trip>
    suspend fun updateTrip(trip: Trip)
    suspend fun createTrip(name: String, startDate: Long, endDate: Long?): Trip
    suspend fun deleteTrip(tripId: String)
}
