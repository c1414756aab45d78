/*
 * Renders the expense list from ExpenseListViewModel's state flow. A summary card comes first,
 * with the total, the per-category sums and the participant names. Then each expense gets one
 * clickable card with its splits and a delete button. While the state is loading, only a
 * full-screen spinner shows. Summary amounts use the state's base currency code, while each
 * expense card uses its own currency. Taps on a card and on the add button go out through the
 * callbacks, and deletion goes straight to the view model.
 */
package com.jalvilor.android.ui.expense

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.jalvilor.android.ui.component.BackNavigationIcon
import com.jalvilor.android.ui.component.FernwehFAB
import com.jalvilor.android.ui.component.FullScreenLoading
import com.jalvilor.android.ui.component.GlassCard
import com.jalvilor.android.ui.theme.Spacing
import java.math.BigDecimal

/**
 * A trip's expenses with their splits, the total and the sums by category in the base currency.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExpenseListScreen(
    onBackClick: () -> Unit,
    onAddExpense: () -> Unit,
    onExpenseClick: (String) -> Unit,
    viewModel: ExpenseListViewModel = hiltViewModel()
) {
    // Collected as Compose state, so every new ExpenseListUiState recomposes the screen.
    val uiState by viewModel.uiState.collectAsState()
    // Base currency for the summary card only; the view model takes it from the first expense in
    // the list.
    val base = uiState.baseCurrencyCode

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Ausgaben") },
                navigationIcon = { BackNavigationIcon(onBackClick) }
            )
        },
        floatingActionButton = { FernwehFAB(onClick = onAddExpense, contentDescription = "Neue Ausgabe") }
    ) { paddingValues ->
        if (uiState.isLoading) {
            FullScreenLoading()
            // Leaves the content lambda early, so no list is built until the first data has
            // arrived.
            return@Scaffold
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentPadding = PaddingValues(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.md)
        ) {
            item {
                GlassCard(modifier = Modifier.fillMaxWidth()) {
                    Text("Gesamt: ${money(uiState.totalAmount, base)}", style = MaterialTheme.typography.titleMedium)
                    // One line per category entry, in the order the state holds them, each sum
                    // formatted with the base currency.
                    uiState.expensesByCategory.forEach { (category, sum) ->
                        Text("${category.displayName}: ${money(sum, base)}")
                    }
                    Text(
                        if (uiState.participants.isEmpty()) NO_PARTICIPANTS
                        else "Teilnehmende: ${uiState.participants.joinToString { it.name }}"
                    )
                }
            }
            // Keyed by expense id, so a card keeps its item state when expenses are added, removed
            // or reordered.
            items(uiState.expenses, key = { it.id }) { expense ->
                val names = uiState.participants.associate { it.id to it.name }
                GlassCard(modifier = Modifier.fillMaxWidth().clickable { onExpenseClick(expense.id) }) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(expense.description, style = MaterialTheme.typography.titleMedium)
                            Text("${money(expense.amount, expense.currencyCode)} · ${expense.category.displayName}")
                            // The payer's current participant name wins; a payer no longer among
                            // the active participants falls back to the stored paidByName, and an
                            // absent one shows no name.
                            Text("Bezahlt von ${names[expense.paidById] ?: expense.paidByName.orEmpty()}")
                            // Split amounts are shown in the expense's own currency, like the
                            // amount above.
                            expense.splits.forEach { Text("${it.participantName}: ${money(it.calculatedAmount, expense.currencyCode)}") }
                        }
                        // Deletes without confirmation; the card disappears only once the view
                        // model's state no longer lists the expense.
                        IconButton(onClick = { viewModel.deleteExpense(expense.id) }) {
                            Icon(Icons.Default.Delete, contentDescription = "Löschen ${expense.description}")
                        }
                    }
                }
            }
        }
    }
}

/** An amount with two decimals and its currency code, as "30.00 EUR". */
fun money(value: BigDecimal, currencyCode: String): String = String.format("%.2f %s", value, currencyCode)
