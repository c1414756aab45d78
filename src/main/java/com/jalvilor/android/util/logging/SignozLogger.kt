/*
 * Builds log records as OTLP JSON objects, keeps them both in a memory list and in a JSON-lines
 * file in the app cache, and posts them in batches to the configured endpoint's /v1/logs path. log
 * queues each record for storage on an IO coroutine. A timer, a full buffer, a regained network or
 * flush() then drain the buffer through flushBufferInternal and sendBatch. All reads and writes of
 * the list and the file happen under one mutex, and failed batches are written back by
 * rePersistLogs. init must run first, since it sets the device token, the file and the network
 * state.
 */
package com.jalvilor.android.util.logging

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object SignozLogger {
    /**
     * SupervisorJob keeps one failed coroutine, such as a flush, from cancelling the timer loop or
     * other work in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Guards memoryBuffer and bufferFile. It is not reentrant, so code that already holds it
     * launches a new coroutine instead of locking again.
     */
    private val mutex = Mutex()

    /**
     * At 50 queued records a flush starts early, and a failed batch is put back only while the
     * buffer stays at or under 100. MAX_FILE_SIZE is in bytes.
     */
    private const val MAX_BUFFER_SIZE = 50
    private const val FLUSH_INTERVAL_MS = 10_000L
    private const val MAX_FILE_SIZE = 500_000L

    /**
     * Holds the same records as bufferFile, in the same order with the oldest first; a flush
     * clears both together.
     */
    private val memoryBuffer = mutableListOf<JSONObject>()
    private var bufferFile: File? = null
    /**
     * Starts true and is rewritten by init and the network callbacks. The flush code reads it
     * without taking the mutex.
     */
    private var isNetworkAvailable = true
    private var deviceToken: String = ""

    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build()

    fun init(context: Context) {
        val prefs = context.getSharedPreferences("signoz_prefs", Context.MODE_PRIVATE)
        // The token is the first 8 hex characters of a random UUID. It is stored once and reused
        // on every later launch.
        deviceToken = prefs.getString("deviceToken", null) ?: run {
            val token = UUID.randomUUID().toString().take(8)
            prefs.edit().putString("deviceToken", token).apply()
            token
        }
        // Until this is set, persistToFile does nothing and records live only in memory.
        bufferFile = File(context.cacheDir, "signoz_log_buffer.jsonl")

        // The network state is read here before loadPersistedLogs launches, so a reload while
        // offline keeps the records instead of sending them.
        setupNetworkMonitoring(context)
        startFlushTimer()
        loadPersistedLogs()
    }

    private fun setupNetworkMonitoring(context: Context) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        cm.registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                val wasAvailable = isNetworkAvailable
                isNetworkAvailable = true
                // Only a change from offline to online sends the backlog; more networks appearing
                // while already online do not.
                if (!wasAvailable) {
                    scope.launch { flushBuffer() }
                }
            }
            override fun onLost(network: Network) {
                // Another network may still be up (mobile data when Wi-Fi drops), and no new
                // onAvailable comes for it, so the state follows the active network.
                isNetworkAvailable = cm.getNetworkCapabilities(cm.activeNetwork)
                    ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            }
        })
        // Initial state
        val activeNetwork = cm.activeNetwork
        val capabilities = cm.getNetworkCapabilities(activeNetwork)
        isNetworkAvailable = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    /**
     * A flush is tried every 10 seconds. It returns at once when the buffer is empty or the device
     * is offline.
     */
    private fun startFlushTimer() {
        scope.launch {
            while (isActive) {
                delay(FLUSH_INTERVAL_MS)
                flushBuffer()
            }
        }
    }

    private fun loadPersistedLogs() {
        scope.launch {
            mutex.withLock {
                val file = bufferFile ?: return@withLock
                if (!file.exists()) return@withLock
                try {
                    // Blank lines and lines that fail to parse are skipped, so a partly written
                    // last line does not stop the reload.
                    val lines = file.readLines().filter { it.isNotBlank() }
                    // Records logged before this reload are in the file too, so memory is
                    // refilled from the file alone and none is sent twice.
                    memoryBuffer.clear()
                    for (line in lines) {
                        try {
                            memoryBuffer.add(JSONObject(line))
                        } catch (_: Exception) {}
                    }
                    // The file stays until the records are sent, so they survive a process death
                    // before then.
                    if (memoryBuffer.isNotEmpty()) {
                        flushBufferInternal()
                    }
                } catch (_: Exception) {}
            }
        }
    }

    fun log(message: String, level: Level, category: Log.Category) {
        // While telemetry is off or has no endpoint, records are dropped, not buffered.
        if (!TelemetryConfig.isEnabled() || TelemetryConfig.getOtlpEndpoint().isEmpty()) return

        // Milliseconds times one million gives nanoseconds, so 1_700 ms becomes 1_700_000_000,
        // sent as a decimal string.
        val timeUnixNano = (System.currentTimeMillis() * 1_000_000).toString()

        val logRecord = JSONObject().apply {
            put("timeUnixNano", timeUnixNano)
            put("severityNumber", level.severityNumber) // OTLP SeverityNumber
            put("severityText", level.severityText)
            put("body", JSONObject().put("stringValue", message))
            put("attributes", JSONArray().apply {
                put(attribute("log.category", category.value))
                put(attribute("log.subsystem", TelemetryConfig.getServiceName()))
            })
        }

        // The record is built on the caller's thread and stored later on IO under the mutex, so
        // log itself never waits for the lock.
        scope.launch {
            mutex.withLock {
                addToBuffer(logRecord)
            }
        }
    }

    /**
     * Called only with the mutex held. Writing the file first keeps the counts equal: truncation
     * trims memory to the number of kept file lines, then both gain this record.
     */
    private fun addToBuffer(logRecord: JSONObject) {
        persistToFile(logRecord)
        memoryBuffer.add(logRecord)

        if (memoryBuffer.size >= MAX_BUFFER_SIZE && isNetworkAvailable) {
            // The flush runs in its own coroutine because addToBuffer runs under the mutex;
            // flushBuffer takes the mutex and would wait forever if called here. Offline, the
            // flush would send nothing.
            scope.launch { flushBuffer() }
        }
    }

    /**
     * A failed file write is swallowed, so the record still reaches memory and can be sent.
     */
    private fun persistToFile(logRecord: JSONObject) {
        val file = bufferFile ?: return
        try {
            // If the file grows too big, drop its older half before appending
            if (file.exists() && file.length() > MAX_FILE_SIZE) {
                truncateBufferFile()
            }
            file.appendText(logRecord.toString() + "\n")
        } catch (_: Exception) {}
    }

    private fun truncateBufferFile() {
        val file = bufferFile ?: return
        try {
            val lines = file.readLines().filter { it.isNotBlank() }
            // The newer half is kept, rounded down: 9 lines keep the last 4, and a memory list of
            // 9 loses its first 5. A memory list of 3 loses none, because the end index is clamped
            // to 0.
            val keepCount = lines.size / 2
            file.writeText(lines.takeLast(keepCount).joinToString("\n") + "\n")
            // Memory holds the same records as the file, so it keeps only as many of its newest.
            memoryBuffer.subList(0, (memoryBuffer.size - keepCount).coerceAtLeast(0)).clear()
        } catch (_: Exception) {}
    }

    /**
     * Callers must not already hold the mutex.
     */
    private suspend fun flushBuffer() {
        mutex.withLock { flushBufferInternal() }
    }

    /**
     * Must run with the mutex held. The HTTP request in sendBatch runs synchronously inside the
     * lock, so records queued meanwhile wait until it returns.
     */
    private fun flushBufferInternal() {
        if (memoryBuffer.isEmpty()) return
        if (!isNetworkAvailable) return

        // Returning here leaves the buffer as it is for a later try.
        val endpoint = TelemetryConfig.getOtlpEndpoint().ifEmpty { return }
        // A copy is taken because the list is cleared and then reused for later records.
        val logsToSend = memoryBuffer.toList()
        memoryBuffer.clear()
        // The file is removed before the send; if the send fails, rePersistLogs writes the batch
        // back.
        bufferFile?.delete()

        sendBatch(logsToSend, endpoint)
    }

    /**
     * Wraps the batch in one resourceLogs entry with one scopeLogs entry. Service name, version,
     * OS and device token go in as resource attributes.
     */
    private fun sendBatch(logs: List<JSONObject>, endpoint: String) {
        val url = "$endpoint/v1/logs"
        val resourceAttributes = JSONArray().apply {
            put(attribute("service.name", TelemetryConfig.getServiceName()))
            put(attribute("service.version", TelemetryConfig.getServiceVersion()))
            put(attribute("os.type", "android"))
            put(attribute("device.token", deviceToken))
        }

        val payload = JSONObject().apply {
            put("resourceLogs", JSONArray().put(JSONObject().apply {
                put("resource", JSONObject().put("attributes", resourceAttributes))
                put("scopeLogs", JSONArray().put(JSONObject().apply {
                    put("scope", JSONObject().put("name", "reisespur-android"))
                    put("logRecords", JSONArray(logs))
                }))
            }))
        }

        // An endpoint that is not a valid HTTP URL makes building throw, and the batch is then put
        // back.
        val request = try {
            Request.Builder()
                .url(url)
                .post(payload.toString().toRequestBody("application/json".toMediaType()))
                .build()
        } catch (_: Exception) {
            rePersistLogs(logs)
            return
        }

        try {
            // execute blocks this IO thread until a response arrives or a timeout set on
            // httpClient runs out; use closes the response on every path.
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    // Server errors are kept for a retry; other failures are dropped.
                    if (response.code >= 500) rePersistLogs(logs)
                }
            }
        } catch (_: Exception) {
            // Request failed - put them back
            rePersistLogs(logs)
        }
    }

    /**
     * It is called from inside the mutex, so the lock is taken in a fresh coroutine that waits for
     * the current flush to end.
     */
    private fun rePersistLogs(logs: List<JSONObject>) {
        // Only re-persist while the buffer stays within twice its normal size
        scope.launch {
            mutex.withLock {
                // A failed batch of 50 with 60 newer records queued gives 110, which is over 100,
                // so the batch is dropped; with 30 queued it is kept.
                if (memoryBuffer.size + logs.size <= MAX_BUFFER_SIZE * 2) {
                    logs.forEach { persistToFile(it) }
                    // Add to the front of the buffer so they are sent first next time
                    memoryBuffer.addAll(0, logs)
                }
            }
        }
    }

    /**
     * Builds an OTLP key/value attribute whose value is always a string.
     */
    private fun attribute(key: String, value: String): JSONObject {
        return JSONObject().apply {
            put("key", key)
            put("value", JSONObject().put("stringValue", value))
        }
    }

    /**
     * Returns at once; the send happens later on an IO thread.
     */
    fun flush() {
        // Non-blocking flush call
        scope.launch { flushBuffer() }
    }

    /**
     * Each number is the lowest OTLP severity number of its range. WARNING is sent with the text
     * WARN.
     */
    enum class Level(val severityNumber: Int, val severityText: String) {
        DEBUG(5, "DEBUG"),
        INFO(9, "INFO"),
        WARNING(13, "WARN"),
        ERROR(17, "ERROR")
    }

    /**
     * Sends one record straight to the endpoint, outside the buffer and the file. It is not
     * retried or stored, and it is skipped if the device is offline at call time.
     */
    fun logTripDebug(tripToken: String, tripData: Map<String, Any?>) {
        if (!TelemetryConfig.isEnabled()) return
        val endpoint = TelemetryConfig.getOtlpEndpoint().ifEmpty { return }

        if (!isNetworkAvailable) return

        scope.launch {
            val url = "$endpoint/v1/logs"
            val timeUnixNano = (System.currentTimeMillis() * 1_000_000).toString()

            // Serialize the trip data into a single attribute value
            val tripJsonString = try {
                // If turning the map into JSON throws, a fixed error object is sent in its place
                // so the record still goes out.
                JSONObject(tripData).toString()
            } catch (e: Exception) {
                "{\"error\": \"failed to serialize trip data\"}"
            }

            val resourceAttributes = JSONArray().apply {
                put(attribute("service.name", TelemetryConfig.getServiceName()))
                put(attribute("service.version", TelemetryConfig.getServiceVersion()))
                put(attribute("os.type", "android"))
                put(attribute("device.token", deviceToken))
            }

            val logAttributes = JSONArray().apply {
                put(attribute("log.category", "Sync"))
                put(attribute("log.subsystem", TelemetryConfig.getServiceName()))
                put(attribute("trip.token", tripToken))
                put(attribute("action", "reupload_all"))
                put(attribute("trip.data", tripJsonString)) // The full trip state
            }

            val logRecord = JSONObject().apply {
                put("timeUnixNano", timeUnixNano)
                put("severityNumber", Level.INFO.severityNumber)
                put("severityText", Level.INFO.severityText)
                put("body", JSONObject().put("stringValue", "Trip reupload initiated - local state dump for $tripToken"))
                put("attributes", logAttributes)
            }

            val payload = JSONObject().apply {
                put("resourceLogs", JSONArray().put(JSONObject().apply {
                    put("resource", JSONObject().put("attributes", resourceAttributes))
                    put("scopeLogs", JSONArray().put(JSONObject().apply {
                        put("scope", JSONObject().put("name", "reisespur-android"))
                        put("logRecords", JSONArray().put(logRecord))
                    }))
                }))
            }

            // The response is closed unread and any failure is ignored, so the caller never learns
            // the outcome.
            try {
                Request.Builder()
                    .url(url)
                    .post(payload.toString().toRequestBody("application/json".toMediaType()))
                    .build()
                    .let { request ->
                        httpClient.newCall(request).execute().close()
                    }
            } catch (_: Exception) {
                // Silently fail
            }
        }
    }
}
