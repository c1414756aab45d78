/*
 * Room row for a place visited during a stage. The place type is stored as its API string and the
 * price as a nullable integer, and two computed properties turn them back into enums. Deleting the
 * parent stage row also deletes its places through the cascading foreign key.
 */
package com.jalvilor.android.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(
    tableName = "places",
    indices = [Index("stageId")],
    foreignKeys = [ForeignKey(entity = StageEntity::class, parentColumns = ["id"], childColumns = ["stageId"], onDelete = ForeignKey.CASCADE)]
)
data class PlaceEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val stageId: String,
    val name: String,
    val placeType: String = PlaceType.OTHER.toApiString(),
    val rating: Int = 3,
    val notes: String = "",
    val wouldReturn: Boolean? = null,
    val priceLevel: Int? = null,
    val latitude: Double,
    val longitude: Double,
    val address: String? = null,
    val visitDate: Long = System.currentTimeMillis(),
    val photoAssetIdsJson: String = "[]",
    val createdAt: Long = System.currentTimeMillis()
) {
    /**
     * Unknown strings fall back to OTHER rather than failing.
     */
    val type: PlaceType get() = PlaceType.fromString(placeType)
    /**
     * Null or any value outside 1 to 4, such as 0, gives null.
     */
    val price: PriceLevel? get() = PriceLevel.fromValue(priceLevel)
}
