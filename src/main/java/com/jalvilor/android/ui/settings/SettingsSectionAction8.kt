/*
 * A singleton of type () -> Unit whose invoke has an empty body and returns Unit.
 */
package com.jalvilor.android.ui.settings

private object SettingsSectionAction8 : () -> Unit { override fun invoke() = Unit }
