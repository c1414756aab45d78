/*
 * A private object usable as a () -> Unit callback, whose call has no effect.
 */
package com.jalvilor.android.ui.settings

private object SettingsSectionAction9 : () -> Unit { override fun invoke() = Unit }
