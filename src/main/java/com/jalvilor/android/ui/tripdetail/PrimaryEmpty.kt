/*
 * A singleton no-argument callback whose invocation does nothing at all.
 */
package com.jalvilor.android.ui.tripdetail

internal object PrimaryEmpty : () -> Unit {
    override fun invoke() {}
}
