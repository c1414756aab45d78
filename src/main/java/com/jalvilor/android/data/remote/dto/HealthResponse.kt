/*
 * Holds a status string plus a version string that may be null.
 */
package com.jalvilor.android.data.remote.dto

data class HealthResponse(val status: String, val version: String?)
