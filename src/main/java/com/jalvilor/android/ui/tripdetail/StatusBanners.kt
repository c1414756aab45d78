/*
 * Renders a one-row status banner for a trip detail screen and picks it by the trip's phase.
 * TripPhaseBanner reads the phase and, for planning and active trips, a derived day count from
 * Trip. It then hands only the matching callbacks to one of four public banners. Each banner is
 * drawn inside the private BannerContainer, which supplies the full-width rounded gradient
 * background and padding, while the banner supplies a color pair and the row content. The banners
 * keep no state of their own, and button taps are forwarded to the caller's lambdas.
 */
package com.jalvilor.android.ui.tripdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlightTakeoff
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvilor.android.data.local.entity.TripPhase
import com.jalvilor.android.domain.model.Trip
import com.jalvilor.android.ui.component.GlassButton
import com.jalvilor.android.ui.component.GlassButtonStyle
import com.jalvilor.android.ui.theme.FernwehAccent
import com.jalvilor.android.ui.theme.FernwehCream
import com.jalvilor.android.ui.theme.FernwehPrimary
import com.jalvilor.android.ui.theme.Radius
import com.jalvilor.android.ui.theme.Spacing
import com.jalvilor.android.ui.theme.SyncSuccess

/**
 * Phase-specific status banners for a trip
 * (Planning → Active → Paused → Completed)
 */

/**
 * Trip Phase Banner (Status-basiert)
 */
