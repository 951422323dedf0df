/*
 * Handles geofence transition work on the cpu thread. For each triggering geofence it looks up the
 * stored message in GeofenceManager and checks the rate limit against lastTriggerTimes and the
 * trigger limit against triggerCounts. If both pass, it records the new count and time, then hands
 * the message to the manager's messageHandler as a local parcel. Every failure is logged rather
 * than rethrown, so the job never fails.
 */
package io.garnevan.lib.datalytics.geofence

import android.content.Intent
import android.support.v4.app.JobIntentService
import io.garnevan.lib.datalytics.component.DatalyticsComponent
import io.garnevan.lib.internal.ComponentNotAvailableException
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.cpuThread
import io.garnevan.lib.messaging.ParcelParseException
import io.garnevan.lib.utils.TimeUtils
import io.garnevan.lib.utils.millis
import io.garnevan.lib.utils.log.Plog
import com.google.android.gms.location.GeofencingEvent

/**
 * Listener for geofence transition changes.
 *
 * Receives geofence transition events.
 */
class GeofenceTransitionsJobIntentService : JobIntentService() {

    companion object {
        private const val TAG = "Geofence"
    }

    override fun onHandleWork(intent: Intent) {
        try {
            // The outer catch takes what handing the work to the cpu thread throws; the cpu thread
            // logs what the work itself throws, Errors included.
            cpuThread {
                try {
                    // A null component becomes an exception that the inner catch logs, so no
                    // geofence in this event is processed.
                    val component = GarnevanInternals.getComponent<DatalyticsComponent>() ?: throw ComponentNotAvailableException("datalytics")
                    val geofencingEvent = GeofencingEvent.fromIntent(intent)
                    // On an error event only the error code is logged and triggeringGeofences is
                    // not read.
                    if (geofencingEvent.hasError()) {
                        Plog.warn("Datalytics", TAG, "Error received in geofence service: ${geofencingEvent.errorCode}")
                    } else {
                        for (geofence in geofencingEvent.triggeringGeofences) {
                            val geoStore = component.geofenceManager()
                            val geoId = geofence.requestId
                            val data = geoStore.messages[geoId]
                            // A geofence with no stored message can never deliver anything, so it
                            // is unregistered instead of being left to fire again.
                            if (data == null) {
                                Plog.error("Datalytics", TAG, GeofenceException("Geofence triggered but geofence data is missing"), "Id" to geoId)
                                geoStore.removeGeofence(geoId)
                                continue
                            }
                            val now = TimeUtils.now()
                            val lastTriggered = geoStore.lastTriggerTimes[geoId]?.millis
                            // Example: rateLimit 60000 with the last accepted trigger 30000 ms ago
                            // is skipped. The skip leaves lastTriggerTimes alone, so the window
                            // runs from the last delivered trigger.
                            if (data.rateLimit != null && lastTriggered != null && now - lastTriggered < data.rateLimit) {
                                Plog.debug("Datalytics", TAG, "Geofence triggered but will be prevented due to rate limit.", "Id" to geoId)
                                continue
                            }
                            val triggerCount = (geoStore.triggerCounts[geoId] ?: 0)
                            // negative limits are treated as no limit
                            val triggerLimit = data.limit?.takeIf { it >= 0 }
                            // Example: with limit 3, triggers with counts 0 to 2 deliver, and the
                            // next one removes the geofence without delivering. A limit of 0
                            // removes it on its first trigger.
                            if (triggerLimit != null && triggerCount >= triggerLimit) {
                                geoStore.removeGeofence(geoId)
                                if (triggerCount >= triggerLimit) {
                                    Plog.debug("Datalytics", TAG, "Geofence triggered but it's trigger limit has been reached.", "Id" to geoId)
                                    continue
                                }
                            }
                            // Count and time are stored before delivery, so a parse failure below
                            // still uses up a trigger.
                            geoStore.triggerCounts[geoId] = triggerCount + 1
                            geoStore.lastTriggerTimes[geoId] = now.toMillis()
                            Plog.info("Datalytics", TAG, "Geofence has been triggered", "Id" to geoId, "Count" to triggerCount + 1)
                            try {
                                // Only ParcelParseException is handled here. Any other exception
                                // escapes to the outer catch and ends the loop, so the remaining
                                // geofences in this event are not processed.
                                geoStore.messageHandler.handleLocalParcel(data.message, data.messageId)
                            } catch (e: ParcelParseException) {
                                Plog.warn("Datalytics", TAG, "Could not parse geofence content", e)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Plog.error("Datalytics", TAG, e)
                }
            }
        } catch (e: Throwable) {
            // Catches Throwable so that even an Error from scheduling onto the cpu thread is only
            // logged.
            Plog.error("Datalytics", TAG, e)
        }
    }
}
