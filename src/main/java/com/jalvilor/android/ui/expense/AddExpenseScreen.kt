/*
 * The expense form screen. Every input reads one field of AddExpenseViewModel's state and writes
 * back through the matching update call. While the view model loads participants and any existing
 * expense, only a spinner is shown. Once isSaved turns true, a LaunchedEffect calls onSaved.
 * ChipRow renders the currency, category and payer choices as single-select chip rows.
 * SplitTypeSelector does the same for the split type. The per-participant rows show a value field
 * only when the chosen split type needs one.
 */
package com.jalvilor.android.ui.expense

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.jalvilor.android.data.local.entity.ExpenseCategory
import com.jalvilor.android.data.local.entity.SplitType
import com.jalvilor.android.ui.component.BackNavigationIcon
import com.jalvilor.android.ui.component.FullScreenLoading
import com.jalvilor.android.ui.theme.Spacing
import java.time.format.DateTimeFormatter

/**
 * Form for a new expense or the one the route names; goes back through onSaved once stored.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddExpenseScreen(
    onBackClick: () -> Unit,
    onSaved: () -> Unit,
    viewModel: AddExpenseViewModel = hiltViewModel()
) {
    // The screen recomposes on each state emission, including the one that ends loading.
    val uiState by viewModel.uiState.collectAsState()
    // Keyed on isSaved, the effect fires onSaved only when the flag changes to true.
    LaunchedEffect(uiState.isSaved) { if (uiState.isSaved) onSaved() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Ausgabe") },
                navigationIcon = { BackNavigationIcon(onBackClick) }
            )
        }
    ) { paddingValues ->
        if (uiState.isLoading) {
            // The spinner fills the whole content slot while isLoading is true.
            FullScreenLoading()
            // Returning here skips the whole form until loading is done.
            return@Scaffold
        }
        // Scaffold padding comes before verticalScroll so the scroll area stays below the bar. The
        // inner Spacing.lg inset comes after it, so the inset scrolls with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.md)
        ) {
            // With no participants, the form still renders, but save stops at the payer check
            // because paidById stays null.
            if (uiState.participants.isEmpty()) Text(NO_PARTICIPANTS, color = MaterialTheme.colorScheme.error)
            OutlinedTextField(
                value = uiState.description,
                onValueChange = viewModel::updateDescription,
                label = { Text("Beschreibung") },
                modifier = Modifier.fillMaxWidth()
            )
            // The amount stays raw text. The view model parses it on save, accepting a comma as
            // the decimal separator.
            OutlinedTextField(
                value = uiState.amount,
                onValueChange = viewModel::updateAmount,
                label = { Text("Betrag") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth()
            )
            // Currency codes serve as their own labels. The chip equal to currencyCode is shown as
            // selected.
            ChipRow(uiState.availableCurrencies, { it }, { it == uiState.currencyCode }, viewModel::updateCurrency)
            // Categories appear in enum declaration order, labelled by displayName.
            ChipRow(ExpenseCategory.entries, { it.displayName }, { it == uiState.category }, viewModel::updateCategory)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // LocalDate arithmetic steps across month and year ends without special handling.
                IconButton(onClick = { viewModel.updateDate(uiState.date.minusDays(1)) }) {
                    Icon(Icons.Default.ChevronLeft, contentDescription = "Vorheriger Tag")
                }
                // The date is shown day first, with dots as separators.
                Text(uiState.date.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")))
                IconButton(onClick = { viewModel.updateDate(uiState.date.plusDays(1)) }) {
                    Icon(Icons.Default.ChevronRight, contentDescription = "Nächster Tag")
                }
            }
            Text("Bezahlt von", style = MaterialTheme.typography.titleSmall)
            // Payer chips compare ids rather than objects, and tapping one stores only the
            // participant's id.
            ChipRow(uiState.participants, { it.name }, { it.id == uiState.paidById }) { viewModel.updatePaidBy(it.id) }
            Text("Aufteilung", style = MaterialTheme.typography.titleSmall)
            // Choosing a split type clears all typed split values in the view model, so numbers
            // typed for one type never carry over to another.
            SplitTypeSelector(uiState.splitType, viewModel::updateSplitType)
            // Split types without a label here get no value field. Their rows show only the
            // checkbox and name.
            val valueLabel = when (uiState.splitType) {
                SplitType.PERCENTAGE -> "Prozent"
                SplitType.SHARES -> "Anteile"
                SplitType.EXACT_AMOUNT -> "Betrag"
                else -> null
            }
            // Only for ITEMIZED does the screen add a note saying positions are not split
            // automatically.
            if (uiState.splitType == SplitType.ITEMIZED) Text("Positionen werden nicht automatisch aufgeteilt.")
            // Rows follow the order of the loaded participants list, not the order of selection.
            uiState.participants.forEach { participant ->
                val selected = participant.id in uiState.selectedParticipantIds
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Each checkbox toggles that participant's id in selectedParticipantIds.
                    Checkbox(checked = selected, onCheckedChange = { viewModel.toggleParticipant(participant.id) })
                    Text(participant.name, modifier = Modifier.weight(1f))
                    // A value field appears only for checked participants, and only when the split
                    // type has a label.
                    if (valueLabel != null && selected) {
                        OutlinedTextField(
                            value = uiState.splitValues[participant.id].orEmpty(),
                            onValueChange = { viewModel.updateSplitValue(participant.id, it) },
                            label = { Text("$valueLabel ${participant.name}") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                            singleLine = true,
                            modifier = Modifier.width(140.dp)
                        )
                    }
                }
            }
            OutlinedTextField(
                value = uiState.notes,
                onValueChange = viewModel::updateNotes,
                label = { Text("Notizen") },
                modifier = Modifier.fillMaxWidth()
            )
            // The validation or save error appears above the button until the next edit that
            // clears it.
            uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // The button is disabled while isSaving is true, so a save in progress cannot be
            // started again from here.
            Button(onClick = viewModel::save, enabled = !uiState.isSaving, modifier = Modifier.fillMaxWidth()) {
                Text("Speichern")
            }
        }
    }
}

/** Shown where an expense would be split while the trip has no participants from import or sync. */
const val NO_PARTICIPANTS =
    "Diese Reise hat noch keine Teilnehmenden; sie kommen mit dem Import oder der Synchronisierung. Bis dahin lässt sich keine Ausgabe aufteilen."

/**
 * The split types as one row of chips, the selected one marked.
 */
@Composable
fun SplitTypeSelector(selectedType: SplitType, onTypeSelected: (SplitType) -> Unit) {
    // Each item pairs a split type with its display name, in enum declaration order.
    val items = SplitType.entries.map { it to it.displayName }
    // SplitTypeItemContent receives the items, the current selection and the callback, and is
    // invoked for each index below.
    val content = SplitTypeItemContent(items, selectedType, onTypeSelected)
    LazyRow(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        // Items are addressed by index into items. The key factory is handed a lambda that reads
        // each pair's enum name.
        items(
            count = items.size,
            key = SplitTypeItemKey({ it.first.name }, items),
            contentType = SplitTypeItemContentType(SplitTypeItemNullContentType.INSTANCE, items)
        ) { index -> content(this, index) }
    }
}

/**
 * A generic horizontal row of filter chips. The caller supplies the label text, the selected test
 * and the action on tap for each value.
 */
@Composable
private fun <T> ChipRow(values: List<T>, label: (T) -> String, selected: (T) -> Boolean, onSelect: (T) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        // Values have no key, so chips are tracked by position in the list.
        items(values) { value ->
            FilterChip(selected = selected(value), onClick = { onSelect(value) }, label = { Text(label(value)) })
        }
    }
}
