package com.jalvilor.android.data.repository

import android.content.ContentResolver
import android.net.Uri
import kotlinx.coroutines.CancellationException

/**
 * Liest eine GPX-Datei von einem Uri und importiert die enthaltenen Caches.
 */
suspend fun GeocachingRepository.importGeocachesFromGpxFile(
    contentResolver: ContentResolver,
    uri: Uri,
    tripId: String,
): GeocacheImportResult = try {
    // openInputStream can return null for an unreadable uri; that case becomes a result with one
    // error instead of an exception.
    val stream = contentResolver.openInputStream(uri)
        ?: return GeocacheImportResult(
            imported = 0,
            updated = 0,
            failed = 0,
            errors = listOf("Datei konnte nicht geöffnet werden"),
        )
    // use closes the stream even when the import throws; a null result from the import is reported
    // like an unopenable file.
    stream.use { importGeocachesFromStream(it, tripId) }
        ?: GeocacheImportResult(
            imported = 0,
            updated = 0,
            failed = 0,
            errors = listOf("Datei konnte nicht geöffnet werden"),
        )
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    // Any other exception, including parse errors, is turned into a result with zero counts, so
    // callers never see a throw; a cancellation still reaches the cancelled caller.
    GeocacheImportResult(
        imported = 0,
        updated = 0,
        failed = 0,
        errors = listOf(e.message ?: "Unbekannter Fehler"),
    )
}
