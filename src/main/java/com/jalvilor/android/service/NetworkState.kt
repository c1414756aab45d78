/*
 * Connectivity snapshot; the defaults describe no network, counted as metered.
 */
package com.jalvilor.android.service

data class NetworkState(
    val isConnected: Boolean = false,
    val isWifi: Boolean = false,
    val isMetered: Boolean = true
)
