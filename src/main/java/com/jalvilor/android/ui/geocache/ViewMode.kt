/*
 * Switches geocache display between map and list.
 */
package com.jalvilor.android.ui.geocache

enum class ViewMode {
    MAP,
    LIST
}
