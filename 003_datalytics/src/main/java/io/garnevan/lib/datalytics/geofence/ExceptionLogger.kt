/*
 * Logs geofence failures: GeofenceException as a warning and every other Throwable as an error,
 * under the same tags.
 */
package io.garnevan.lib.datalytics.geofence

import io.garnevan.lib.utils.log.Plog

internal object ExceptionLogger : (Throwable) -> Unit {
    override fun invoke(ex: Throwable) {
        when (ex) {
            is GeofenceException -> Plog.warn("Datalytics", "Geofence", ex)
            else -> Plog.error("Datalytics", "Geofence", ex)
        }
    }
}
