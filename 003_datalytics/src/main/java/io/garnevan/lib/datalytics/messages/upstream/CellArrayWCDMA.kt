package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class CellArrayWCDMA(
  @Json(name = "CellIdentityWcmda") val cellIdentityLte: CellWCDMA,
  @Json(name = "CellSignalStrengthWcmda") val cellSignalStrengthLte: SSP
):CellArray(){
  override fun toString(): String {
    return """
            Cell array : $cellIdentityLte
            signal strength : $cellSignalStrengthLte
        """.trimIndent()
  }
}
