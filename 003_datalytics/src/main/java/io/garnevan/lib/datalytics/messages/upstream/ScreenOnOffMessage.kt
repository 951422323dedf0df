package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import io.garnevan.lib.messaging.TypedUpstreamMessage

/**
 * Both "on" and "off" are required; the adapter rejects null or missing values.
 */
@JsonClass(generateAdapter = true)
data class ScreenOnOffMessage(
    @Json(name = "on")
    val onTime: String,

    @Json(name = "off")
    val offTime: String,
) : TypedUpstreamMessage<ScreenOnOffMessage>(24, { ScreenOnOffMessageJsonAdapter(it) })
