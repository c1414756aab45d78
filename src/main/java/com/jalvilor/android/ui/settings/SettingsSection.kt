/*
 * Groups settings rows under one title, keeping items in list order.
 */
package com.jalvilor.android.ui.settings

data class SettingsSection(
    val title: String,
    val items: List<SettingsItem>,
)
