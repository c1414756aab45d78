/*
 * Turns a shared link or typed text into a trip token plus an optional viewer token. The string
 * overload parses text into a Uri and passes it to the Uri overload, which picks a branch by
 * scheme and host. extractTokensFromInput tries that link path first and falls back to treating
 * the whole trimmed input as a bare token.
 */
package com.jalvilor.android.service

import android.net.Uri
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DeepLinkHandler @Inject constructor() {

    /**
     * viewerToken is null when the link has no "v" query parameter or when the input was a bare
     * token.
     */
    data class TripDeepLink(
        val tripToken: String,
        val viewerToken: String?
    )

    /**
     * Only the three scheme and host pairs below are accepted; any other link, including one with
     * a different host, yields null.
     */
    fun parseDeepLink(uri: Uri?): TripDeepLink? {
        if (uri == null) return null

        return when {
            // Custom scheme: reisespur://trip/{tripToken}?v={viewerToken}
            uri.scheme == "reisespur" && uri.host == "trip" -> {
                val tripToken = uri.pathSegments.firstOrNull() ?: return null
                val viewerToken = uri.getQueryParameter("v")
                TripDeepLink(tripToken, viewerToken)
            }

            // Universal Link: https://tripshare.example/{tripToken}?v={viewerToken}
            uri.scheme == "https" && uri.host == "tripshare.example" -> {
                val tripToken = uri.pathSegments.firstOrNull() ?: return null
                val viewerToken = uri.getQueryParameter("v")
                TripDeepLink(tripToken, viewerToken)
            }

            // Web link: https://showcase-web.example/showcase/{shareToken} or .../{shareToken}
            uri.scheme == "https" && uri.host == "showcase-web.example" -> {
                val segments = uri.pathSegments
                // For example, /showcase/abc gives "abc", /abc gives "abc", and /a/b gives "b"
                // because its first segment is not "showcase".
                val tripToken = when {
                    // /showcase/{token}
                    segments.size >= 2 && segments[0] == "showcase" -> segments[1]
                    // last path segment
                    segments.isNotEmpty() -> segments.last()
                    else -> return null
                }
                val viewerToken = uri.getQueryParameter("v")
                TripDeepLink(tripToken, viewerToken)
            }

            else -> null
        }
    }

    /**
     * Null or blank text returns null, and any exception thrown while parsing or matching is also
     * reported as null.
     */
    fun parseDeepLink(url: String?): TripDeepLink? {
        if (url.isNullOrBlank()) return null
        return try {
            parseDeepLink(Uri.parse(url))
        } catch (e: Exception) {
            null
        }
    }

    fun extractTokensFromInput(input: String): TripDeepLink? {
        val trimmed = input.trim()

        // Try as URL first
        if (trimmed.contains("://") || trimmed.contains("/")) {
            // Input containing a slash is tried as a link first; if that yields null, the
            // raw-token check below still runs.
            parseDeepLink(trimmed)?.let { return it }
        }

        // Try as raw token (alphanumeric)
        val tokenPattern = Regex("^[a-zA-Z0-9]{4,20}$")
        // A raw token must be 4 to 20 ASCII letters or digits: "Ab12" is accepted, while "abc"
        // (too short) and "ab-12" (hyphen) are rejected.
        if (tokenPattern.matches(trimmed)) {
            return TripDeepLink(tripToken = trimmed, viewerToken = null)
        }

        return null
    }
}
