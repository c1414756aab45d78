/*
 * Exposes the view model's save method as a bound callback that takes no arguments.
 */
package com.jalvilor.android.ui.addtrip

internal fun SaveTripReference(
    viewModel: AddTripViewModel
): () -> Unit = viewModel::save
