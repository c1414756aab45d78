/*
 * Checks how ServerTimeService turns a server time header plus the request's send and receive
 * times into a clock offset, and when an update is ignored or fails.
 */
package com.jalvilor.android.service

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServerTimeServiceTest {
    @Test
    fun serverTimeHeaderSetsOffsetFromRoundTripMidpoint() {
        val service = ServerTimeService()
        // Request at 1000, answer at 1400: the server stamped at local 1200.
        service.updateOffsetFromServerTimeHeader("1970-01-01T00:00:06.200Z", 1000, 1400)
        // The header is 6 200 ms after the epoch, so 6 200 − 1 200 = 5 000 ms ahead of the local
        // clock.
        assertEquals(5000L, service.offsetMillis)
        assertTrue(service.hasValidOffset)
        // toServerTime adds the offset: 10 000 + 5 000.
        assertEquals(15_000L, service.toServerTime(10_000L))

        // A second header inside the five-minute window is ignored.
        service.updateOffsetFromServerTimeHeader("1970-01-01T01:00:00Z", 1000, 1400)
        assertEquals(5000L, service.offsetMillis)
    }

    @Test
    fun dateHeaderSetsOffsetAndBadHeaderLeavesItUnset() {
        val service = ServerTimeService()
        service.updateOffsetFromServerTimeHeader("kein Datum", 0, 0)
        // An unparseable header leaves the service without a valid offset.
        assertFalse(service.hasValidOffset)

        service.updateOffsetFromDateHeader("Thu, 01 Jan 1970 00:01:40 GMT", 0, 0)
        // The HTTP date is 100 s after the epoch and both times are 0, so the offset is 100 000
        // ms, large enough to count as a significant skew.
        assertEquals(100_000L, service.offsetMillis)
        assertTrue(service.hasSignificantSkew)
    }
}
