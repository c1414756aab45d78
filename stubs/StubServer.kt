/*
 * Stand-in for the servers the app talks to but that cannot be had here, written from the app's
 * callers (data/remote/ApiService.kt with its DTOs, ImportRepository, ImportTripViewModel,
 * ServerTimeInterceptor, GeocacheWebScraper and SignozLogger). One plain JDK HTTP server on
 * 127.0.0.1 that keeps everything in memory:
 *
 * - the trip server behind ApiService: health and every route under trip/. A trip created or
 *   filled by one device is read back by another as status, feed and reactions. GET feed answers
 *   in the two shapes ApiService reads: with query parameters (getFeed: includeExpenses, v) as
 *   FeedResponse (days with entries, likes and comments, expenses, viewer); without any (getTripFeed)
 *   as TripFeedResponse (trip, entries, reactions). An unknown token answers 404. A trip created
 *   with a "viewerToken" field in its trip/create body answers status and feed with 403 unless
 *   the query parameter v carries that token.
 * - the upload target that image/presign hands out: PUT upload/{objectKey} keeps the bytes,
 *   GET serves them back, and image/confirm attaches the image's URL to the entry.
 * - geocache listing pages: GET geocache/{CODE} renders a page from stubs/geocaches.json in the
 *   HTML shapes GeocacheWebScraper's patterns read; an unknown code answers 404.
 * - the OTLP/HTTP log endpoint: POST v1/logs takes OTLP JSON as SignozLogger sends it and keeps
 *   the log records; GET v1/logs lists what arrived.
 *
 * Every answer carries X-Server-Time (ISO-8601 UTC, e.g. 2026-01-17T19:26:33.923Z), as
 * ServerTimeInterceptor reads it. Start it with main below: port from args[0] (default 8089).
 */
package stubs

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The stand-in server. It binds to 127.0.0.1 on [port] at construction (0 picks a free port) and
 * answers once [start] has run. [geocacheFile] is read on each listing request.
 */
