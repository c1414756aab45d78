/*
 * A file-private singleton function object whose invoke returns Unit without doing anything.
 */
package com.jalvilor.android.ui.settings

private object SettingsSectionAction6 : () -> Unit { override fun invoke() = Unit }
