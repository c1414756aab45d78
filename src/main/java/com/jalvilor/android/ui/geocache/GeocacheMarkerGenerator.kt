/*
 * Draws Android Bitmap marker images for geocaches and serves them through a memory cache and then
 * a disk cache, keyed on every geocache field the drawing reads. getMarkerBitmap builds the key
 * and returns a cached bitmap when one is found. Otherwise it calls generateMarker, which sizes
 * the canvas from screen density and estimated duration. It then paints, in order, the rating
 * dots, the type-colored circle, a white type icon, optional main-target and favorite badges, and
 * equipment dots. New bitmaps go into the LRU map at once and are written as PNG on a background
 * thread. One process-wide instance comes from getInstance; its disk directory is set up lazily on
 * first use, and that setup removes sibling directories left by other cache versions.
 */
package com.jalvilor.android.ui.geocache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.LruCache
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.drawable.toBitmap
import com.jalvilor.android.data.local.entity.GeocacheType
import com.jalvilor.android.domain.model.Geocache
import com.jalvilor.android.ui.theme.fernwehAccent
import com.jalvilor.android.ui.theme.fernwehPrimary
import java.io.File
import java.io.FileOutputStream
import kotlin.math.cos
import kotlin.math.sin
import androidx.compose.ui.graphics.Color as ComposeColor

/**
 * Generates rich geocache marker bitmaps.
 * 
 * Features:
 * - Two-level caching (memory + disk)
 * - Terrain/difficulty dot visualizations
 * - Geocache type icons
 * - Main target and favorite indicators
 * - Duration-based circle size
 */
