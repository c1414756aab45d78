/*
 * The lower-case colour names the components import. They live in their own file because a
 * top-level fernwehCream next to FernwehCream in Color.kt would get the same JVM getter.
 */
package com.jalvilor.android.ui.theme

import androidx.compose.ui.graphics.Color

val fernwehPrimary = FernwehPrimary
val fernwehAccent = FernwehAccent
val fernwehAccentLight = Color(0xFFFBBF24)
val fernwehCream = FernwehCream

// Translucent cream over the dark background: a slightly lighter surface with a faint edge.
val glassBackground = FernwehCream.copy(alpha = 0.08f)
val glassBorder = FernwehCream.copy(alpha = 0.2f)

// Sync states, each in its own hue so the badges can be told apart on the dark background.
val syncLocalOnly = Color(0xFF9E9E9E)
val syncPending = Color(0xFFFFB74D)
val syncUploading = Color(0xFF64B5F6)
val syncMetadataSynced = Color(0xFF4DD0E1)
val syncSuccess = SyncSuccess
val syncFailed = FernwehError

// Entry categories, the same values as EntryCategory.colorHex.
val categoryMoment = Color(0xFF6366F1)
val categoryNature = Color(0xFF22C55E)
val categoryFood = Color(0xFFF59E0B)
val categoryPeople = Color(0xFFEC4899)
val categoryThought = Color(0xFF8B5CF6)
val categoryCulture = Color(0xFF0EA5E9)
val categoryAdventure = Color(0xFFEF4444)
val categoryRest = Color(0xFF64748B)
val categoryTransport = Color(0xFF14B8A6)
val categoryAccommodation = Color(0xFFA855F7)
val categoryStageMarker = Color(0xFFE57373)
val categoryTextBlock = Color(0xFFAED581)
