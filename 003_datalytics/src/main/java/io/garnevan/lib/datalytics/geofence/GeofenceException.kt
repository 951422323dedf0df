/*
 * Geofence error type that can also carry the related GeofenceMessage, besides the message and
 * cause.
 */
package io.garnevan.lib.datalytics.geofence

import io.garnevan.lib.datalytics.messages.downstream.GeofenceMessage

internal class GeofenceException(message: String, cause: Throwable? = null, val geofenceMessage: GeofenceMessage? = null) : Exception(message, cause)
