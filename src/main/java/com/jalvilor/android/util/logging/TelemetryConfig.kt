/*
 * Keeps telemetry settings in a private SharedPreferences file and supplies fixed service name and
 * version strings. init must run first: until then prefs is null, the getters return defaults and
 * the setters do nothing.
 */
package com.jalvilor.android.util.logging

import android.content.Context
import android.content.SharedPreferences

import com.jalvilor.android.BuildConfig

/**
 * Configuration for telemetry/logging
 */
object TelemetryConfig {
    private const val PREFS_NAME = "telemetry_prefs"
    private const val KEY_ENABLED = "telemetryEnabled"
    private const val KEY_ENDPOINT = "telemetryEndpoint"

    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun isEnabled(): Boolean {
        // Defaults to BuildConfig.DEBUG when the key is unset or before init, so debug builds have
        // telemetry on unless it is switched off.
        return prefs?.getBoolean(KEY_ENABLED, BuildConfig.DEBUG) ?: BuildConfig.DEBUG
    }

    fun getOtlpEndpoint(): String {
        return prefs?.getString(KEY_ENDPOINT, "https://logs.telemetry.example")
            ?: "https://logs.telemetry.example"
    }

    fun getServiceName(): String {
        return "com.jalvilor.android"
    }

    fun getServiceVersion(): String {
        return "1.0.0+1"
    }

    fun setEnabled(enabled: Boolean) {
        prefs?.edit()?.putBoolean(KEY_ENABLED, enabled)?.apply()
    }

    fun setEndpoint(endpoint: String?) {
        // null removes the key, so getOtlpEndpoint falls back to its default. The inner apply() is
        // the editor's asynchronous write, not the scope function.
        prefs?.edit()?.apply {
            if (endpoint == null) {
                remove(KEY_ENDPOINT)
            } else {
                putString(KEY_ENDPOINT, endpoint)
            }
            apply()
        }
    }
}
