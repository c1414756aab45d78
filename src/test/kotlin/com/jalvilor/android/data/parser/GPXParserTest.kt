/*
 * Parses a small GPX document with GPXParser: one full cache waypoint, one waypoint with only a
 * code and one without a latitude, checking which become geocaches and how each cache field is
 * read. A second test feeds an HTML page and expects the content type EMPTY and a NoGeocaches
 * error.
 */
package com.jalvilor.android.data.parser

import com.jalvilor.android.data.local.entity.GeocacheEquipment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GPXParserTest {
    /**
     * trimIndent puts the XML declaration at the very start of the string, where XML requires it.
     */
    private val gpx = """
        <?xml version="1.0" encoding="utf-8"?>
        <gpx xmlns:groundspeak="http://www.groundspeak.com/cache/1/0/1">
          <wpt lat="52.5" lon="13.4">
            <time>2020-05-01</time>
            <name>GC1ABC</name>
            <groundspeak:cache>
              <groundspeak:name>Am Fluss</groundspeak:name>
              <groundspeak:placed_by>Anna</groundspeak:placed_by>
              <groundspeak:type>Traditional Cache</groundspeak:type>
              <groundspeak:container>Small</groundspeak:container>
              <groundspeak:difficulty>2.5</groundspeak:difficulty>
              <groundspeak:terrain>4</groundspeak:terrain>
              <groundspeak:encoded_hints>Zntarg</groundspeak:encoded_hints>
            </groundspeak:cache>
          </wpt>
          <wpt lat="52.6" lon="13.5"><name>GC2DEF</name></wpt>
          <wpt lon="13.5"><name>GC3XYZ</name></wpt>
        </gpx>
    """.trimIndent()

    @Test
    fun waypointsBecomeGeocaches() {
        assertEquals(GPXContentType.GEOCACHES, GPXParser.detectContentType(gpx))
        val caches = GPXParser().parseGeocaches(gpx.byteInputStream())

        // Only two caches: GC3XYZ, which has no lat attribute, is left out.
        assertEquals(listOf("GC1ABC", "GC2DEF"), caches.map { it.referenceCode })
        val first = caches[0]
        assertEquals("Am Fluss", first.name)
        assertEquals("Traditional Cache", first.type)
        assertEquals("Small", first.size)
        assertEquals(2.5, first.difficulty, 0.0)
        assertEquals(4.0, first.terrain, 0.0)
        assertEquals("Anna", first.placedBy)
        assertEquals("Zntarg", first.hint)
        // The equipment set is derived from the cache data; for this waypoint it must be exactly
        // MAGNET.
        assertEquals(setOf(GeocacheEquipment.MAGNET), first.detectedEquipment)
        // The time element carries only a day, which is read as midnight UTC of that day.
        assertEquals(1588291200000L, first.placedDate!!.toEpochMilli())
        // Missing cache data falls back to the waypoint name and the defaults.
        assertEquals("GC2DEF", caches[1].name)
        assertEquals(1.0, caches[1].difficulty, 0.0)
    }

    /**
     * The test passes only if parseGeocaches throws NoGeocaches.
     */
    @Test(expected = GPXParser.GPXError.NoGeocaches::class)
    fun fileWithoutWaypointsIsRejected() {
        val notGpx = "<html><body>Kein GPX</body></html>"
        // The content check already finds no waypoints before the parser is tried.
        assertEquals(GPXContentType.EMPTY, GPXParser.detectContentType(notGpx))
        GPXParser().parseGeocaches(notGpx.byteInputStream())
    }
}
