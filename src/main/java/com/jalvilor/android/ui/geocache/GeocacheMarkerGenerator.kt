package com.jalvilor.android.ui.geocache

import android.graphics.Color

import com.jalvilor.android.data.local.entity.GeocacheType

/**
 * Parst den Geocache-Typ-Farbwert zu einem Int für Canvas-Zeichenoperationen.
 */
val GeocacheType.colorInt: Int
    get() = Color.parseColor("#${colorHex}")