@Composable
fun TripPhaseBanner(
    trip: Trip,
    onStartTripClick: () -> Unit,
    onEndTripClick: () -> Unit,
    onPauseClick: () -> Unit,
    onResumeClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the callbacks relevant to the current phase reach the chosen banner. For example, a
    // PAUSED trip wires onResumeClick alone, so onStartTripClick, onEndTripClick and onPauseClick
    // go unused there. The when is a statement, so a phase value outside these four branches would
    // render no banner.
    when (trip.phase) {
        TripPhase.PLANNING -> {
            // getDaysUntilStart's Int is passed straight through, and PlanningTripBanner turns it
            // into wording.
            PlanningTripBanner(
                daysUntilStart = trip.getDaysUntilStart(),
                onStartNowClick = onStartTripClick,
                modifier = modifier
            )
        }
        TripPhase.ACTIVE -> {
            // The day comes from getCurrentDayNumber and is printed unchanged after "Tag", e.g. 3
            // becomes "Tag 3".
            ActiveTripBanner(
                dayNumber = trip.getCurrentDayNumber(),
                onEndTripClick = onEndTripClick,
                onPauseClick = onPauseClick,
                modifier = modifier
            )
        }
        TripPhase.PAUSED -> {
            PausedTripBanner(
                onResumeClick = onResumeClick,
                modifier = modifier
            )
        }
        TripPhase.COMPLETED -> {
            // The completed banner takes no callbacks, so no action is offered in this phase.
            CompletedTripBanner(modifier = modifier)
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// PHASE-SPECIFIC BANNERS
// ─────────────────────────────────────────────────────────────────────────────

/**
 * Planning Phase Banner
 */
@Composable
fun PlanningTripBanner(
    daysUntilStart: Int,
    onStartNowClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Every banner follows the same gradient pattern: one theme color fading from 30 % to 10 %
    // alpha left to right, here the primary color for planning.
    BannerContainer(
        gradientColors = listOf(
            FernwehPrimary.copy(alpha = 0.3f),
            FernwehPrimary.copy(alpha = 0.1f)
        ),
        modifier = modifier
    ) {
        // SpaceBetween pushes the label group to the start edge and the action button to the end
        // edge, whatever the label width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Default.Schedule,
                    null,
                    modifier = Modifier.size(24.dp),
                    tint = FernwehCream
                )
                Spacer(Modifier.width(Spacing.md))
                Column {
                    Text(
                        "In Planung",
                        color = FernwehCream,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall
                    )
                    Text(
                        when {
                            daysUntilStart == 0 -> "Startet heute"
                            daysUntilStart == 1 -> "Startet morgen"
                            else -> "Noch $daysUntilStart Tage"
                        },
                        color = FernwehCream.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Accent style marks this as the main action; tapping only invokes onStartNowClick, so
            // changing the phase is left to the caller.
            GlassButton(
                text = "Jetzt starten",
                onClick = onStartNowClick,
                style = GlassButtonStyle.Accent,
                leadingIcon = { StatusBannerPlayIcon() }
            )
        }
    }
}

/**
 * Active Phase Banner
 */
@Composable
fun ActiveTripBanner(
    dayNumber: Int,
    onEndTripClick: () -> Unit,
    onPauseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    BannerContainer(
        gradientColors = listOf(
            SyncSuccess.copy(alpha = 0.3f),
            SyncSuccess.copy(alpha = 0.1f)
        ),
        modifier = modifier
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Unlike the planning icon, which is tinted cream, this icon takes the same
                // SyncSuccess color as the gradient.
                Icon(
                    Icons.Default.FlightTakeoff,
                    null,
                    modifier = Modifier.size(24.dp),
                    tint = SyncSuccess
                )
                Spacer(Modifier.width(Spacing.md))
                Column {
                    Text(
                        "Aktive Reise",
                        color = FernwehCream,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall
                    )
                    Text(
                        "Tag $dayNumber",
                        color = FernwehCream.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // This nested row keeps the pause and end buttons together as one end-aligned block,
            // spaced by Spacing.sm and aligned to the top rather than centered.
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                verticalAlignment = Alignment.Top
            ) {
                // Pause is an icon-only TextButton with no text label, while ending uses a labeled
                // secondary GlassButton with a 16 dp stop icon.
                TextButton(onClick = onPauseClick) {
                    StatusBannerPauseIcon()
                }
                GlassButton(
                    text = "Beenden",
                    onClick = onEndTripClick,
                    style = GlassButtonStyle.Secondary,
                    leadingIcon = {
                        Icon(Icons.Default.Stop, null, modifier = Modifier.size(16.dp))
                    }
                )
            }
        }
    }
}

/**
 * Paused Phase Banner
 */
@Composable
fun PausedTripBanner(
    onResumeClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    BannerContainer(
        gradientColors = listOf(
            FernwehAccent.copy(alpha = 0.3f),
            FernwehAccent.copy(alpha = 0.1f)
        ),
        modifier = modifier
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Default.Pause,
                    null,
                    modifier = Modifier.size(24.dp),
                    tint = FernwehAccent
                )
                Spacer(Modifier.width(Spacing.md))
                Column {
                    Text(
                        "Pausiert",
                        color = FernwehCream,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall
                    )
                    Text(
                        "Reise wird nicht aufgezeichnet",
                        color = FernwehCream.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Resume reuses the play icon and accent style of the planning start button, so both
            // actions that move a trip forward look alike.
            GlassButton(
                text = "Fortsetzen",
                onClick = onResumeClick,
                style = GlassButtonStyle.Accent,
                leadingIcon = { StatusBannerPlayIcon() }
            )
        }
    }
}

/**
 * Completed Phase Banner
 */
@Composable
fun CompletedTripBanner(
    modifier: Modifier = Modifier
) {
    // Completed uses the cream color at lower alpha, 15 % to 5 %, than the other phases, giving a
    // muted background, and leaves its whole content to StatusBannerCompletedRow.
    BannerContainer(
        gradientColors = listOf(
            FernwehCream.copy(alpha = 0.15f),
            FernwehCream.copy(alpha = 0.05f)
        ),
        modifier = modifier
    ) {
        StatusBannerCompletedRow()
    }
}

/**
 * Reusable Banner Container
 */
@Composable
private fun BannerContainer(
    gradientColors: List<Color>,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The caller's modifier comes first, so padding or offsets passed in apply outside the rounded
    // gradient. clip precedes background so the gradient gets the Radius.lg corners. padding
    // follows background so the gradient fills the padded area while the content is inset by
    // Spacing.lg.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.lg))
            .background(
                Brush.horizontalGradient(gradientColors)
            )
            .padding(Spacing.lg),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The content lambda is laid out inside this Row, and vertical centering applies to
        // whatever single child the banner passes in.
        content()
    }
}
