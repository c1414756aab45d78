/*
 * Maps each GeocacheType to a Compose color and a Material icon, and each GeocacheSize to a
 * Material icon, for the UI's type and size displays. Each mapping is a `when` used as an
 * expression with no else branch, so it must cover every enum constant. Adding a constant to
 * either enum will not compile until it gets a branch in each mapping here.
 */
package com.jalvilor.android.ui.geocache

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AllInbox
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.CropSquare
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.Mail
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Park
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Polyline
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

import com.jalvilor.android.data.local.entity.GeocacheSize
import com.jalvilor.android.data.local.entity.GeocacheType

/** Farbe je Geocache-Typ */
val GeocacheType.color: Color
    get() = when (this) {
        GeocacheType.TRADITIONAL -> Color(0xFF22C55E)
        GeocacheType.MULTI -> Color(0xFFF59E0B)
        GeocacheType.MYSTERY -> Color(0xFF3B82F6)
        GeocacheType.EARTHCACHE -> Color(0xFF84CC16)
        GeocacheType.LETTERBOX -> Color(0xFF8B5CF6)
        // EVENT, MEGA_EVENT, GIGA_EVENT and COMMUNITY_EVENT all use this same pink, so in this
        // color those event kinds can be told apart only by their icon.
        GeocacheType.EVENT -> Color(0xFFEC4899)
        GeocacheType.CITO -> Color(0xFF14B8A6)
        GeocacheType.MEGA_EVENT -> Color(0xFFEC4899)
        GeocacheType.GIGA_EVENT -> Color(0xFFEC4899)
        // WEBCAM and VIRTUAL share this slate color.
        GeocacheType.WEBCAM -> Color(0xFF64748B)
        GeocacheType.VIRTUAL -> Color(0xFF64748B)
        GeocacheType.WHERIGO -> Color(0xFF6366F1)
        GeocacheType.COMMUNITY_EVENT -> Color(0xFFEC4899)
        // Canvas markers take their fill from colorInt, which parses colorHex rather than reading
        // this property.
        GeocacheType.OTHER -> Color(0xFF94A3B8)
    }

/** Material-Icon-Vector für die Geocache-Typ-Anzeige */
val GeocacheType.iconVector: ImageVector
    get() = when (this) {
        GeocacheType.TRADITIONAL -> Icons.Default.Place
        GeocacheType.MULTI -> Icons.Default.Polyline
        GeocacheType.MYSTERY -> Icons.Default.Help
        GeocacheType.EARTHCACHE -> Icons.Default.Public
        GeocacheType.LETTERBOX -> Icons.Default.Mail
        GeocacheType.EVENT -> Icons.Default.Event
        GeocacheType.CITO -> Icons.Default.Park
        GeocacheType.MEGA_EVENT -> Icons.Default.Star
        GeocacheType.GIGA_EVENT -> Icons.Default.AutoAwesome
        GeocacheType.WEBCAM -> Icons.Default.Videocam
        GeocacheType.VIRTUAL -> Icons.Default.Visibility
        GeocacheType.WHERIGO -> Icons.Default.MyLocation
        GeocacheType.COMMUNITY_EVENT -> Icons.Default.Groups
        // OTHER reuses TRADITIONAL's Place icon, so the two differ here only by color.
        GeocacheType.OTHER -> Icons.Default.Place
    }

/** Material-Icon-Vector für Geocache-Größen-Anzeige */
val GeocacheSize.iconVector: ImageVector
    get() = when (this) {
        GeocacheSize.MICRO -> Icons.Default.Circle
        GeocacheSize.SMALL -> Icons.Default.CheckBoxOutlineBlank
        GeocacheSize.REGULAR -> Icons.Default.CropSquare
        GeocacheSize.LARGE -> Icons.Default.AllInbox
        GeocacheSize.VIRTUAL -> Icons.Default.Cloud
        GeocacheSize.NOT_CHOSEN -> Icons.Default.Help
        // NOT_CHOSEN and OTHER both fall back to the Help icon.
        GeocacheSize.OTHER -> Icons.Default.Help
    }
