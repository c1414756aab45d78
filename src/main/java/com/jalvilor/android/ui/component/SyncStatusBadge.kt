/*
 * Shows a sync status as a small round badge. The status picks a theme colour and an icon; the
 * colour tints the icon and, at 20% alpha, fills the circle behind it. Only the uploading state
 * makes the icon spin.
 */
package com.jalvilor.android.ui.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDone
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.CloudQueue
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.ui.theme.syncFailed
import com.jalvilor.android.ui.theme.syncLocalOnly
import com.jalvilor.android.ui.theme.syncMetadataSynced
import com.jalvilor.android.ui.theme.syncPending
import com.jalvilor.android.ui.theme.syncSuccess
import com.jalvilor.android.ui.theme.syncUploading

/**
 * Sync Status Badge component
 * Shows visual indicator for current sync status
 */
@Composable
fun SyncStatusBadge(
    status: SyncStatus,
    modifier: Modifier = Modifier
) {
    // The when is used as an expression with no else branch, so every SyncStatus value needs its
    // own colour and icon pair here or the code will not compile.
    val (color, icon) = when (status) {
        SyncStatus.LOCAL_ONLY -> syncLocalOnly to Icons.Default.PhoneAndroid
        SyncStatus.PENDING -> syncPending to Icons.Default.Schedule
        SyncStatus.UPLOADING -> syncUploading to Icons.Default.CloudUpload
        SyncStatus.METADATA_SYNCED -> syncMetadataSynced to Icons.Default.CloudQueue
        SyncStatus.SYNCED -> syncSuccess to Icons.Default.CloudDone
        SyncStatus.FAILED -> syncFailed to Icons.Default.CloudOff
    }
    
    // Animate uploading state
    val infiniteTransition = rememberInfiniteTransition(label = "sync")
    // The transition is always created, whatever the status, so the calls stay the same when the
    // status changes. For UPLOADING the value goes from 0 to 360 degrees every 1000 ms at an even
    // speed, and Restart jumps back to 0, which looks the same as 360. For any other status both
    // ends are 0, so the icon stays upright.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = if (status == SyncStatus.UPLOADING) 360f else 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "rotation"
    )
    
    // The 24 dp circle holds the 16 dp icon, leaving 4 dp of tinted background on each side.
    Box(
        modifier = modifier
            .size(24.dp)
            .clip(CircleShape)
            .background(color.copy(alpha = 0.2f)),
        contentAlignment = Alignment.Center
    ) {
        // The rotation is read inside the graphicsLayer block, so only the icon turns and the
        // circle stays still. The status name is passed as the content description for
        // accessibility services.
        Icon(
            imageVector = icon,
            contentDescription = status.name,
            modifier = Modifier
                .size(16.dp)
                .graphicsLayer { rotationZ = rotation },
            tint = color
        )
    }
}
