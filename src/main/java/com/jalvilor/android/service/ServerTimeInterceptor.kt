package com.jalvilor.android.service

import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp Interceptor that captures server timestamps from response headers
 * and updates the [ServerTimeService] offset for clock synchronization.
 *
 * Uses the `X-Server-Time` header when present and otherwise falls back
 * to the HTTP `Date` header.
 */
@Singleton
class ServerTimeInterceptor @Inject constructor(
    private val serverTimeService: ServerTimeService
) : Interceptor {

    companion object {
        /** Custom header containing the server time. */
        private const val HEADER_SERVER_TIME = "X-Server-Time"

        /** Standard HTTP Date header (fallback). */
        private const val HEADER_DATE = "Date"
    }

    /**
     * Both timestamps bracket the full network round trip, so the service can use their span for
     * the offset. For example, a start of 1000 ms and an end of 1400 ms gives a 400 ms window.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestStartMs = System.currentTimeMillis()
        val response = chain.proceed(chain.request())
        val responseReceivedMs = System.currentTimeMillis()

        // Prefer the X-Server-Time header
        val serverTimeHeader = response.header(HEADER_SERVER_TIME)
        // X-Server-Time is used whenever it is present, and the Date header is then ignored.
        // Responses with neither header leave the offset unchanged.
        if (serverTimeHeader != null) {
            serverTimeService.updateOffsetFromServerTimeHeader(
                serverTimeHeader = serverTimeHeader,
                requestStartMs = requestStartMs,
                responseReceivedMs = responseReceivedMs
            )
        } else {
            // Fallback to standard Date header (1-second precision)
            val dateHeader = response.header(HEADER_DATE)
            if (dateHeader != null) {
                serverTimeService.updateOffsetFromDateHeader(
                    serverDateHeader = dateHeader,
                    requestStartMs = requestStartMs,
                    responseReceivedMs = responseReceivedMs
                )
            }
        }

        // The response is returned untouched, and its body is never read here.
        return response
    }
}
