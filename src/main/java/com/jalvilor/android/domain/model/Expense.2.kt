package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.ExpenseEntity
import com.jalvilor.android.data.local.entity.SplitType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import java.time.Instant

private val gson = Gson()

/**
 * Convert Entity to Domain model
 */
fun ExpenseEntity.toDomain(): Expense {
    // A null splitsJson yields an empty list, matching toEntity, which stores null whenever there
    // are no splits.
    val splitsList = splitsJson?.let {
        try {
            // Gson parses untyped JSON numbers as Double, which is why value and calculatedAmount
            // are read with as? Double below.
            val type = object : TypeToken<List<Map<String, Any?>>>() {}.type
            val parsed: List<Map<String, Any?>> = gson.fromJson(it, type)
            // A missing or mistyped field falls back to an empty string or zero instead of failing
            // the whole expense.
            parsed.map { splitMap ->
                ExpenseSplit(
                    participantId = splitMap["participantId"] as? String ?: "",
                    participantName = splitMap["participantName"] as? String ?: "",
                    splitType = SplitType.fromString(splitMap["splitType"] as? String),
                    value = BigDecimal.valueOf((splitMap["value"] as? Double) ?: 0.0),
                    calculatedAmount = BigDecimal.valueOf((splitMap["calculatedAmount"] as? Double) ?: 0.0)
                )
            }
        } catch (e: Exception) {
            // Malformed JSON drops every split but still returns the expense, so a stored expense
            // never fails to load.
            emptyList()
        }
    } ?: emptyList()

    return Expense(
        id = id,
        tripId = tripId,
        description = expenseDescription,
        category = expenseCategory,
        amount = BigDecimal.valueOf(amount),
        currencyCode = currencyCode,
        exchangeRate = BigDecimal.valueOf(exchangeRate),
        baseCurrencyCode = baseCurrencyCode,
        date = Instant.ofEpochMilli(date),
        splitType = expenseSplitType,
        splits = splitsList,
        paidById = paidById,
        receiptPhotoAssetId = receiptPhotoAssetId,
        latitude = latitude,
        longitude = longitude,
        locationName = locationName,
        notes = notes,
        isPaid = isPaid,
        linkedEntryId = linkedEntryId,
        linkedPlannedItemId = linkedPlannedItemId,
        markedForDeletion = markedForDeletion,
        syncStatus = status,
        createdAt = Instant.ofEpochMilli(createdAt),
        modifiedAt = Instant.ofEpochMilli(modifiedAt)
    )
}

/**
 * Convert Domain model to Entity
 */
fun Expense.toEntity(): ExpenseEntity {
    val splitsJson = if (splits.isNotEmpty()) {
        // BigDecimal values pass through Double here, so digits beyond double precision are lost
        // on the round trip.
        gson.toJson(splits.map { split ->
            mapOf(
                "participantId" to split.participantId,
                "participantName" to split.participantName,
                "splitType" to split.splitType.toApiString(),
                "value" to split.value.toDouble(),
                "calculatedAmount" to split.calculatedAmount.toDouble()
            )
        })
    } else null

    return ExpenseEntity(
        id = id,
        tripId = tripId,
        description = description,
        category = category.toApiString(),
        amount = amount.toDouble(),
        currencyCode = currencyCode,
        exchangeRate = exchangeRate.toDouble(),
        baseCurrencyCode = baseCurrencyCode,
        date = date.toEpochMilli(),
        splitType = splitType.toApiString(),
        splitsJson = splitsJson,
        paidById = paidById,
        receiptPhotoAssetId = receiptPhotoAssetId,
        latitude = latitude,
        longitude = longitude,
        locationName = locationName,
        notes = notes,
        isPaid = isPaid,
        linkedEntryId = linkedEntryId,
        linkedPlannedItemId = linkedPlannedItemId,
        markedForDeletion = markedForDeletion,
        syncStatus = syncStatus.toApiString(),
        createdAt = createdAt.toEpochMilli(),
        modifiedAt = modifiedAt.toEpochMilli()
    )
}
