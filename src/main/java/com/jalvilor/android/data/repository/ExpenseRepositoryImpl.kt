package com.jalvilor.android.data.repository

import com.jalvilor.android.data.local.dao.ExpenseDao
import com.jalvilor.android.data.local.dao.TripParticipantDao
import com.jalvilor.android.data.local.entity.ExpenseCategory
import com.jalvilor.android.data.local.entity.SplitType
import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.domain.model.Expense
import com.jalvilor.android.domain.model.ExpenseSplit
import com.jalvilor.android.domain.model.TripParticipant
import com.jalvilor.android.domain.model.toDomain
import com.jalvilor.android.domain.model.toEntity
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Injected as a singleton. participantDao is held but not used by any method here.
 */
@Singleton
class ExpenseRepositoryImpl @Inject constructor(
    private val expenseDao: ExpenseDao,
    private val participantDao: TripParticipantDao
) : ExpenseRepository {

    override fun getExpensesForTrip(tripId: String): Flow<List<Expense>> {
        // Each list the DAO emits is mapped to domain models again, so collectors see every change
        // to the trip's rows.
        return expenseDao.getAllExpensesForTrip(tripId).map { entities ->
            entities.map { it.toDomain() }
        }
    }

    override fun getActiveExpensesForTrip(tripId: String): Flow<List<Expense>> {
        return expenseDao.getActiveExpensesForTrip(tripId).map { entities ->
            entities.map { it.toDomain() }
        }
    }

    override suspend fun getExpenseById(id: String): Expense? {
        return expenseDao.getById(id)?.toDomain()
    }

    override suspend fun createExpense(
        tripId: String,
        description: String,
        amount: BigDecimal,
        currencyCode: String,
        category: ExpenseCategory,
        date: Instant,
        paidById: String,
        splitType: SplitType,
        participants: List<TripParticipant>,
        notes: String?,
        splitValues: Map<String, BigDecimal>
    ): Expense {
        // The id is a random UUID created on the device, so a new expense needs no server round
        // trip.
        val id = UUID.randomUUID().toString()
        // Splits are computed before insert and stored with the expense; an empty participant list
        // yields no splits.
        val splits = calculateSplits(amount, splitType, participants, splitValues)

        val expense = Expense(
            id = id,
            tripId = tripId,
            description = description,
            amount = amount,
            currencyCode = currencyCode,
            category = category,
            date = date,
            paidById = paidById,
            splitType = splitType,
            splits = splits,
            notes = notes,
            syncStatus = SyncStatus.PENDING
        )

        expenseDao.insert(expense.toEntity())
        return expense
    }

    override suspend fun updateExpense(expense: Expense) {
        val updated = expense.copy(
            syncStatus = SyncStatus.PENDING,
            modifiedAt = Instant.now()
        )
        // The stored row is read before writing and passed to toEntity together with the updated
        // model.
        expenseDao.update(updated.toEntity(expenseDao.getById(expense.id)))
    }

    override suspend fun deleteExpense(expenseId: String) {
        // An unknown id returns without error.
        val expense = expenseDao.getById(expenseId) ?: return

        // A server id means the server already knows this expense, so the row is kept and flagged,
        // and the next sync can remove it there.
        if (expense.serverExpenseId != null) {
            // Synced with server - mark for deletion
            expenseDao.update(
                expense.copy(
                    markedForDeletion = true,
                    modifiedAt = System.currentTimeMillis(),
                    syncStatus = SyncStatus.PENDING.toApiString()
                )
            )
        } else {
            // Not synced - delete immediately
            expenseDao.delete(expense)
        }
    }

    override suspend fun getTotalExpensesForTrip(tripId: String): BigDecimal {
        // Rows flagged for deletion are filtered out here too, so a soft-deleted expense stops
        // counting at once. The sum uses amountInBaseCurrency, not amount, and is ZERO for a trip
        // with no rows.
        return expenseDao.getActiveExpensesForTripSync(tripId)
            .filter { !it.markedForDeletion }
            .map { BigDecimal.valueOf(it.amountInBaseCurrency) }
            .fold(BigDecimal.ZERO) { acc, amount -> acc.add(amount) }
    }

    override suspend fun getExpensesByCategory(tripId: String): Map<ExpenseCategory, BigDecimal> {
        // A category with no remaining expenses has no key in the map instead of a zero value.
        return expenseDao.getActiveExpensesForTripSync(tripId)
            .filter { !it.markedForDeletion }
            .groupBy { it.expenseCategory }
            .mapValues { (_, expenses) ->
                expenses.fold(BigDecimal.ZERO) { acc, expense ->
                    acc.add(BigDecimal.valueOf(expense.amountInBaseCurrency))
                }
            }
    }

    override fun calculateSplits(
        totalAmount: BigDecimal,
        splitType: SplitType,
        participants: List<TripParticipant>,
        values: Map<String, BigDecimal>
    ): List<ExpenseSplit> {
        // This return also keeps the divisions below from dividing by zero participants.
        if (participants.isEmpty()) return emptyList()

        return when (splitType) {
            SplitType.EQUAL -> {
                // Each share is rounded separately. For example, 100.00 over 3 people gives 33.33
                // each, which sums to 99.99, and the lost cent is not assigned to anyone.
                val perPerson = totalAmount.divide(
                    BigDecimal(participants.size),
                    2,
                    RoundingMode.HALF_UP
                )
                participants.map { participant ->
                    ExpenseSplit(
                        participantId = participant.id,
                        participantName = participant.name,
                        splitType = SplitType.EQUAL,
                        value = BigDecimal.ONE,
                        calculatedAmount = perPerson
                    )
                }
            }

            SplitType.PERCENTAGE -> {
                // Equal percentage for every participant without a value of its own
                val equalPercentage = BigDecimal(100).divide(
                    BigDecimal(participants.size),
                    2,
                    RoundingMode.HALF_UP
                )
                // Given percentages are used as they are, and nothing checks that the percentages
                // add up to 100.
                participants.map { participant ->
                    val percentage = values[participant.id] ?: equalPercentage
                    // For example, 50.00 at 33.33 percent gives 1666.50 / 100 = 16.665, which
                    // rounds HALF_UP to 16.67.
                    val amount = totalAmount
                        .multiply(percentage)
                        .divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
                    ExpenseSplit(
                        participantId = participant.id,
                        participantName = participant.name,
                        splitType = SplitType.PERCENTAGE,
                        value = percentage,
                        calculatedAmount = amount
                    )
                }
            }

            SplitType.SHARES -> {
                // One share per participant without a value of its own
                val shares = participants.fold(BigDecimal.ZERO) { acc, p -> acc.add(values[p.id] ?: BigDecimal.ONE) }
                participants.map { participant ->
                    val share = values[participant.id] ?: BigDecimal.ONE
                    ExpenseSplit(
                        participantId = participant.id,
                        participantName = participant.name,
                        splitType = SplitType.SHARES,
                        value = share,
                        calculatedAmount = totalAmount.multiply(share).divide(shares, 2, RoundingMode.HALF_UP)
                    )
                }
            }

            SplitType.EXACT_AMOUNT -> {
                // Total divided equally for every participant without an amount of its own
                val equalAmount = totalAmount.divide(
                    BigDecimal(participants.size),
                    2,
                    RoundingMode.HALF_UP
                )
                // Given amounts are not reconciled with the total. For example, a total of 90 with
                // three people and a = 50 gives b and c 30 each, which sums to 110.
                participants.map { participant ->
                    val perPerson = values[participant.id] ?: equalAmount
                    ExpenseSplit(
                        participantId = participant.id,
                        participantName = participant.name,
                        splitType = SplitType.EXACT_AMOUNT,
                        value = perPerson,
                        calculatedAmount = perPerson
                    )
                }
            }

            // ITEMIZED produces no splits at all, so an itemized expense is stored with an empty
            // split list.
            SplitType.ITEMIZED -> {
                // No automatic splits for itemized expenses
                emptyList()
            }
        }
    }
}
