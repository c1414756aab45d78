package com.jalvilor.android.data.repository

import com.jalvilor.android.data.local.dao.TripDao
import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.domain.model.Trip
import com.jalvilor.android.domain.model.toDomain
import com.jalvilor.android.domain.model.toEntity
import java.security.SecureRandom
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TripRepositoryImpl @Inject constructor(
    private val tripDao: TripDao
) : TripRepository {

    override fun getAllTrips(): Flow<List<Trip>> {
        // The outer map acts on each Flow emission and the inner map converts every entity, so the
        // whole list is rebuilt each time the DAO emits.
        return tripDao.getAllTrips().map { list ->
            list.map { it.toDomain() }
        }
    }

    override fun getTripById(id: String): Flow<Trip?> {
        return tripDao.getTripByIdFlow(id).map { it?.toDomain() }
    }

    override suspend fun getTripByIdSync(id: String): Trip? {
        return tripDao.getTripById(id)?.toDomain()
    }

    /**
     * Both dates are epoch milliseconds, and a null endDate stays null. The caller gets the object
     * built here, not a row read back from the DAO.
     */
    override suspend fun createTrip(name: String, startDate: Long, endDate: Long?): Trip {
        val trip = Trip(
            id = UUID.randomUUID().toString(),
            name = name,
            startDate = Instant.ofEpochMilli(startDate),
            endDate = endDate?.let { Instant.ofEpochMilli(it) },
            shareToken = generateShareToken()
        )
        tripDao.insertTrip(trip.toEntity())
        return trip
    }

    override suspend fun updateTrip(trip: Trip) {
        // The timestamp is set here rather than taken from the caller, so any modifiedAt already on
        // the trip is replaced by the time of this write.
        tripDao.updateTrip(trip.toEntity(tripDao.getTripById(trip.id)).copy(modifiedAt = System.currentTimeMillis()))
    }

    override suspend fun deleteTrip(tripId: String) {
        tripDao.deleteTripById(tripId)
    }

    override suspend fun getPendingTrips(): List<Trip> {
        // The status is matched as the string from toApiString.
        return tripDao.getTripsBySyncStatus(SyncStatus.PENDING.toApiString()).map { it.toDomain() }
    }

    /**
     * One instance is reused for every token.
     */
    private val secureRandom = SecureRandom()

    // Eight random lowercase letters or digits.
    private fun generateShareToken(): String {
        val chars = "abcdefghijklmnopqrstuvwxyz0123456789"
        // With 36 characters and 8 picks there are 36^8, about 2.8 trillion, possible tokens, and
        // no check against existing tokens is made.
        return (1..8)
            .map { chars[secureRandom.nextInt(chars.length)] }
            .joinToString("")
    }
}