class GeocacheMarkerGenerator private constructor(
    private val context: Context
) {
    companion object {
        /**
         * LruCache's default sizeOf counts each entry as 1, so this caps the map at 200 bitmaps
         * whatever their byte size.
         */
        private const val MEMORY_CACHE_SIZE = 200
        private const val DISK_CACHE_DIR = "geocache_markers"
        /**
         * Names the disk subdirectory v1. Raising it makes diskCacheDir delete the other vN
         * directories on first access; otherwise PNGs drawn by earlier drawing code keep being
         * served from disk.
         */
        private const val CACHE_VERSION = 1  // Increment to invalidate all cached markers
        
        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second null check inside synchronized stops two threads from each creating one.
         */
        @Volatile
        private var instance: GeocacheMarkerGenerator? = null
        
        fun getInstance(context: Context): GeocacheMarkerGenerator {
            return instance ?: synchronized(this) {
                // Only the application context is kept, so the singleton holds no reference to a
                // caller's Activity or other short-lived context.
                instance ?: GeocacheMarkerGenerator(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
    
    // LRU memory cache: evicts least recently used bitmaps.
    private val memoryCache = object : LruCache<String, Bitmap>(MEMORY_CACHE_SIZE) {}
    
    // Disk cache directory with version subdirectory
    private val diskCacheDir: File by lazy {
        // Lazy, so the directory is created and old versions are swept only when the disk cache is
        // first touched, on whichever thread does that.
        val dir = File(context.cacheDir, "$DISK_CACHE_DIR/v$CACHE_VERSION").apply { mkdirs() }
        
        // Clean up old version directories (prefixed with "v" but not current version)
        dir.parentFile?.listFiles()?.forEach { file ->
            if (file.isDirectory && file.name.startsWith("v") && file.name != "v$CACHE_VERSION") {
                // Any other directory under geocache_markers whose name starts with v is removed,
                // so nothing else should be stored there under such a name.
                file.deleteRecursively()
            }
        }
        dir
    }
    
    /**
     * Pixels per dp, read once at construction; every dp size below is multiplied by it.
     */
    private val density: Float = context.resources.displayMetrics.density
    
    // === Cache Key Generation ===
    
    private fun cacheKey(geocache: Geocache): String {
        // Lists every input generateMarker reads, so equal keys draw equal bitmaps. For example, a
        // TRADITIONAL main target that is not a favorite, with difficulty 2.5, terrain 1, two
        // equipment items and 30 minutes, gives TRADITIONAL-1-0-2.5-1.0-2-30. The key is also the
        // PNG file name. %.1f follows the default locale, so the decimal mark can be a comma.
        return listOf(
            geocache.type.name,
            if (geocache.isMainTarget) "1" else "0",
            if (geocache.isFavorite) "1" else "0",
            "%.1f".format(geocache.difficulty),
            "%.1f".format(geocache.terrain),
            geocache.requiredEquipment.size.toString(),
            (geocache.estimatedMinutes?.toString() ?: "notime")
        ).joinToString("-")
    }
    
    private fun diskCacheFile(key: String): File = File(diskCacheDir, "$key.png")
    
    // === Public API ===
    
    /**
     * Get or generate a marker bitmap for the given geocache.
     * Uses memory cache first, then disk cache, then generates.
     */
    fun getMarkerBitmap(geocache: Geocache): Bitmap {
        val key = cacheKey(geocache)
        
        // 1. Check memory cache
        memoryCache.get(key)?.let { return it }
        
        // 2. Check disk cache
        val diskFile = diskCacheFile(key)
        // A file that exists but does not decode yields null and falls through to regeneration,
        // whose background write then overwrites it.
        if (diskFile.exists()) {
            BitmapFactory.decodeFile(diskFile.absolutePath)?.let { bitmap ->
                memoryCache.put(key, bitmap)
                return bitmap
            }
        }
        
        // 3. Generate new marker
        val bitmap = generateMarker(geocache)
        
        // 4. Cache in memory
        memoryCache.put(key, bitmap)
        
        // 5. Cache on disk (async)
        Thread {
            // Runs on a new plain thread for each generated marker. It compresses the same bitmap
            // object that is cached in memory and returned, so recycling that bitmap would break
            // both. Any failure is dropped, and the marker is simply regenerated on a later miss.
            try {
                FileOutputStream(diskFile).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
            } catch (_: Exception) { /* disk write failure is non-critical */ }
        }.start()
        
        return bitmap
    }
    
    /**
     * Clear all cached markers (memory and disk)
     */
    fun clearCache() {
        memoryCache.evictAll()
        // Reading diskCacheDir here runs its lazy setup if that has not happened yet. Only files
        // directly inside the current version directory are deleted.
        diskCacheDir.listFiles()?.forEach { it.delete() }
    }
    
    /**
     * Clear only memory cache
     */
    fun clearMemoryCache() {
        // Disk PNGs remain, so the next request for a key reloads from disk instead of redrawing.
        memoryCache.evictAll()
    }
    
    // === Size Calculation ===
    
    private fun circleSizeDp(duration: Int?): Float = when {
        // Duration in minutes picks the diameter in dp: null or under 15 gives 32, 15–44 gives 36,
        // 45–89 gives 40, and 90 or more gives 44. For example, 30 minutes gives 36 dp.
        duration == null || duration < 15 -> 32f
        duration < 45 -> 36f
        duration < 90 -> 40f
        else -> 44f
    }
    
    // === Marker Generation ===
    
    private fun generateMarker(geocache: Geocache): Bitmap {
        val baseCircleSizeDp = circleSizeDp(geocache.estimatedMinutes)
        // Worked example for the sizes below: density 2 and 30 minutes give a 36 dp circle of 72
        // px, so r = 36 px.
        val circleSizePx = baseCircleSizeDp * density
        val hasEquipment = geocache.requiredEquipment.isNotEmpty()
        val equipmentCount = geocache.requiredEquipment.size
        val hasBadges = geocache.isMainTarget || geocache.isFavorite

        // === Calculate dimensions ===
        val dotSize = 4f * density
        // Distance from the circle center to the rating dot centers, the same formula the dot
        // helpers use: 36 + 4 + 8 = 48 px in the example.
        val dotOrbitRadius = circleSizePx / 2 + dotSize / 2 + 4f * density
        val badgeSize = 14f * density
        // Badge centers sit 10 dp beyond the circle edge: 36 + 8 + 8 + 4 = 56 px in the example.
        val badgeOrbitRadius = circleSizePx / 2 + 4f * density + 4f * density + 2f * density
        val horizontalPadding = 8f * density
        // 0.82 is about cos 35°, the horizontal share of a badge placed 35° below the horizontal:
        // (56 + 14) × 0.82 ≈ 57.4 px.
        val extraHorizontalSpace = if (hasBadges) (badgeOrbitRadius + badgeSize / 2) * 0.82f else dotOrbitRadius
        // max(48 × 2 + 72, 57.4 × 2) + 16 = 184 px in the example, with or without badges.
        val totalWidthPx = maxOf(dotOrbitRadius * 2 + circleSizePx, extraHorizontalSpace * 2) + horizontalPadding

        val equipmentHeight = if (hasEquipment) 10f * density else 0f
        val badgeSpace = if (hasBadges) 8f * density else 0f
        // Circle plus an 8 dp margin, plus 10 dp for equipment dots and 8 dp for badges when
        // present: 72 + 16 + 20 + 16 = 124 px with both. The fraction is truncated by toInt.
        val totalHeightPx = (circleSizePx + 8f * density + equipmentHeight + badgeSpace).toInt()

        // A new ARGB_8888 bitmap starts fully transparent, so only the drawn shapes show.
        val bitmap = Bitmap.createBitmap(totalWidthPx.toInt(), totalHeightPx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Circle center in canvas
        val circleLeft = (totalWidthPx - circleSizePx) / 2
        // Half of the 8 dp vertical margin goes above the circle, so cy = 8 + 36 = 44 px in the
        // example.
        val circleTop = 8f * density / 2
        val circleRect = RectF(circleLeft, circleTop, circleLeft + circleSizePx, circleTop + circleSizePx)

        val cx = circleRect.centerX()
        val cy = circleRect.centerY()
        val r = circleSizePx / 2

        // 1. Draw difficulty dots (white, left side)
        drawDifficultyDots(canvas, geocache.difficulty, cx, cy, r, dotSize)

        // 2. Draw terrain dots (white, right side)
        drawTerrainDots(canvas, geocache.terrain, cx, cy, r, dotSize)
        
        // Main circle
        val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = geocache.type.colorInt
            style = Paint.Style.FILL
            // A 30%-black shadow shifted 1 dp downward; the margin around the circle leaves room
            // for it.
            setShadowLayer(3f * density, 0f, 1f * density, ComposeColor(0f, 0f, 0f, 0.3f).toArgb())
        }
        // The dots were drawn first, so this circle and its shadow paint over anything they
        // overlap.
        canvas.drawCircle(cx, cy, r, circlePaint)
        
        // === Draw icon inside circle ===
        drawTypeIcon(canvas, geocache.type, circleRect, circleSizePx)
        
        // === Draw indicators outside circle ===
        // 5. Main target star (bottom-right)
        if (geocache.isMainTarget) {
            // Drawn after the circle, so badges lie on top of its edge and shadow.
            drawMainTargetBadge(canvas, circleRect, badgeSize, badgeOrbitRadius)
        }
        
        // 6. Favorite heart (bottom-left)
        if (geocache.isFavorite) {
            drawFavoriteBadge(canvas, circleRect, badgeSize, badgeOrbitRadius)
        }
        
        // 7. Equipment indicators (small dots below)
        if (hasEquipment) {
            // Row top sits 3 dp below the circle's bottom, inside the 10 dp reserved in
            // totalHeightPx.
            drawEquipmentDots(canvas, equipmentCount, totalWidthPx / 2f, circleRect.bottom + 3f * density, dotSize)
        }

        return bitmap
    }
    
    // === Drawing Helpers ===

    /**
     * Draw difficulty rating as white dots on the left side, just outside the circle edge.
     */
    private fun drawDifficultyDots(canvas: Canvas, rating: Double, cx: Float, cy: Float, r: Float, dotSize: Float) {
        // toInt truncates, and the fractional part decides the half dot. A rating of 2.5 gives
        // full, full, half, hollow, hollow. A rating of 5 or more fills all five dots, and a
        // fraction below 0.5 is drawn as hollow.
        val fullDots = rating.toInt()
        val hasHalf = (rating % 1.0) >= 0.5
        val totalDots = 5
        // Same orbit as dotOrbitRadius in generateMarker, which sized the bitmap around it.
        val dotRadius = r + dotSize / 2 + 4f * density
        // Arc from ~200° to ~160° (left side, centered at 180°)
        val startAngle = Math.toRadians(200.0)
        val endAngle = Math.toRadians(160.0)
        // Step is −10°, so the dots sit at 200°, 190°, 180°, 170° and 160°. With the Y flip below,
        // i = 0 is the lowest dot and filling climbs upward.
        val step = (endAngle - startAngle) / (totalDots - 1)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        for (i in 0 until totalDots) {
            val angle = startAngle + i * step
            val dotX = cx + dotRadius * cos(angle).toFloat()
            val dotY = cy - dotRadius * sin(angle).toFloat() // flip Y: canvas Y-down, math Y-up

            when {
                i < fullDots -> {
                    paint.color = Color.WHITE
                    paint.style = Paint.Style.FILL
                    canvas.drawCircle(dotX, dotY, dotSize / 2, paint)
                }
                i == fullDots && hasHalf -> {
                    // Half dot: left half filled, right half hollow
                    paint.color = Color.argb(128, 255, 255, 255)
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = 1f * density
                    // Radius is reduced by half of the 1 dp stroke, so the ring's outer edge
                    // matches a full dot's radius.
                    canvas.drawCircle(dotX, dotY, dotSize / 2 - 0.5f * density, paint)
                    canvas.save()
                    // Keeps only the left half of the filled dot; save and restore limit the clip
                    // to this one fill.
                    canvas.clipRect(dotX - dotSize, dotY - dotSize, dotX, dotY + dotSize)
                    paint.color = Color.WHITE
                    paint.style = Paint.Style.FILL
                    canvas.drawCircle(dotX, dotY, dotSize / 2, paint)
                    canvas.restore()
                }
                else -> {
                    paint.color = Color.argb(102, 255, 255, 255)
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = 1f * density
                    canvas.drawCircle(dotX, dotY, dotSize / 2 - 0.5f * density, paint)
                }
            }
        }
    }

    /**
     * Draw terrain rating as white dots on the right side, just outside the circle edge.
     */
    private fun drawTerrainDots(canvas: Canvas, rating: Double, cx: Float, cy: Float, r: Float, dotSize: Float) {
        // Same rating rules as drawDifficultyDots, mirrored to the right side.
        val fullDots = rating.toInt()
        val hasHalf = (rating % 1.0) >= 0.5
        val totalDots = 5
        val dotRadius = r + dotSize / 2 + 4f * density
        // Arc from ~-20° to ~20° (right side, centered at 0°)
        val startAngle = Math.toRadians(-20.0)
        val endAngle = Math.toRadians(20.0)
        // Step is +10°, giving −20°, −10°, 0°, 10° and 20°, again lowest dot first.
        val step = (endAngle - startAngle) / (totalDots - 1)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        for (i in 0 until totalDots) {
            val angle = startAngle + i * step
            val dotX = cx + dotRadius * cos(angle).toFloat()
            val dotY = cy - dotRadius * sin(angle).toFloat()

            when {
                i < fullDots -> {
                    paint.color = Color.WHITE
                    paint.style = Paint.Style.FILL
                    canvas.drawCircle(dotX, dotY, dotSize / 2, paint)
                }
                i == fullDots && hasHalf -> {
                    paint.color = Color.argb(128, 255, 255, 255)
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = 1f * density
                    canvas.drawCircle(dotX, dotY, dotSize / 2 - 0.5f * density, paint)
                    canvas.save()
                    // Fills the right half here, mirroring the left-half fill on the difficulty
                    // side.
                    canvas.clipRect(dotX, dotY - dotSize, dotX + dotSize, dotY + dotSize)
                    paint.color = Color.WHITE
                    paint.style = Paint.Style.FILL
                    canvas.drawCircle(dotX, dotY, dotSize / 2, paint)
                    canvas.restore()
                }
                else -> {
                    paint.color = Color.argb(102, 255, 255, 255)
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = 1f * density
                    canvas.drawCircle(dotX, dotY, dotSize / 2 - 0.5f * density, paint)
                }
            }
        }
    }
    
    private fun drawEquipmentDots(canvas: Canvas, count: Int, centerX: Float, y: Float, dotSize: Float) {
        // At most five dots are drawn however many items are required. For example, three items at
        // density 2 span 3 × 8 + 2 × 6 = 36 px, starting 18 px left of centerX.
        val displayCount = minOf(count, 5)
        val spacing = 3f * density
        val totalWidth = displayCount * dotSize + (displayCount - 1) * spacing
        var startX = centerX - totalWidth / 2
        
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = fernwehAccent.toArgb()
            style = Paint.Style.FILL
        }
        
        for (i in 0 until displayCount) {
            canvas.drawCircle(startX + dotSize / 2, y + dotSize / 2, dotSize / 2, paint)
            startX += dotSize + spacing
        }
    }
    
    private fun drawMainTargetBadge(canvas: Canvas, circleRect: RectF, badgeSize: Float, badgeOrbitRadius: Float) {
        // Because Y is flipped, −35° lies to the right of and below the center, and an extra 4 dp
        // moves the badge further down. In the example, bx ≈ 92 + 45.9 and by ≈ 44 + 32.1 + 8 =
        // 84.1 px.
        val angle = Math.toRadians(-35.0)
        val bx = circleRect.centerX() + badgeOrbitRadius * cos(angle).toFloat()
        val by = circleRect.centerY() - badgeOrbitRadius * sin(angle).toFloat() + 4f * density
        
        // Background
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
            setShadowLayer(2f * density, 0f, 1f * density, Color.argb(51, 0, 0, 0))
        }
        canvas.drawCircle(bx, by, badgeSize / 2, bgPaint)
        
        // Star shape
        drawStar(canvas, bx, by, badgeSize * 0.35f, fernwehAccent.toArgb())
    }
    
    private fun drawFavoriteBadge(canvas: Canvas, circleRect: RectF, badgeSize: Float, badgeOrbitRadius: Float) {
        // 215° mirrors the star badge to the lower left.
        val angle = Math.toRadians(215.0)
        val bx = circleRect.centerX() + badgeOrbitRadius * cos(angle).toFloat()
        val by = circleRect.centerY() - badgeOrbitRadius * sin(angle).toFloat() + 4f * density
        
        // Background
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
            setShadowLayer(2f * density, 0f, 1f * density, Color.argb(51, 0, 0, 0))
        }
        canvas.drawCircle(bx, by, badgeSize / 2, bgPaint)
        
        // Heart shape
        drawHeart(canvas, bx, by, badgeSize * 0.35f, fernwehPrimary.toArgb())
    }
    
    private fun drawTypeIcon(canvas: Canvas, type: GeocacheType, circleRect: RectF, circleSize: Float) {
        // 44% of the diameter, truncated: 72 px gives 31 px.
        val iconSize = (circleSize * 0.44f).toInt()
        
        // Get the drawable and tint it white
        val drawable = getTypeIconDrawable(type)
        // If the drawable cannot be loaded, the marker is drawn without an icon.
        if (drawable != null) {
            drawable.setTint(Color.WHITE)
            val bitmap = drawable.toBitmap(iconSize, iconSize)
            val x = circleRect.centerX() - iconSize / 2
            val y = circleRect.centerY() - iconSize / 2
            canvas.drawBitmap(bitmap, x, y, null)
        }
    }
    
    private fun getTypeIconDrawable(type: GeocacheType): Drawable? {
        val iconRes = when (type) {
            // These are framework android.R icons, not the Material vectors the Compose UI uses.
            // OTHER shares TRADITIONAL's icon, and MEGA_EVENT and GIGA_EVENT share the star.
            GeocacheType.TRADITIONAL -> android.R.drawable.ic_menu_mylocation
            GeocacheType.MULTI -> android.R.drawable.ic_menu_sort_by_size
            GeocacheType.MYSTERY -> android.R.drawable.ic_menu_help
            GeocacheType.EARTHCACHE -> android.R.drawable.ic_menu_mapmode
            GeocacheType.LETTERBOX -> android.R.drawable.ic_dialog_email
            GeocacheType.EVENT -> android.R.drawable.ic_menu_my_calendar
            GeocacheType.CITO -> android.R.drawable.ic_menu_manage
            GeocacheType.MEGA_EVENT, GeocacheType.GIGA_EVENT -> android.R.drawable.btn_star_big_on
            GeocacheType.WEBCAM -> android.R.drawable.ic_menu_camera
            GeocacheType.VIRTUAL -> android.R.drawable.ic_menu_view
            GeocacheType.WHERIGO -> android.R.drawable.ic_menu_compass
            GeocacheType.COMMUNITY_EVENT -> android.R.drawable.ic_menu_myplaces
            GeocacheType.OTHER -> android.R.drawable.ic_menu_mylocation
        }
        return try {
            // mutate gives this drawable its own state, so setTint does not alter other users of
            // the same framework resource; any lookup exception becomes null.
            context.getDrawable(iconRes)?.mutate()
        } catch (e: Exception) {
            null
        }
    }
    
    private fun drawStar(canvas: Canvas, cx: Float, cy: Float, radius: Float, color: Int) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            style = Paint.Style.FILL
        }
        val path = Path()
        val outerRadius = radius
        val innerRadius = radius * 0.4f
        // Ten vertices 36° apart alternate between the outer radius and 40% of it. They start at
        // −90°, which is straight up because Y grows downward.
        val angleStep = 2 * Math.PI / 10
        
        for (i in 0 until 10) {
            val r = if (i % 2 == 0) outerRadius else innerRadius
            val angle = -Math.PI / 2 + i * angleStep
            val x = cx + (r * cos(angle)).toFloat()
            val y = cy + (r * sin(angle)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        canvas.drawPath(path, paint)
    }
    
    private fun drawHeart(canvas: Canvas, cx: Float, cy: Float, size: Float, color: Int) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            style = Paint.Style.FILL
        }
        val path = Path()
        
        // Simple heart shape using two cubic curves
        val w = size * 2
        val h = size * 1.8f
        
        path.moveTo(cx, cy + h * 0.35f)
        path.cubicTo(cx - w * 0.5f, cy - h * 0.1f, cx - w * 0.5f, cy - h * 0.4f, cx, cy - h * 0.15f)
        path.cubicTo(cx + w * 0.5f, cy - h * 0.4f, cx + w * 0.5f, cy - h * 0.1f, cx, cy + h * 0.35f)
        path.close()
        
        canvas.drawPath(path, paint)
    }
}

/**
 * Parst den Geocache-Typ-Farbwert zu einem Int für Canvas-Zeichenoperationen.
 */
val GeocacheType.colorInt: Int
    get() = Color.parseColor("#${colorHex}")
