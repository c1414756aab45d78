package com.jalvilor.android.data.repository

import com.jalvilor.android.data.local.entity.GeocacheEntity
import com.jalvilor.android.domain.model.Geocache
import com.jalvilor.android.domain.model.toDomain

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each emitted entity list to domain models one to one, in order, before passing it
 * downstream.
 */
class GetAllGeocachesMapCollector(private val downstream: FlowCollector<List<Geocache>>) : FlowCollector<List<GeocacheEntity>> {
    override suspend fun emit(value: List<GeocacheEntity>) = downstream.emit(value.map { it.toDomain() })
}
