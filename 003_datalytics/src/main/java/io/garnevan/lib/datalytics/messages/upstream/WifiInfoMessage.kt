package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import io.garnevan.lib.messaging.TypedUpstreamMessage

/**
 * ssid, mac and sig_level are required. lat and long are nullable strings, not numbers.
 */
@JsonClass(generateAdapter = true)
class WifiInfoMessage(
    // wifi
    @Json(name = "ssid")
    val wifiSSID: String,

    @Json(name = "mac")
    val wifiMac: String,

    @Json(name = "sig_level")
    val wifiSignal: Int,

    @Json(name = "lat")
    val wifiLat: String?,

    @Json(name = "long")
    val wifiLng: String?,

    ) : TypedUpstreamMessage<WifiInfoMessage>(16,
    { WifiInfoMessageJsonAdapter(it) })
