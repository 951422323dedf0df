package io.garnevan.lib.datalytics.messages

import io.garnevan.lib.datalytics.DatalyticsRecorder
import io.garnevan.lib.datalytics.geofence.GeofenceManager
import io.garnevan.lib.messaging.PostOffice

import javax.inject.Inject

/**
 * Holds the dependencies that handlers such as ScheduleCollectionHandler reach through it.
 */
internal class MessageCollector @Inject constructor(
    val postOffice: PostOffice,
    internal val collectionController: DatalyticsRecorder,
    val geofenceManager: GeofenceManager
) {

}
