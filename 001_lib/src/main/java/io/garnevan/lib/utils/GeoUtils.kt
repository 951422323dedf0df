package io.garnevan.lib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import javax.inject.Inject

class GeoUtils @Inject constructor(private val context: Context) {

    /**
     * The newest location any provider knows, or null without one or without permission.
     */
    @SuppressLint("MissingPermission")
    fun getLastKnownLocation(): Location? {
        // Without a LocationManager there is nothing to ask, so the result is null rather than an
        // error.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return manager.getProviders(true).mapNotNull {
            // A provider the app may not read is skipped rather than failing the lookup; the
            // newest fix wins by its time.
            try { manager.getLastKnownLocation(it) } catch (e: SecurityException) { null }
        }.maxByOrNull { it.time }
    }
}
