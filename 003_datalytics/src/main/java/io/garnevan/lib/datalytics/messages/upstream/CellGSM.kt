/*
 * Describes a GSM cell by four integer fields, each nullable so any of them may be absent.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CellGSM(
  @Json(name = "cid") val cid: Int?,
  @Json(name = "mcc") val mcc: Int?,
  @Json(name = "mnc")val mnc: Int?,
  @Json(name = "lac") val lac: Int?

)
