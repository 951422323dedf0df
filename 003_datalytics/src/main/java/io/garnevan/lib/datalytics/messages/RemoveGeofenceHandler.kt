/*
 * Handles remove-geofence messages by passing only the message's id to
 * GeofenceManager.removeGeofence; no other field of the message is used.
 */
package io.garnevan.lib.datalytics.messages

import io.garnevan.lib.datalytics.geofence.GeofenceManager
import io.garnevan.lib.datalytics.messages.downstream.RemoveGeofenceMessage

internal class RemoveGeofenceHandler(
    private val geofenceManager: GeofenceManager
) : (RemoveGeofenceMessage) -> Unit {
    override fun invoke(message: RemoveGeofenceMessage) {
        geofenceManager.removeGeofence(message.id)
    }
}
