/*
 * Immutable data class holding one participant's share of an expense: a split type and value
 * alongside a calculated amount.
 */
package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.SplitType
import java.math.BigDecimal

data class ExpenseSplit(
    val participantId: String,
    val participantName: String,
    val splitType: SplitType,
    val value: BigDecimal,
    val calculatedAmount: BigDecimal
)
