/*
 * Wraps PlannedItemDao and turns each PlannedItemEntity it returns into a PlannedItem through
 * PlannedItem.fromEntity. Reads come as Flows per trip or day, which re-map every emitted list, or
 * as one-shot suspend lookups; writes take raw entities and pass them straight to the DAO.
 */
package com.jalvilor.android.data.repository

import com.jalvilor.android.data.local.dao.PlannedItemDao
import com.jalvilor.android.data.local.entity.PlannedItemEntity
import com.jalvilor.android.domain.model.PlannedItem
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class PlannedItemRepository @Inject constructor(
    private val plannedItemDao: PlannedItemDao,
) {
    fun getItemsForTrip(tripId: String): Flow<List<PlannedItem>> =
        plannedItemDao.getItemsForTrip(tripId).map { it.map { p -> PlannedItem.fromEntity(p) } }

    fun getItemsForDay(dayId: String): Flow<List<PlannedItem>> =
        plannedItemDao.getItemsForDay(dayId).map { it.map { p -> PlannedItem.fromEntity(p) } }

    suspend fun getItemsForTripSync(tripId: String): List<PlannedItem> =
        plannedItemDao.getItemsForTripSync(tripId).map { PlannedItem.fromEntity(it) }

    /**
     * Returns null when the DAO finds no row for the id.
     */
    suspend fun getById(id: String): PlannedItem? =
        plannedItemDao.getById(id)?.let { PlannedItem.fromEntity(it) }

    suspend fun insert(entity: PlannedItemEntity) { plannedItemDao.insert(entity) }

    suspend fun update(entity: PlannedItemEntity) = plannedItemDao.update(entity)

    /**
     * The row is not removed here; the DAO only marks it for deletion.
     */
    suspend fun delete(id: String) = plannedItemDao.markForDeletion(id)
}
