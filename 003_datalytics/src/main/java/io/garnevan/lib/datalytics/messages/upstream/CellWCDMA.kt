/*
 * Holds five nullable integers for a CellWCDMA entry; CellWCDMAJsonAdapter maps them to the short
 * JSON keys shown, leaving absent ones null.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class CellWCDMA(
        @Json(name = "cid") val cellId: Int?,
        @Json(name = "mcc") val mobileCountryCode: Int?,
        @Json(name = "mnc") val mobileNetworkCode: Int?,
        @Json(name = "psc") val primaryScramblingCode: Int?,
        @Json(name = "lac") val locationAreaCode: Int?
)
