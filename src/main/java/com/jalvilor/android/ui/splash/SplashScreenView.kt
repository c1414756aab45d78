/*
 * Shows an animated splash screen, then hands control back through the onComplete callback. One
 * coroutine flips four boolean flags in a timed sequence. Each flag drives an animated float that
 * fades or scales one element, so the logo, title, subtitle and loading dots appear in stages.
 * About 1.7 seconds after the screen enters composition, onComplete runs. The dots run their own
 * endless staggered pulse, and the parent only fades the whole row in.
 */
package com.jalvilor.android.ui.splash

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalvilor.android.R
import com.jalvilor.android.ui.theme.FernwehCream
import com.jalvilor.android.ui.theme.FernwehDarkBg
import com.jalvilor.android.ui.theme.FernwehPrimary
import com.jalvilor.android.ui.theme.Spacing
import kotlinx.coroutines.delay

@Composable
fun SplashScreenView(onComplete: () -> Unit) {
    // All flags start false, so the first frame draws every element at its hidden value; flipping
    // a flag to true in the effect below is what starts its animation.
    var showLogo by remember { mutableStateOf(false) }
    var showTitle by remember { mutableStateOf(false) }
    var showSubtitle by remember { mutableStateOf(false) }
    var showDots by remember { mutableStateOf(false) }

    // Scale springs from 0.8 to 1 and is applied at draw time, so the 140 dp slot keeps its size
    // and nothing around the logo shifts while it grows.
    val logoScale by animateFloatAsState(
        targetValue = if (showLogo) 1f else 0.8f,
        animationSpec = spring(dampingRatio = 0.7f, stiffness = 300f),
        label = "logoScale",
    )
    val logoAlpha by animateFloatAsState(
        targetValue = if (showLogo) 1f else 0f,
        animationSpec = tween(durationMillis = 600),
        label = "logoAlpha",
    )
    val titleAlpha by animateFloatAsState(
        targetValue = if (showTitle) 1f else 0f,
        animationSpec = spring(dampingRatio = 0.8f, stiffness = 200f),
        label = "titleAlpha",
    )
    val subtitleAlpha by animateFloatAsState(
        targetValue = if (showSubtitle) 1f else 0f,
        animationSpec = spring(dampingRatio = 0.8f, stiffness = 200f),
        label = "subtitleAlpha",
    )
    val dotsAlpha by animateFloatAsState(
        targetValue = if (showDots) 1f else 0f,
        animationSpec = tween(durationMillis = 400),
        label = "dotsAlpha",
    )

    // Keyed on Unit, so the sequence runs once per entry into composition and not on
    // recomposition. Trace: logo at 0 ms, title at 300 ms, subtitle and dots together at 600 ms,
    // onComplete at 1700 ms. If the screen leaves composition earlier, the coroutine is cancelled
    // and onComplete never runs.
    LaunchedEffect(Unit) {
        showLogo = true
        delay(300)
        showTitle = true
        delay(300)
        showSubtitle = true
        showDots = true
        delay(1100)
        onComplete()
    }

    // The gradient spans the Box height, from the primary colour at 80% alpha at the top to the
    // fully opaque dark background at the bottom.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        FernwehPrimary.copy(alpha = 0.8f),
                        FernwehDarkBg.copy(alpha = 0.9f),
                        FernwehDarkBg,
                    ),
                ),
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = Spacing.xxl),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // The two weight(1f) spacers split the leftover height equally, so the logo group is
            // centred in the space above the dots rather than on the whole screen. Because the
            // weights take all free space, Arrangement.Center has nothing left to distribute.
            Spacer(modifier = Modifier.weight(1f))

            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(Spacing.xl),
            ) {
                // Alpha is set through graphicsLayer, so the fade changes only drawing and not the
                // measured size.
                Image(
                    painter = painterResource(id = R.drawable.splash_logo),
                    contentDescription = "JalviLor Logo",
                    modifier = Modifier
                        .size(140.dp)
                        .scale(logoScale)
                        .graphicsLayer { alpha = logoAlpha },
                )

                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(Spacing.sm),
                ) {
                    Text(
                        text = "JalviLor",
                        modifier = Modifier.graphicsLayer { alpha = titleAlpha },
                        fontSize = 42.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.White,
                        textAlign = TextAlign.Center,
                    )

                    Text(
                        text = "DEIN REISETAGEBUCH",
                        modifier = Modifier.graphicsLayer { alpha = subtitleAlpha },
                        fontSize = 14.sp,
                        color = FernwehCream.copy(alpha = 0.7f),
                        letterSpacing = 2.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    )
                }
            }

            // Pushes the dots to the bottom of the column, where their padding holds them 60 dp
            // above the edge.
            Spacer(modifier = Modifier.weight(1f))

            // Loading dots
            AnimatedLoadingDots(
                modifier = Modifier.padding(bottom = 60.dp).graphicsLayer { alpha = dotsAlpha },
            )
        }
    }
}

/**
 * Each of the three dots runs two infinite animations with identical timing: scale goes from 0.5
 * to 1 and alpha from 0.3 to 1 over 600 ms, then back over another 600 ms, a 1200 ms cycle. The
 * start offset is index times 200 ms (dot 0 at 0, dot 1 at 200, dot 2 at 400), which produces a
 * travelling wave.
 */
@Composable
private fun AnimatedLoadingDots(modifier: Modifier = Modifier) {
    val infiniteTransition = rememberInfiniteTransition(label = "dots")

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The loop count is fixed at three, so the animations created inside it keep the same
        // order across recompositions.
        repeat(3) { index ->
            val scale by infiniteTransition.animateFloat(
                initialValue = 0.5f,
                targetValue = 1.0f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 600, easing = EaseInOut),
                    repeatMode = RepeatMode.Reverse,
                    initialStartOffset = StartOffset(index * 200),
                ),
                label = "dotScale$index",
            )
            val alpha by infiniteTransition.animateFloat(
                initialValue = 0.3f,
                targetValue = 1.0f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 600, easing = EaseInOut),
                    repeatMode = RepeatMode.Reverse,
                    initialStartOffset = StartOffset(index * 200),
                ),
                label = "dotAlpha$index",
            )
            // Size comes before scale, so each dot keeps an 8 dp layout slot and the row spacing
            // stays constant while the dot shrinks on screen; clip comes before background, so the
            // fill is drawn as a circle.
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .scale(scale)
                    .graphicsLayer { this.alpha = alpha }
                    .clip(CircleShape)
                    .background(FernwehPrimary),
            )
        }
    }
}
