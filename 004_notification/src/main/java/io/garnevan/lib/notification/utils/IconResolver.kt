package io.garnevan.lib.notification.utils

import android.content.Context

/**
 * getIdentifier also returns 0 for an unknown name, the same result a blank name gives.
 */
internal object IconResolver {

    /**
     * The app's drawable of that name, or 0 when there is none.
     */
    fun resolveIconId(context: Context, name: String?): Int =
        if (name.isNullOrBlank()) 0 else context.resources.getIdentifier(name, "drawable", context.packageName)
}
