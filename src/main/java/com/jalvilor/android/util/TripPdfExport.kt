/*
 * Turns a trip and its days into a flat list of text lines and renders them as a PDF with
 * plainPdf. The lines are the name, the date range and a blank line, then for each day a header,
 * each entry's time and category, the entry text wrapped by wrapWords, and a blank line. The bytes
 * are written under filesDir/exports and shared through a FileProvider content URI with a read
 * grant, so the file must exist before the URI is handed out.
 */
package com.jalvilor.android.util

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.jalvilor.android.domain.model.Trip
import com.jalvilor.android.ui.tripdetail.DayWithEntries
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Writes the trip (name, dates, then each day with its entries' time, category and text) as a PDF
 * into the app's files and offers it through the share sheet.
 */
fun exportTripPdf(context: Context, trip: Trip, days: List<DayWithEntries>) {
    // The list always starts with three lines, so plainPdf gets at least one page even for a trip
    // with no days.
    val lines = mutableListOf(trip.name, trip.getDateRangeFormatted(), "")
    days.forEach { day ->
        lines += "Tag ${day.dayNumber} - ${day.date.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))}"
        day.entries.forEach { entry ->
            val time = entry.timestamp.atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm"))
            lines += "$time  ${entry.category.displayName}"
            // Each text line is wrapped separately. An empty text line produces no output, because
            // wrapWords("") returns an empty list.
            lines += entry.text.lines().flatMap(::wrapWords)
        }
        lines += ""
    }
    // The file is named by trip id, so exporting the same trip again overwrites the earlier PDF.
    val file = File(context.filesDir, "exports/${trip.id}.pdf")
    file.parentFile?.mkdirs()
    file.writeBytes(plainPdf(lines))
    // The authority must match a FileProvider declared with that name whose paths cover the
    // exports directory; otherwise getUriForFile throws.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    val send = Intent(Intent.ACTION_SEND)
        .setType("application/pdf")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // The new-task flag is needed when the context is not an Activity.
    context.startActivity(Intent.createChooser(send, trip.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Breaks a line at spaces into lines of at most 90 characters; only a longer word is cut. */
private fun wrapWords(line: String): List<String> {
    val wrapped = mutableListOf<String>()
    var current = ""
    // Words longer than 90 characters are cut into 90-character pieces before packing; a
    // 95-character word gives a piece of 90 and one of 5. Runs of spaces create empty pieces that
    // are dropped, so "a  b" becomes "a b".
    line.split(' ').flatMap { it.chunked(90) }.forEach { word ->
        current = when {
            current.isEmpty() -> word
            // The extra 1 counts the joining space, so a line of exactly 90 characters is still
            // allowed.
            current.length + 1 + word.length <= 90 -> "$current $word"
            else -> word.also { wrapped += current }
        }
    }
    // The last partly filled line is only added here, after the loop.
    if (current.isNotEmpty()) wrapped += current
    return wrapped
}

/**
 * A minimal PDF: A4 pages of 50 lines each in Helvetica (WinAnsi encoding), with its xref table.
 */
private fun plainPdf(lines: List<String>): ByteArray {
    // Windows-1252 is the byte form of WinAnsiEncoding. Characters it cannot map are replaced by
    // the encoder, usually with "?".
    val charset = charset("windows-1252")
    // Object numbers are list index plus one: 1 is the catalog, 2 is the page tree (filled in at
    // 372), and 3 is the font.
    val objects = mutableListOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"
    )
    // Each page adds its content stream and then its page object. The first page gets objects 4
    // and 5, and the second gets 6 and 7. The page's /Contents takes objects.size after the stream
    // is added, and the returned reference takes it after the page is added.
    val pages = lines.chunked(50).map { pageLines ->
        val text = pageLines.joinToString(" ") {
            "(" + it.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj T*"
        }
        // With 15 points of leading from a start at y=800, the 50th line's baseline lands at y=65
        // on the 842-point-high page.
        val stream = "BT /F1 11 Tf 15 TL 50 800 Td $text ET"
        // /Length counts encoded bytes, not characters, which is why the stream is encoded before
        // measuring.
        objects += "<< /Length ${stream.toByteArray(charset).size} >>\nstream\n$stream\nendstream"
        objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] " +
            "/Resources << /Font << /F1 3 0 R >> >> /Contents ${objects.size} 0 R >>"
        "${objects.size} 0 R"
    }
    // The page tree can only list its kids after every page object number is known.
    objects[1] = "<< /Type /Pages /Kids [${pages.joinToString(" ")}] /Count ${pages.size} >>"

    val out = ByteArrayOutputStream()
    out.write("%PDF-1.4\n".toByteArray(charset))
    // Each offset is taken before its object is written, so it points at the "N 0 obj" line, as
    // the xref table needs.
    val offsets = objects.mapIndexed { i, body ->
        out.size().also { out.write("${i + 1} 0 obj\n$body\nendobj\n".toByteArray(charset)) }
    }
    val xref = out.size()
    // The table counts one extra entry for the free object 0. Each entry is a 10-digit zero-padded
    // offset, and startxref gives the byte position of "xref".
    out.write(
        ("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n" +
            offsets.joinToString("") { "%010d 00000 n \n".format(it) } +
            "trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n").toByteArray(charset)
    )
    return out.toByteArray()
}
