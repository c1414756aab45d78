/*
 * A no-argument action object, visible only in this file, that does nothing when called.
 */
package com.jalvilor.android.ui.settings

private object SettingsSectionAction7 : () -> Unit { override fun invoke() = Unit }
