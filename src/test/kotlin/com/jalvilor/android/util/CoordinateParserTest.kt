/*
 * Checks CoordinateParser on four notations and on text it must refuse.
 */
package com.jalvilor.android.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CoordinateParserTest {
    private fun assertParses(input: String, latitude: Double, longitude: Double) {
        val result = CoordinateParser.parse(input)!!
        assertEquals(latitude, result.latitude, 1e-4)
        assertEquals(longitude, result.longitude, 1e-4)
    }

    @Test
    fun eachNotationParses() {
        // Minutes become fractions of a degree: 30.123 / 60 = 0.50205, giving 52.50205. S and W
        // make the values negative.
        assertParses("N 52° 30.123 E 013° 24.456", 52.50205, 13.4076)
        // Decimal minutes with a comma are read too: 51.500 / 60 gives 0.858333.
        assertParses("S 33° 51,500 W 151° 12.000", -33.858333, -151.2)
        assertParses("52.50205, 13.40760", 52.50205, 13.4076)
        assertParses("52°30'07.38\"N 013°24'27.36\"E", 52.50205, 13.4076)
    }

    @Test
    fun outOfRangeOrUnknownTextIsRejected() {
        // A latitude above 90 is refused.
        assertNull(CoordinateParser.parse("95.0, 13.4"))
        assertNull(CoordinateParser.parse("irgendwo"))
        assertNull(CoordinateParser.parse("   "))
    }
}
