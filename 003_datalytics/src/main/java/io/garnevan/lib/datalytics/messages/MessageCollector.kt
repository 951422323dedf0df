/*
 * Wires downstream message types to their handlers on the PostOffice. Nothing is listened for
 * until listenForMessages is called. That call registers one schedule-collection listener per
 * Collectable value, each parsing that collectable's own message type, plus one listener each for
 * adding and removing geofences. Both geofence handlers share the injected GeofenceManager.
 */
package io.garnevan.lib.datalytics.messages

import io.garnevan.lib.datalytics.Collectable
import io.garnevan.lib.datalytics.DatalyticsRecorder
import io.garnevan.lib.datalytics.geofence.GeofenceManager
import io.garnevan.lib.datalytics.messages.downstream.GeofenceMessage
import io.garnevan.lib.datalytics.messages.downstream.RemoveGeofenceMessage
import io.garnevan.lib.datalytics.messages.downstream.ScheduleCollectionMessage
import io.garnevan.lib.messaging.PostOffice

import javax.inject.Inject

internal class MessageCollector @Inject constructor(
    val postOffice: PostOffice,
    internal val collectionController: DatalyticsRecorder,
    val geofenceManager: GeofenceManager
) {
    /**
     * Listens for each collectable's schedule-collection messages (of the collectable's message
     * type) and for adding (71) and removing (72) geofences.
     */
    fun listenForMessages() {
        Collectable.values().forEach {
            // The handler gets this collector rather than the recorder, and reads
            // collectionController from it each time a message arrives.
            postOffice.listen(ScheduleCollectionMessage.ScheduleCollectionMessageParser(it.messageType), ScheduleCollectionHandler(it, this))
        }
        postOffice.listen(GeofenceMessage.Parser(), AddGeofenceHandler(geofenceManager))
        postOffice.listen(RemoveGeofenceMessage.RemoveGeofenceMessageParser(), RemoveGeofenceHandler(geofenceManager))
    }
}
