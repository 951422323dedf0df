/*
 * Supplies GeofenceMessage's parser with the generated JSON adapter, built from the given Moshi
 * instance.
 */
package io.garnevan.lib.datalytics.messages.downstream

import com.squareup.moshi.Moshi

internal object MoshiAdapterProvider : ((Moshi) -> GeofenceMessageJsonAdapter) {
    override fun invoke(moshi: Moshi): GeofenceMessageJsonAdapter {
        return GeofenceMessageJsonAdapter(
            moshi
        )
    }
}
