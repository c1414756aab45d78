/*
 * Reads the whole document at the URI as UTF-8 text and lets the GPX parser classify it, returning
 * EMPTY when the resolver gives no stream.
 */
package com.jalvilor.android.data.repository

import android.content.ContentResolver
import android.net.Uri

import com.jalvilor.android.data.parser.GPXContentType
import com.jalvilor.android.data.parser.GPXParser

/**
 * Detect GPX content type from file URI
 */
suspend fun detectGPXContentType(
    contentResolver: ContentResolver,
    uri: Uri
): GPXContentType {
    // The use block closes the stream even when reading or parsing throws.
    return contentResolver.openInputStream(uri)?.use { inputStream ->
        val content = inputStream.bufferedReader().readText()
        GPXParser.detectContentType(content)
    } ?: GPXContentType.EMPTY
}
