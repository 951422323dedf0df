package io.garnevan.lib.datalytics.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import io.garnevan.lib.datalytics.component.DatalyticsComponent
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.utils.log.Plog

/**
 * When a location provider is turned on or off, registers the stored geofences again, since the
 * geofencing service may have dropped them.
 */
internal class GpsLocationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored.
        if (intent.action != LocationManager.PROVIDERS_CHANGED_ACTION) return
        // Without the datalytics component the broadcast is dropped.
        val component = GarnevanInternals.getComponent(DatalyticsComponent::class.java) ?: return
        Plog.info("Datalytics", "Geofence", "Location providers changed, registering geofences")
        component.geofenceManager().ensureGeofencesRegistered()
    }
}
