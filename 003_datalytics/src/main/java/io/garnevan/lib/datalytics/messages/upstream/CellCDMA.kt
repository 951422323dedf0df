/*
 * Describes a CDMA cell by five nullable integer fields, read and written under JSON keys equal to
 * their property names.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CellCDMA(
  @Json(name = "basestationId") val basestationId: Int?,
  @Json(name = "latitude") val latitude: Int?,
  @Json(name = "longitude") val longitude: Int?,
  @Json(name = "networkId") val networkId: Int?,
  @Json(name = "systemId") val systemId: Int?
)