class StubServer(
    port: Int = 0,
    private val geocacheFile: File = File(System.getProperty("stubs.geocaches") ?: "stubs/geocaches.json")
) {
    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getByName(HOST), port), 0)
    private val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "stub-server").apply { isDaemon = true }
    }
    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    /** Guards all state below; every request is handled while holding it. */
    private val lock = Any()
    private val trips = mutableMapOf<String, Trip>()
    private val uploads = mutableMapOf<String, Upload>()
    private val logBatches = mutableListOf<JsonObject>()
    private var logRequests = 0

    /** The port the server listens on. */
    val port: Int get() = server.address.port

    /** Base URL for Retrofit and for the telemetry endpoint (without the trailing slash there). */
    val baseUrl: String get() = "http://$HOST:$port/"

    /** Status that POST v1/logs answers with; anything but 2xx refuses the batch (nothing kept). */
    @Volatile
    var telemetryStatus: Int = 200

    /** Payloads of the accepted OTLP batches, as posted. */
    val telemetryBatches: List<JsonObject>
        get() = synchronized(lock) { logBatches.map { it.deepCopy() } }

    /** The log records of all accepted batches, in arrival order. */
    val telemetryRecords: List<JsonObject>
        get() = synchronized(lock) { logBatches.flatMap(::recordsOf).map { it.deepCopy() } }

    /** Number of POST v1/logs requests received, refused ones included. */
    val telemetryRequests: Int
        get() = synchronized(lock) { logRequests }

    init {
        server.executor = executor
        server.createContext("/") { exchange -> handle(exchange) }
    }

    /** Starts answering; returns this server. */
    fun start(): StubServer {
        server.start()
        return this
    }

    /** Stops the server at once and frees its port. */
    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    // ========== Dispatch ==========

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val call = Call(exchange)
            synchronized(lock) { route(call) }
        } catch (e: Fail) {
            error(e.status, e.message ?: "error")
        } catch (e: Exception) {
            error(500, e.toString())
        }
        try {
            exchange.responseHeaders.add("X-Server-Time", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString())
            exchange.responseHeaders.add("Content-Type", reply.type)
            if (reply.body.isEmpty()) {
                exchange.sendResponseHeaders(reply.status, -1)
            } else {
                exchange.sendResponseHeaders(reply.status, reply.body.size.toLong())
                exchange.responseBody.use { it.write(reply.body) }
            }
        } finally {
            exchange.close()
        }
    }

    private fun route(call: Call): Reply {
        val path = call.path
        return when {
            path == listOf("health") && call.method == "GET" ->
                json(200, mapOf("status" to "ok", "version" to VERSION))
            path == listOf("trip", "create") && call.method == "POST" -> createTrip(call)
            path.size >= 3 && path[0] == "trip" -> {
                val trip = trips[path[1]] ?: return error(404, "Unknown trip token")
                tripRoute(call, trip, path.drop(2))
            }
            path.size >= 2 && path[0] == "upload" -> upload(call, path.drop(1).joinToString("/"))
            path.size == 2 && path[0] == "geocache" && call.method == "GET" -> geocachePage(path[1])
            path == listOf("v1", "logs") -> logs(call)
            else -> notFound(call)
        }
    }

    private fun tripRoute(call: Call, trip: Trip, rest: List<String>): Reply {
        val method = call.method
        val first = rest[0]
        return when {
            rest.size == 1 && first == "status" && method == "GET" -> status(call, trip)
            rest.size == 1 && first == "feed" && method == "GET" -> feed(call, trip)
            rest.size == 1 && first == "reactions" && method == "GET" -> reactions(call, trip)
            rest.size == 1 && first == "entry" && method == "POST" -> uploadEntry(call, trip)
            rest.size == 2 && first == "entry" && method == "DELETE" -> deleteEntry(trip, rest[1])
            rest.size == 3 && first == "entry" && rest[2] == "comment" && method == "POST" ->
                comment(call, trip, rest[1])
            rest.size == 3 && first == "entry" && rest[2] == "like" && method == "POST" ->
                like(call, trip, rest[1])
            rest.size == 3 && first == "entry" && rest[2] == "like" && method == "DELETE" ->
                unlike(call, trip, rest[1])
            rest.size == 1 && first in ITEM_KINDS && method == "POST" -> uploadItem(call, trip, first)
            rest.size == 2 && first in ITEM_KINDS && method == "DELETE" -> deleteItem(trip, first, rest[1])
            rest == listOf("image", "presign") && method == "POST" -> presign(call, trip)
            rest == listOf("image", "confirm") && method == "POST" -> confirm(call, trip)
            rest.size == 1 && first == "geocache-tour-planning" -> when (method) {
                "GET" -> json(200, trip.geocaches.values.toList())
                "POST" -> uploadGeocaches(call, trip)
                "DELETE" -> deleteGeocaches(call, trip)
                else -> notFound(call)
            }
            rest.size == 1 && first == "device" && method == "POST" -> registerDevice(call, trip)
            else -> notFound(call)
        }
    }

    // ========== Trip lifecycle ==========

    private fun createTrip(call: Call): Reply {
        val body = call.jsonBody()
        val name = body.str("name")?.trim().orEmpty()
        if (name.isEmpty()) fail(400, "name missing")
        val startDate = body.str("startDate")?.let(::toLocalDate) ?: fail(400, "startDate missing or not a date")
        val endDate = body.str("endDate")?.let { toLocalDate(it) ?: fail(400, "endDate is not a date") }
        val travelers = (body.get("travelers") as? JsonArray)
            ?.mapNotNull { if (it.isJsonPrimitive) it.asString else null }
            .orEmpty()
        val viewerToken = body.str("viewerToken")?.takeIf { it.isNotBlank() }
        var token = newToken()
        while (token in trips || token == "create") token = newToken()
        val trip = Trip(
            id = UUID.randomUUID().toString(),
            token = token,
            name = name,
            startDate = startDate,
            endDate = endDate,
            travelers = travelers,
            viewerToken = viewerToken,
            createdAt = now()
        )
        trips[token] = trip
        val answer = linkedMapOf<String, Any?>("id" to trip.id, "token" to token)
        if (viewerToken != null) answer["viewerToken"] = viewerToken
        return json(200, answer)
    }

    private fun status(call: Call, trip: Trip): Reply {
        checkViewer(call, trip)
        val lastUpdate = (trip.entries.values.map { it.modifiedAt } + trip.reactions.map { it.createdAt }).maxOrNull()
        val completed = trip.endDate?.isBefore(LocalDate.now()) ?: false
        return json(
            200,
            mapOf(
                "entry_count" to trip.entries.size,
                "reaction_count" to trip.reactions.size,
                "last_update_at" to lastUpdate?.toString(),
                "last_modified" to trip.lastModified.toString(),
                "is_completed" to completed,
                "trip_name" to trip.name
            )
        )
    }

    /** A trip with a viewer token answers 403 unless query parameter v carries it. */
    private fun checkViewer(call: Call, trip: Trip) {
        if (trip.viewerToken != null && call.query["v"] != trip.viewerToken) {
            fail(403, "Viewer token missing or wrong")
        }
    }

    private fun registerDevice(call: Call, trip: Trip): Reply {
        val body = call.jsonBody()
        val id = body.str("id")?.takeIf { it.isNotBlank() } ?: fail(400, "id missing")
        if (body.str("pushToken").isNullOrBlank()) fail(400, "pushToken missing")
        trip.devices[id] = body
        trip.touch()
        return json(200, mapOf("success" to true))
    }

    // ========== Entries, comments, likes ==========

    private fun uploadEntry(call: Call, trip: Trip): Reply {
        val body = call.jsonBody()
        val id = body.str("id").orEmpty().ifBlank { body.str("clientId").orEmpty() }
            .ifBlank { UUID.randomUUID().toString() }
        val at = body.str("timestamp")?.let(::toLocalDateTime) ?: fail(400, "timestamp missing or unreadable")
        val existing = trip.entries[id]
        if (existing != null) {
            existing.body = body
            existing.at = at
            existing.modifiedAt = now()
        } else {
            trip.entries[id] = Entry(id, body, at, now())
        }
        trip.touch()
        return json(200, mapOf("id" to id, "success" to true))
    }

    private fun deleteEntry(trip: Trip, entryId: String): Reply {
        trip.entries.remove(entryId) ?: fail(404, "Unknown entry")
        trip.reactions.removeAll { it.entryId == entryId }
        trip.touch()
        return json(200, mapOf("success" to true))
    }

    private fun comment(call: Call, trip: Trip, entryId: String): Reply {
        if (entryId !in trip.entries) fail(404, "Unknown entry")
        val body = call.jsonBody()
        val name = body.str("name")?.trim().orEmpty().ifEmpty { fail(400, "name missing") }
        val text = body.str("text")?.trim().orEmpty().ifEmpty { fail(400, "text missing") }
        val reaction = Reaction(UUID.randomUUID().toString(), entryId, "comment", name, text, now())
        trip.reactions.add(reaction)
        trip.touch()
        return json(200, reaction.toDto())
    }

    private fun like(call: Call, trip: Trip, entryId: String): Reply {
        if (entryId !in trip.entries) fail(404, "Unknown entry")
        val name = call.jsonBody().str("name")?.trim().orEmpty().ifEmpty { fail(400, "name missing") }
        val reaction = trip.reactions.firstOrNull { it.entryId == entryId && it.type == "like" && it.authorName == name }
            ?: Reaction(UUID.randomUUID().toString(), entryId, "like", name, null, now()).also {
                trip.reactions.add(it)
                trip.touch()
            }
        return json(200, reaction.toDto())
    }

    private fun unlike(call: Call, trip: Trip, entryId: String): Reply {
        if (entryId !in trip.entries) fail(404, "Unknown entry")
        val name = call.query["name"]?.trim().orEmpty().ifEmpty { fail(400, "name missing") }
        val removed = trip.reactions.count { it.entryId == entryId && it.type == "like" && it.authorName == name }
        trip.reactions.removeAll { it.entryId == entryId && it.type == "like" && it.authorName == name }
        if (removed > 0) trip.touch()
        return json(200, mapOf("success" to true, "removed" to removed))
    }

    private fun reactions(call: Call, trip: Trip): Reply {
        val since = call.query["since"]?.let { parseInstant(it) ?: fail(400, "since is not a time") }
        val list = trip.reactions
            .filter { since == null || it.createdAt.isAfter(since) }
            .sortedBy { it.createdAt }
            .map { it.toDto() }
        return json(200, list)
    }

    // ========== Expenses, settlements, participants ==========

    private fun uploadItem(call: Call, trip: Trip, kind: String): Reply {
        val body = call.jsonBody()
        val id = body.str("id")?.takeIf { it.isNotBlank() } ?: fail(400, "id missing")
        val items = trip.items(kind)
        val existing = items[id]
        if (existing != null) {
            existing.body = body
            existing.modifiedAt = now()
        } else {
            items[id] = Stored(body, now())
        }
        trip.touch()
        return json(200, mapOf("${kind}Id" to id, "success" to true))
    }

    private fun deleteItem(trip: Trip, kind: String, id: String): Reply {
        trip.items(kind).remove(id) ?: fail(404, "Unknown $kind")
        trip.touch()
        return json(200, mapOf("success" to true))
    }

    // ========== Images ==========

    private fun presign(call: Call, trip: Trip): Reply {
        val body = call.jsonBody()
        val entryId = body.str("entryId")?.takeIf { it.isNotBlank() } ?: fail(400, "entryId missing")
        val filename = body.str("filename")?.takeIf { it.isNotBlank() } ?: "image.jpg"
        val key = "${trip.id}/${safeName(entryId)}/${UUID.randomUUID()}-${safeName(filename)}"
        uploads[key] = Upload(trip.token, body.str("contentType") ?: "image/jpeg")
        return json(200, mapOf("uploadUrl" to "${baseUrl}upload/$key", "objectKey" to key, "expiresIn" to 900))
    }

    private fun upload(call: Call, key: String): Reply {
        val upload = uploads[key] ?: fail(404, "Unknown upload key")
        return when (call.method) {
            "PUT" -> {
                if (call.body.isEmpty()) fail(400, "empty upload")
                upload.bytes = call.body
                call.header("Content-Type")?.let { upload.contentType = it }
                Reply(200, ByteArray(0), "text/plain")
            }
            "GET" -> Reply(200, upload.bytes ?: fail(404, "Nothing uploaded yet"), upload.contentType)
            else -> notFound(call)
        }
    }

    private fun confirm(call: Call, trip: Trip): Reply {
        val body = call.jsonBody()
        val key = body.str("objectKey") ?: fail(400, "objectKey missing")
        val upload = uploads[key]?.takeIf { it.tripToken == trip.token } ?: fail(404, "Unknown objectKey")
        if (upload.bytes == null) fail(409, "Image not uploaded yet")
        val entry = body.str("entryId")?.let { trip.entries[it] } ?: fail(404, "Unknown entry")
        val url = "${baseUrl}upload/$key"
        if (url !in entry.images) {
            entry.images.add(url)
            entry.objectKeys.add(key)
            entry.modifiedAt = now()
            trip.touch()
        }
        return json(200, mapOf("success" to true, "url" to url))
    }

    // ========== Geocache tour planning ==========

    private fun uploadGeocaches(call: Call, trip: Trip): Reply {
        val list = call.jsonBody().get("geocaches") as? JsonArray ?: fail(400, "geocaches missing")
        for (element in list) {
            val geocache = element as? JsonObject ?: fail(400, "geocache is not an object")
            val code = geocache.str("referenceCode")?.takeIf { it.isNotBlank() } ?: fail(400, "referenceCode missing")
            val stored = trip.geocaches[code]
            val storedAt = stored?.str("modifiedAt")?.let(::parseInstant)
            val incomingAt = geocache.str("modifiedAt")?.let(::parseInstant)
            // The newer modifiedAt wins; an unreadable time counts as newer.
            if (storedAt == null || incomingAt == null || !incomingAt.isBefore(storedAt)) {
                trip.geocaches[code] = geocache
            }
        }
        trip.touch()
        val all = trip.geocaches.values.toList()
        return json(200, mapOf("success" to true, "geocaches" to all, "totalCount" to all.size))
    }

    private fun deleteGeocaches(call: Call, trip: Trip): Reply {
        val codes = (call.jsonBody().get("referenceCodes") as? JsonArray ?: fail(400, "referenceCodes missing"))
            .mapNotNull { if (it.isJsonPrimitive) it.asString else null }
        val deleted = codes.count { trip.geocaches.remove(it) != null }
        if (deleted > 0) trip.touch()
        return json(200, mapOf("success" to true, "deletedCount" to deleted, "requestedCodes" to codes))
    }

    // ========== Feed ==========

    private fun feed(call: Call, trip: Trip): Reply {
        checkViewer(call, trip)
        if (call.query.isEmpty()) return json(200, tripFeed(trip))
        val includeExpenses = call.query["includeExpenses"]?.lowercase() != "false"
        val entries = trip.entries.values.sortedBy { it.at }
        val byDate = entries.groupBy { it.at.toLocalDate() }
        val today = LocalDate.now()
        // An open trip runs up to today or its last entry.
        val lastDay = trip.endDate ?: listOfNotNull(trip.startDate, today, byDate.keys.maxOrNull()).max()
        val dates = (generateSequence(trip.startDate) { it.plusDays(1) }
            .takeWhile { !it.isAfter(lastDay) }
            .take(MAX_DAYS)
            .toList() + byDate.keys).distinct().sorted()
        val days = dates.map { date ->
            mapOf(
                "date" to date.toString(),
                "displayDate" to date.format(DISPLAY_DATE),
                "title" to null,
                "entries" to byDate[date].orEmpty().map { feedEntry(trip, it) },
                "reflection" to null
            )
        }
        val spanDays = ChronoUnit.DAYS.between(trip.startDate, lastDay).toInt() + 1
        val isLive = !today.isBefore(trip.startDate) && (trip.endDate == null || !today.isAfter(trip.endDate))
        val tripHeader = mapOf(
            "name" to trip.name,
            "travelers" to trip.travelers,
            "startDate" to trip.startDate.toString(),
            "endDate" to trip.endDate?.toString(),
            "coverImage" to null,
            "generatedBackground" to null,
            "isPlanning" to today.isBefore(trip.startDate),
            "isLive" to isLive,
            "currentDay" to if (isLive) ChronoUnit.DAYS.between(trip.startDate, today).toInt() + 1 else 0,
            "totalDays" to spanDays,
            "stats" to mapOf(
                "photos" to entries.sumOf { it.images.size },
                "entries" to entries.size,
                "plannedItems" to 0
            )
        )
        val viewerOk = trip.viewerToken != null && call.query["v"] == trip.viewerToken
        return json(
            200,
            mapOf(
                "trip" to tripHeader,
                "days" to days,
                "plannedItems" to null,
                "expenses" to if (includeExpenses) feedExpenses(trip) else null,
                "viewer" to mapOf("authenticated" to viewerOk, "role" to if (viewerOk) "viewer" else null)
            )
        )
    }

    private fun feedEntry(trip: Trip, entry: Entry): Map<String, Any?> {
        val body = entry.body
        val likes = trip.reactions.filter { it.entryId == entry.id && it.type == "like" }
        val comments = trip.reactions.filter { it.entryId == entry.id && it.type == "comment" }
        val expected = body.int("expectedImageCount") ?: 0
        val weather = body.get("weather") as? JsonObject
        return mapOf(
            "id" to entry.id,
            "clientId" to body.str("clientId"),
            "time" to entry.at.toLocalTime().format(TIME),
            "locationName" to body.str("locationName"),
            "latitude" to body.num("latitude"),
            "longitude" to body.num("longitude"),
            "weather" to weather?.let {
                mapOf("icon" to it.str("icon"), "temp" to it.str("temp"), "description" to it.str("description"))
            },
            "category" to (body.str("category") ?: "moment"),
            "activity" to body.str("activity"),
            "comment" to body.str("comment"),
            "images" to entry.images,
            "s3Images" to s3Images(entry),
            "expectedImageCount" to expected,
            "imageStatus" to if (entry.images.size >= expected) "complete" else "pending",
            "likes" to likes.size,
            "likedBy" to likes.map { it.authorName },
            "comments" to comments.map {
                mapOf("id" to it.id, "authorName" to it.authorName, "text" to it.text, "createdAt" to it.createdAt.toString())
            }
        )
    }

    /** The s3Images the uploader listed, minus those already attached by confirm. */
    private fun s3Images(entry: Entry): List<String> =
        (entry.body.get("s3Images") as? JsonArray)
            ?.mapNotNull { if (it.isJsonPrimitive) it.asString else null }
            ?.filter { it !in entry.objectKeys && it !in entry.images }
            .orEmpty()

    private fun feedExpenses(trip: Trip): Map<String, Any?> {
        val participants = trip.participants.map { (id, stored) ->
            mapOf("id" to id, "name" to (stored.body.str("name") ?: ""), "color" to (stored.body.str("avatarColor") ?: ""))
        }
        val expenses = trip.expenses.map { (id, stored) -> feedExpense(trip, id, stored) }
        val currency = trip.expenses.values.firstNotNullOfOrNull { it.body.str("baseCurrencyCode") } ?: "EUR"
        val total = expenses.sumOf { it["amountInBaseCurrency"] as Double }
        val settlements = trip.settlements.map { (id, stored) ->
            val body = stored.body
            mapOf(
                "id" to id,
                "fromParticipantId" to body.str("fromParticipantId"),
                "fromParticipantName" to body.str("fromParticipantName"),
                "toParticipantId" to body.str("toParticipantId"),
                "toParticipantName" to body.str("toParticipantName"),
                "amount" to (body.num("amount") ?: 0.0),
                "currencyCode" to (body.str("currencyCode") ?: currency),
                "status" to body.str("status"),
                "date" to dateOnly(body.str("date")),
                "notes" to body.str("notes"),
                "createdAt" to stored.createdAt.toString(),
                "modifiedAt" to stored.modifiedAt.toString()
            )
        }
        return mapOf(
            "participants" to participants,
            "expenses" to expenses,
            "settlements" to settlements,
            "totalAmount" to total,
            "formattedTotal" to money(total, currency),
            "currency" to currency
        )
    }

    private fun feedExpense(trip: Trip, id: String, stored: Stored): Map<String, Any?> {
        val body = stored.body
        val amount = body.num("amount") ?: 0.0
        val rate = body.num("exchangeRate") ?: 1.0
        val currency = body.str("currencyCode") ?: "EUR"
        val base = body.str("baseCurrencyCode") ?: currency
        val payer = body.str("paidById")?.let { payerId ->
            trip.participants[payerId]?.let {
                mapOf("id" to payerId, "name" to (it.body.str("name") ?: ""), "color" to (it.body.str("avatarColor") ?: ""))
            }
        }
        return mapOf(
            "id" to id,
            "description" to (body.str("description") ?: ""),
            "amount" to amount,
            "amountInBaseCurrency" to amount * rate,
            "currencyCode" to currency,
            "baseCurrencyCode" to base,
            "exchangeRate" to rate,
            "formattedAmount" to money(amount, currency),
            "formattedAmountInBaseCurrency" to money(amount * rate, base),
            "category" to (body.str("category") ?: "other"),
            "date" to dateOnly(body.str("date")),
            "isPaid" to (body.get("isPaid")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false),
            "notes" to body.str("notes"),
            "splitType" to body.str("splitType"),
            "payer" to payer,
            "splits" to (body.get("splits") as? JsonArray),
            "latitude" to body.num("latitude"),
            "longitude" to body.num("longitude"),
            "locationName" to body.str("locationName"),
            "linkedEntryId" to body.str("linkedEntryId"),
            "linkedPlannedItemId" to body.str("linkedPlannedItemId"),
            "createdAt" to stored.createdAt.toString(),
            "modifiedAt" to stored.modifiedAt.toString()
        )
    }

    /** The TripFeedResponse shape: trip, entries and reactions. */
    private fun tripFeed(trip: Trip): Map<String, Any?> = mapOf(
        "trip" to mapOf(
            "id" to trip.id,
            "name" to trip.name,
            "travelers" to trip.travelers,
            "startDate" to trip.startDate.toString(),
            "endDate" to trip.endDate?.toString(),
            "coverImage" to null,
            "createdAt" to trip.createdAt.toString()
        ),
        "entries" to trip.entries.values.sortedBy { it.at }.map { entry ->
            val body = entry.body
            mapOf(
                "id" to entry.id,
                "clientId" to body.str("clientId"),
                "timestamp" to body.str("timestamp"),
                "comment" to body.str("comment"),
                "latitude" to body.num("latitude"),
                "longitude" to body.num("longitude"),
                "locationName" to body.str("locationName"),
                "category" to (body.str("category") ?: "moment"),
                "weather" to (body.get("weather") as? JsonObject),
                "images" to entry.images,
                "s3Images" to s3Images(entry),
                "createdAt" to entry.createdAt.toString(),
                "modifiedAt" to entry.modifiedAt.toString()
            )
        },
        "reactions" to trip.reactions.sortedBy { it.createdAt }.map { it.toDto() }
    )

    // ========== Geocache listing pages ==========

    private fun geocachePage(code: String): Reply {
        if (!geocacheFile.isFile) fail(500, "Geocache data file not found: ${geocacheFile.absolutePath}")
        val listings = gson.fromJson(geocacheFile.readText(), ListingFile::class.java).caches
        val wanted = code.uppercase()
        val cache = listings.firstOrNull { it.code.uppercase() == wanted }
            ?: return Reply(
                404,
                "<!DOCTYPE html>\n<html><head><title>404 | Geocaching</title></head><body><h1>404</h1><p>No geocache ${esc(wanted)}.</p></body></html>\n"
                    .toByteArray(),
                HTML
            )
        val title = "${cache.code} ${cache.name} by ${cache.owner}"
        val attributes = cache.attributes.joinToString("\n") { attribute ->
            val slug = attribute.lowercase().replace(Regex("[^a-z]+"), "_").trim('_')
            """<img src="/images/attributes/$slug-yes.png" alt="${esc(attribute)}" title="${esc(attribute)}" width="30" height="30" />"""
        }
        val page = """
            |<!DOCTYPE html>
            |<html lang="de">
            |<head>
            |<meta charset="utf-8" />
            |<title>${esc(title)} | Geocaching</title>
            |<meta property="og:title" content="${esc(title)} | ${esc(cache.type)}" />
            |<meta property="og:url" content="${baseUrl}geocache/${cache.code}" />
            |</head>
            |<body>
            |<h1 id="cacheName">${esc(cache.name)}</h1>
            |<p class="cacheType">${esc(cache.type)} &middot; ${cache.code}</p>
            |<div class="ownerLine">Hidden by ${esc(cache.owner)}</div>
            |<dl class="ratings">
            |<dt>Difficulty:</dt>
            |<dd><span><img src="/images/stars/${stars(cache.difficulty)}.gif" alt="${rating(cache.difficulty)} out of 5" /></span></dd>
            |<dt>Terrain:</dt>
            |<dd><span><img src="/images/stars/${stars(cache.terrain)}.gif" alt="${rating(cache.terrain)} out of 5" /></span></dd>
            |<dt>Size:</dt>
            |<dd><span><img src="/images/icons/container/${cache.size}.gif" alt="Size: ${cache.size}" /> <small>(${cache.size})</small></span></dd>
            |</dl>
            |<p id="uxLatLon">${dm(cache.latitude, "N", "S", 2)} ${dm(cache.longitude, "E", "W", 3)}</p>
            |<script>var mapLatLng = {lat: ${"%.6f".format(Locale.ROOT, cache.latitude)}, lng: ${"%.6f".format(Locale.ROOT, cache.longitude)}};</script>
            |<h3 class="WidgetHeader">Attributes</h3>
            |<div class="WidgetBody">
            |$attributes
            |<img src="/images/attributes/attribute-blank.gif" alt="blank" title="blank" width="30" height="30" />
            |</div>
            |<h3 class="WidgetHeader">Additional Hints</h3>
            |<div id="div_hint">${esc(cache.hint)}</div>
            |</body>
            |</html>
            |""".trimMargin()
        return Reply(200, page.toByteArray(), HTML)
    }

    // ========== Telemetry ==========

    private fun logs(call: Call): Reply = when (call.method) {
        "POST" -> {
            logRequests++
            val payload = call.jsonBody()
            // An empty request {} is valid OTLP JSON, since proto3 JSON may omit an empty
            // resourceLogs array, yet this stub answers it with 400. It also reads only the JSON
            // encoding, so a binary protobuf body, which OTLP/HTTP also defines, fails here as not
            // JSON.
            if (payload.get("resourceLogs") !is JsonArray) fail(400, "resourceLogs missing")
            if (telemetryStatus !in 200..299) {
                error(telemetryStatus, "Refused by telemetryStatus")
            } else {
                logBatches.add(payload)
                // An empty object is a full success in OTLP/HTTP JSON.
                json(200, JsonObject())
            }
        }
        "GET" -> json(
            200,
            mapOf(
                "logRecords" to logBatches.flatMap(::recordsOf),
                "resourceLogs" to logBatches.flatMap { it.getAsJsonArray("resourceLogs").toList() }
            )
        )
        else -> notFound(call)
    }

    private fun recordsOf(batch: JsonObject): List<JsonObject> =
        arrayIn(batch, "resourceLogs").flatMap { resource ->
            arrayIn(resource, "scopeLogs").flatMap { scope -> arrayIn(scope, "logRecords") }
        }

    private fun arrayIn(element: JsonElement, key: String): List<JsonObject> =
        ((element as? JsonObject)?.get(key) as? JsonArray)?.filterIsInstance<JsonObject>().orEmpty()

    // ========== Helpers ==========

    private fun json(status: Int, value: Any?): Reply =
        Reply(status, gson.toJson(value).toByteArray(), "application/json; charset=utf-8")

    private fun error(status: Int, message: String): Reply = json(status, mapOf("error" to message))

    private fun notFound(call: Call): Reply =
        error(404, "No route for ${call.method} /${call.path.joinToString("/")}")

    private fun Trip.items(kind: String): MutableMap<String, Stored> = when (kind) {
        "expense" -> expenses
        "settlement" -> settlements
        else -> participants
    }

    private fun Reaction.toDto(): Map<String, Any?> = mapOf(
        "id" to id,
        "entryId" to entryId,
        "type" to type,
        "authorName" to authorName,
        "text" to text,
        "createdAt" to createdAt.toString()
    )

    /** One trip, keyed by its share token; all parts live in memory. */
    private class Trip(
        val id: String,
        val token: String,
        val name: String,
        val startDate: LocalDate,
        val endDate: LocalDate?,
        val travelers: List<String>,
        val viewerToken: String?,
        val createdAt: Instant
    ) {
        val entries = linkedMapOf<String, Entry>()
        val expenses = linkedMapOf<String, Stored>()
        val settlements = linkedMapOf<String, Stored>()
        val participants = linkedMapOf<String, Stored>()
        val geocaches = linkedMapOf<String, JsonObject>()
        val devices = linkedMapOf<String, JsonObject>()
        val reactions = mutableListOf<Reaction>()
        var lastModified: Instant = createdAt

        fun touch() {
            lastModified = now()
        }
    }

    /** An uploaded entry: its request body, local time, and the images confirm attached. */
    private class Entry(val id: String, var body: JsonObject, var at: LocalDateTime, val createdAt: Instant) {
        var modifiedAt: Instant = createdAt
        val images = mutableListOf<String>()
        val objectKeys = mutableListOf<String>()
    }

    /** An uploaded expense, settlement or participant as its request body. */
    private class Stored(var body: JsonObject, val createdAt: Instant) {
        var modifiedAt: Instant = createdAt
    }

    /** A comment or like on an entry. */
    private class Reaction(
        val id: String,
        val entryId: String,
        val type: String,
        val authorName: String,
        val text: String?,
        val createdAt: Instant
    )

    /** A presigned object; bytes stay null until the PUT arrives. */
    private class Upload(val tripToken: String, var contentType: String) {
        var bytes: ByteArray? = null
    }

    /** The data file: a line on what it is, and the caches. */
    private class ListingFile(val about: String?, val caches: List<Listing>)

    /** One cache of the data file. */
    private class Listing(
        val code: String,
        val name: String,
        val owner: String,
        val type: String,
        val size: String,
        val difficulty: Double,
        val terrain: Double,
        val latitude: Double,
        val longitude: Double,
        val attributes: List<String>,
        val hint: String
    )

    private class Reply(val status: Int, val body: ByteArray, val type: String)

    private class Fail(val status: Int, message: String) : Exception(message)

    /** The parts of a request the routes read; the body is read in full up front. */
    private class Call(private val exchange: HttpExchange) {
        val method: String = exchange.requestMethod.uppercase()
        /** Path segments; a doubled slash ("//v1/logs") is read as a path, not as a host. */
        val path: List<String> = exchange.requestURI.let { uri -> uri.rawAuthority.orEmpty() + "/" + uri.rawPath.orEmpty() }
            .split("/").filter { it.isNotEmpty() }.map(::decode)
        val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split("&")
            .filter { it.isNotEmpty() }
            .associate { pair -> decode(pair.substringBefore("=")) to decode(pair.substringAfter("=", "")) }
        val body: ByteArray = exchange.requestBody.readBytes()

        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

        fun jsonBody(): JsonObject {
            val element = try {
                JsonParser.parseString(String(body, Charsets.UTF_8))
            } catch (e: JsonParseException) {
                fail(400, "Body is not JSON")
            }
            return element as? JsonObject ?: fail(400, "Body must be a JSON object")
        }

        private fun decode(text: String): String = URLDecoder.decode(text.replace("+", "%2B"), Charsets.UTF_8)
    }

    companion object {
        private const val HOST = "127.0.0.1"
        private const val VERSION = "stub-1"
        private const val HTML = "text/html; charset=utf-8"
        private const val MAX_DAYS = 366
        private val ITEM_KINDS = setOf("expense", "settlement", "participant")
        private val TIME = DateTimeFormatter.ofPattern("HH:mm")
        private val DISPLAY_DATE = DateTimeFormatter.ofPattern("EEEE, d. MMMM yyyy", Locale.GERMAN)
        private val OFFSET_NO_COLON = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]xx")
        private val random = SecureRandom()

        private fun now(): Instant = Instant.now().truncatedTo(ChronoUnit.MILLIS)

        private fun fail(status: Int, message: String): Nothing = throw Fail(status, message)

        /** 8 characters from [a-z0-9], like the app's own share tokens. */
        private fun newToken(): String {
            val chars = "abcdefghijklmnopqrstuvwxyz0123456789"
            return (1..8).map { chars[random.nextInt(chars.length)] }.joinToString("")
        }

        /** ISO instant or offset time, "+0000" offsets, epoch millis, or local time in this zone. */
        private fun parseInstant(text: String): Instant? {
            val value = text.trim()
            runCatching { return OffsetDateTime.parse(value).toInstant() }
            runCatching { return OffsetDateTime.parse(value, OFFSET_NO_COLON).toInstant() }
            value.toLongOrNull()?.let { return Instant.ofEpochMilli(it) }
            runCatching { return LocalDateTime.parse(value).atZone(ZoneId.systemDefault()).toInstant() }
            return null
        }

        /** Wall-clock time of a timestamp; instants are read in this machine's zone. */
        private fun toLocalDateTime(text: String): LocalDateTime? {
            runCatching { return LocalDateTime.parse(text.trim()) }
            runCatching { return LocalDate.parse(text.trim()).atStartOfDay() }
            return parseInstant(text)?.atZone(ZoneId.systemDefault())?.toLocalDateTime()
        }

        private fun toLocalDate(text: String): LocalDate? = toLocalDateTime(text)?.toLocalDate()

        /** yyyy-MM-dd where the text can be read as a date, else the text as sent. */
        private fun dateOnly(text: String?): String? = text?.let { toLocalDate(it)?.toString() ?: it }

        private fun safeName(text: String): String = text.replace(Regex("[^A-Za-z0-9._-]"), "_")

        private fun money(amount: Double, currency: String): String =
            String.format(Locale.GERMANY, "%.2f %s", amount, currency)

        private fun esc(text: String): String = text
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;")

        /** 2.0 gives "2", 1.5 gives "1.5". */
        private fun rating(value: Double): String =
            if (value % 1.0 == 0.0) value.toInt().toString() else value.toString()

        private fun stars(value: Double): String = "stars" + rating(value).replace(".", "_")

        /** Degrees and decimal minutes, e.g. N 50° 13.930. */
        private fun dm(value: Double, positive: String, negative: String, width: Int): String {
            val abs = Math.abs(value)
            val degrees = abs.toInt()
            val minutes = (abs - degrees) * 60
            val hemisphere = if (value < 0) negative else positive
            return "$hemisphere ${degrees.toString().padStart(width, '0')}° ${"%06.3f".format(Locale.ROOT, minutes)}"
        }

        private fun JsonObject.str(key: String): String? =
            get(key)?.takeIf { it.isJsonPrimitive }?.asString

        private fun JsonObject.num(key: String): Double? =
            get(key)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asDouble }.getOrNull() }

        private fun JsonObject.int(key: String): Int? =
            get(key)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asInt }.getOrNull() }
    }
}

/**
 * Starts the stand-in on 127.0.0.1, port args[0] (default 8089); args[1] may name another
 * geocache data file. Runs until the process ends.
 */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: 8089
    val server = args.getOrNull(1)?.let { StubServer(port, File(it)) } ?: StubServer(port)
    server.start()
    println("StubServer listening on ${server.baseUrl} (trip API, upload/, geocache/{CODE}, v1/logs)")
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    CountDownLatch(1).await()
}
