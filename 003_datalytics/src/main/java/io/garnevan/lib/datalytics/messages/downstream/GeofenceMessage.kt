/*
 * Describes a downstream geofence message decoded by a generated Moshi adapter from snake_case
 * JSON keys. Message id, id, position, radius, trigger and the message payload are non-null. The
 * expiry and the trigger, dwell, responsiveness, limit and rate-limit options may be absent, and
 * the three Time fields are read as milliseconds.
 */
package io.garnevan.lib.datalytics.messages.downstream

import com.google.android.gms.location.Geofence
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import io.garnevan.lib.messaging.DownstreamMessageParser
import io.garnevan.lib.utils.Millis
import io.garnevan.lib.utils.Time

import java.util.Date

@JsonClass(generateAdapter = true)
internal data class GeofenceMessage
constructor(
    @Json(name = "message_id")
    val messageId: String,
    @Json(name = "id")
    val id: String,
    @Json(name = "lat")
    val lat: Double,
    @Json(name = "long")
    val long: Double,
    @Json(name = "radius")
    val radius: Float,
    @Json(name = "expiration_date")
    val expirationDate: Date?,
    @Json(name = "trigger")
    val trigger: Int,
    @Json(name = "trigger_on_init")
    val triggerOnInit: Boolean?,
    @Json(name = "dwell_time")
    @Millis
    val dwellTime: Time?,
    @Json(name = "responsiveness")
    @Millis
    val responsiveness: Time?,
    @Json(name = "limit")
    val limit: Int?,
    @Json(name = "rate_limit")
    @Millis
    val rateLimit: Time?,
    @Json(name = "message")
    val message: Map<String, Any?>
) {

    companion object {}

    // Builds a message in code with every optional field null and the trigger defaulting to the
    // enter transition.
    constructor(
        messageId: String,
        id: String,
        lat: Double,
        long: Double,
        radius: Float,
        trigger: Int = Geofence.GEOFENCE_TRANSITION_ENTER,
        message: Map<String, Any?>
    ) : this(
        messageId, id, lat, long, radius, null, trigger,
        null, null, null, null, null, message
    )

    // Binds this type to message type 71, with its adapter supplied by MoshiAdapterProvider.
    internal class Parser : DownstreamMessageParser<GeofenceMessage>(
        71,
        MoshiAdapterProvider
    )
}
