package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class CellArrayLTE(
  @Json(name = "CellIdentityLte") val cellIdentityLte: CellLTE,
  @Json(name = "CellSignalStrengthLte") val cellSignalStrengthLte: SSP
) : CellArray()
