/*
 * Wraps an entity-list flow so that collectors receive each emitted list converted to domain
 * geocaches.
 */
package com.jalvilor.android.data.repository

import com.jalvilor.android.data.local.entity.GeocacheEntity
import com.jalvilor.android.domain.model.Geocache

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GetGeocachesForTripMappedFlow(private val source: Flow<List<GeocacheEntity>>) : Flow<List<Geocache>> {
    /**
     * Each collect call collects the source again, and its exceptions reach the caller unchanged.
     */
    override suspend fun collect(collector: FlowCollector<List<Geocache>>) =
        source.collect(GetGeocachesForTripMapCollector(collector))
}
