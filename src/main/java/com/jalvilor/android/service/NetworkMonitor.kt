/*
 * Tracks device connectivity in two ways. A shared StateFlow is seeded from the active network at
 * construction and refreshed by a callback registered in init, so isConnected and isWifi return
 * whatever the latest callback stored. canSync instead gives each collector its own callback,
 * which emits whether syncing is allowed and is unregistered when collection stops. Both paths
 * build their state through getCurrentNetworkState, which reads the active network rather than the
 * network passed to the callback.
 */
package com.jalvilor.android.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

@Singleton
class NetworkMonitor @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Property initializers run in declaration order. This one follows connectivityManager, so the
     * manager exists when the initial state is read, and it precedes init, so the flow exists
     * before any callback writes to it.
     */
    private val _networkState = MutableStateFlow(getCurrentNetworkState())
    val networkState: StateFlow<NetworkState> = _networkState.asStateFlow()

    val isConnected: Boolean
        get() = _networkState.value.isConnected

    val isWifi: Boolean
        get() = _networkState.value.isWifi

    init {
        registerNetworkCallback()
    }

    /**
     * With no active network or no capabilities, this reports disconnected and non-Wi-Fi, and
     * metered through the default. Otherwise, connected means the internet capability is present,
     * and metered means NOT_METERED is absent.
     */
    private fun getCurrentNetworkState(): NetworkState {
        val activeNetwork = connectivityManager.activeNetwork
            ?: return NetworkState(isConnected = false, isWifi = false)

        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            ?: return NetworkState(isConnected = false, isWifi = false)

        return NetworkState(
            isConnected = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
            isWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI),
            isMetered = !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        )
    }

    private fun registerNetworkCallback() {
        // Only networks that have the internet capability trigger these callbacks.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        connectivityManager.registerNetworkCallback(
            networkRequest,
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    updateNetworkState()
                }

                override fun onLost(network: Network) {
                    // The state is set without re-querying the active network, and isMetered takes
                    // its default of true.
                    _networkState.value = NetworkState(isConnected = false, isWifi = false)
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    capabilities: NetworkCapabilities
                ) {
                    updateNetworkState()
                }
            }
        )
    }

    private fun updateNetworkState() {
        _networkState.value = getCurrentNetworkState()
    }

    /**
     * Each collection registers its own callback. distinctUntilChanged drops repeats, so callback
     * results true, true, false reach the collector as true, false.
     */
    fun canSync(wifiOnly: Boolean): Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // trySend does not suspend, and its result is ignored.
                trySend(checkSyncConditions(wifiOnly))
            }

            override fun onLost(network: Network) {
                trySend(false)
            }

            override fun onCapabilitiesChanged(
                network: Network,
                capabilities: NetworkCapabilities
            ) {
                trySend(checkSyncConditions(wifiOnly))
            }
        }

        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        connectivityManager.registerNetworkCallback(networkRequest, callback)
        // Sends the current result right after registering, so a collector gets a value even if no
        // callback ever fires.
        trySend(checkSyncConditions(wifiOnly))

        // awaitClose keeps the producer running until collection is cancelled, then unregisters
        // this collector's callback.
        awaitClose {
            connectivityManager.unregisterNetworkCallback(callback)
        }
    }.distinctUntilChanged()

    /**
     * Example: on connected cellular, wifiOnly=true gives false and wifiOnly=false gives true.
     */
    private fun checkSyncConditions(wifiOnly: Boolean): Boolean {
        val state = getCurrentNetworkState()
        return if (wifiOnly) {
            state.isConnected && state.isWifi
        } else {
            state.isConnected
        }
    }
}
