/*
 * Models a downstream message carrying only a geofence id, with a parser that decodes it through
 * RemoveGeofenceMessageJsonAdapter and fixes its first argument to 72.
 */
package io.garnevan.lib.datalytics.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import io.garnevan.lib.messaging.DownstreamMessageParser

@JsonClass(generateAdapter = true)
internal class RemoveGeofenceMessage(
        
        @Json(name = "id")
        val id: String
) {
    class RemoveGeofenceMessageParser:
            DownstreamMessageParser<RemoveGeofenceMessage>(72,
            { RemoveGeofenceMessageJsonAdapter(it) })
}
