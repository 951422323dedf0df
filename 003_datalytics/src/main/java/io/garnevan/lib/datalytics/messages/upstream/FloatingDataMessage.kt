/*
 * Carries location, IP and network details as an upstream message, with each property mapped to a
 * short JSON key through @Json. The superclass receives the number 5 and a factory that builds
 * this class's Moshi adapter from a Moshi instance. Latitude, longitude and ip are mutable, while
 * the remaining fields are fixed at construction.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.TypedUpstreamMessage
import io.garnevan.lib.utils.NetworkType

@JsonClass(generateAdapter = true)
class FloatingDataMessage(
        @Json(name = "lat") var latitude : String? ,
        @Json(name = "long") var longitude : String? ,
        @Json(name = "ip") var ip : String? ,
        @Json(name = "type") val networkType: NetworkType?,
        @Json(name = "ssid") val wifiNetworkSSID: String? ,
        @Json(name = "sig_level") val wifiNetworkSignal: Int? ,
        @Json(name = "mac") val wifiMac: String? ,
        @Json(name = "network") val mobileNetworkName: String? ,
        @Json(name = "bucket") val appStandByBucket: String? ,
) : TypedUpstreamMessage<FloatingDataMessage>(
        5,
        jsonAdapterCreator = {moshi -> FloatingDataMessageJsonAdapter(moshi)},
) {
    // Builds a message from location, IP and network type alone, leaving the wifi, mobile network
    // and standby bucket fields null.
    constructor(
            latitude : String? ,
            longitude : String? ,
            ip : String?,
            networkType: NetworkType?
    ) : this(
        latitude = latitude,
        longitude = longitude ,
        ip = ip,
        networkType = networkType,
        wifiNetworkSSID = null,
        wifiNetworkSignal = null,
        wifiMac = null,
        mobileNetworkName = null,
        appStandByBucket = null
    )


}
