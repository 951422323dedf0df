/*
 * Adapts a Kotlin lambda to View.OnClickListener, ignoring the clicked view.
 */
package io.garnevan.lib.analytics.utils

import android.view.View

internal class FunctionClickListener(private val buttonOnClick : () -> Unit): View.OnClickListener {
    override fun onClick(v: View?) {
        buttonOnClick()
    }
}
