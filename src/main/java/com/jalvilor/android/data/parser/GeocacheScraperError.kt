/*
 * Sealed set of scraper failures thrown as Exceptions; four cases are singletons, and HttpError
 * carries the status code.
 */
package com.jalvilor.android.data.parser

sealed class GeocacheScraperError : Exception() {
    object InvalidResponse : GeocacheScraperError()
    object InvalidEncoding : GeocacheScraperError()
    object GeocacheNotFound : GeocacheScraperError()
    data class HttpError(val statusCode: Int) : GeocacheScraperError()
    object ParsingFailed : GeocacheScraperError()

    /**
     * The exhaustive when over the sealed cases gives each a fixed German text; for example,
     * HttpError(404) yields "HTTP Fehler: 404".
     */
    override val message: String
        get() = when (this) {
            InvalidResponse -> "Ungültige Antwort vom Server"
            InvalidEncoding -> "Fehler beim Dekodieren der Antwort"
            GeocacheNotFound -> "Geocache nicht gefunden"
            is HttpError -> "HTTP Fehler: $statusCode"
            ParsingFailed -> "Fehler beim Parsen der Webseite"
        }
}
