/*
 * Forwards each parsed geofence message unchanged to GeofenceManager.addOrUpdateGeofence; it does
 * no checking of its own.
 */
package io.garnevan.lib.datalytics.messages

import io.garnevan.lib.datalytics.geofence.GeofenceManager
import io.garnevan.lib.datalytics.messages.downstream.GeofenceMessage

internal class AddGeofenceHandler(
    private val geofenceManager: GeofenceManager
) : (GeofenceMessage) -> Unit {
    override fun invoke(message: GeofenceMessage) {
        geofenceManager.addOrUpdateGeofence(message)
    }
}
