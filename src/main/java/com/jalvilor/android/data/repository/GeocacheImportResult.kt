/*
 * Holds an import run's imported, updated and failed counts; errors defaults to an empty list.
 */
package com.jalvilor.android.data.repository

data class GeocacheImportResult(
    val imported: Int,
    val updated: Int,
    val failed: Int,
    val errors: List<String> = emptyList()
)
