package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CellArrayGSM(
  @Json(name = "CellIdentityGsm") val cellIdentityGsm: CellGSM,
  @Json(name = "CellSignalStrengthGsm") val cellSignalStrengthGsm: SSP
) : CellArray()
