package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.ExpenseCategory
import com.jalvilor.android.data.local.entity.ExpenseEntity
import com.jalvilor.android.data.local.entity.SplitType
import com.jalvilor.android.data.local.entity.SyncStatus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import java.time.Instant

/**
 * Domain model for expenses
 */
data class Expense(
    val id: String,
    val tripId: String,
    val description: String,
    val category: ExpenseCategory = ExpenseCategory.OTHER,
    val amount: BigDecimal,
    val currencyCode: String,
    val exchangeRate: BigDecimal = BigDecimal.ONE,
    val baseCurrencyCode: String = "EUR",
    val date: Instant,
    val splitType: SplitType = SplitType.EQUAL,
    val splits: List<ExpenseSplit> = emptyList(),
    val paidById: String? = null,
    val paidByName: String? = null,
    val receiptPhotoAssetId: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val locationName: String? = null,
    val notes: String? = null,
    val isPaid: Boolean = true,
    val linkedEntryId: String? = null,
    val linkedPlannedItemId: String? = null,
    val markedForDeletion: Boolean = false,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val createdAt: Instant = Instant.now(),
    val modifiedAt: Instant = Instant.now()
) {
    /**
     * Recomputed on every read, e.g. 10.00 USD at rate 0.9 gives 9.000, since BigDecimal
     * multiplication adds the scales of both operands.
     */
    val amountInBaseCurrency: BigDecimal
        get() = amount.multiply(exchangeRate)

    /**
     * Prints the symbol, then the amount with two decimals, e.g. EUR 12.5 gives "€12.50".
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    fun formattedAmount(): String =
        "${getCurrencySymbol(currencyCode)}${String.format("%.2f", amount)}"

    /**
     * When both codes match, the exchange rate is not applied at all.
     */
    fun formattedBaseCurrencyAmount(): String =
        if (currencyCode == baseCurrencyCode) {
            formattedAmount()
        } else {
            "${getCurrencySymbol(baseCurrencyCode)}${String.format("%.2f", amountInBaseCurrency)}"
        }

    /**
     * Text symbols end with a space so they don't run into the digits. Unlisted codes fall back to
     * the code plus a space, e.g. "AUD 5.00".
     */
    private fun getCurrencySymbol(code: String): String = when (code) {
        "EUR" -> "€"
        "USD" -> "$"
        "GBP" -> "£"
        "CHF" -> "CHF "
        "JPY" -> "¥"
        "CZK" -> "Kč "
        "PLN" -> "zł "
        "SEK", "NOK", "DKK" -> "kr "
        else -> "$code "
    }
}

/**
 * Shared by both converters below.
 */
private val gson = Gson()

/**
 * Convert Entity to Domain model
 */
fun ExpenseEntity.toDomain(): Expense {
    // A null column gives no splits. Any parse or cast exception is caught and also gives an empty
    // list, so malformed JSON drops every split rather than failing the load.
    val splitsList = splitsJson?.let {
        try {
            // With Any as the value type, Gson reads JSON numbers as Double. The casts below
            // depend on that.
            val type = object : TypeToken<List<Map<String, Any?>>>() {}.type
            val parsed: List<Map<String, Any?>> = gson.fromJson(it, type)
            // Missing or wrongly typed keys default to an empty string or 0.0 instead of rejecting
            // the entry.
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
            emptyList()
        }
    } ?: emptyList()

    // The entity stores times as epoch milliseconds and amounts as doubles, so each is converted
    // to Instant or BigDecimal here.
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
 * Convert Domain model to Entity. Fields the domain model does not carry (items, server id, retry
 * state) are taken from [stored], the row being updated, so an update does not erase them.
 */
fun Expense.toEntity(stored: ExpenseEntity? = null): ExpenseEntity {
    val splitsJson = if (splits.isNotEmpty()) {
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

    // Without a stored row, a fresh entity is built with amount 0.0 and date 0L, and the copy
    // overwrites both. Any column not named in the copy keeps the stored row's value.
    return (stored ?: ExpenseEntity(tripId = tripId, expenseDescription = description, amount = 0.0, currencyCode = currencyCode, date = 0L)).copy(
        id = id,
        tripId = tripId,
        expenseDescription = description,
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
