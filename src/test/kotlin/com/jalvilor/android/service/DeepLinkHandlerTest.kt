/*
 * Checks how DeepLinkHandler turns custom-scheme links, share-page links and pasted text into a
 * trip token with an optional viewer token, and which inputs give null.
 */
package com.jalvilor.android.service

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeepLinkHandlerTest {
    private val handler = DeepLinkHandler()

    @Test
    fun eachLinkFormGivesItsTokens() {
        val expected = DeepLinkHandler.TripDeepLink("abc123", "view9")
        // The custom scheme, the share host and the showcase path all yield the same pair; the v
        // query parameter becomes the viewer token.
        assertEquals(expected, handler.parseDeepLink("reisespur://trip/abc123?v=view9"))
        assertEquals(expected, handler.parseDeepLink("https://tripshare.example/abc123?v=view9"))
        assertEquals(expected, handler.parseDeepLink("https://showcase-web.example/showcase/abc123?v=view9"))
        // Without v the viewer token is null, and on this host a path other than showcase still
        // yields abc123.
        assertEquals(
            DeepLinkHandler.TripDeepLink("abc123", null),
            handler.parseDeepLink("https://showcase-web.example/other/abc123")
        )
    }

    @Test
    fun pastedInputTakesLinksAndBareTokens() {
        // Spaces around pasted text are trimmed before it is parsed as a link.
        assertEquals(
            DeepLinkHandler.TripDeepLink("abc123", "v1"),
            handler.extractTokensFromInput("  reisespur://trip/abc123?v=v1 ")
        )
        assertEquals(DeepLinkHandler.TripDeepLink("abcd", null), handler.extractTokensFromInput("abcd"))
        // A bare token of four characters is accepted and one of three is not.
        assertNull(handler.extractTokensFromInput("abc"))
        // A link to an unknown host gives null.
        assertNull(handler.extractTokensFromInput("https://elsewhere.example/abc123"))
        // The custom scheme with nothing after trip has no token and gives null.
        assertNull(handler.parseDeepLink("reisespur://trip"))
    }
}
