/*
 * Pairs a WCDMA cell identity with its signal strength as a CellArray subtype, read and written
 * under the two annotated key names.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class CellArrayWCDMA(
  @Json(name = "CellIdentityWcmda") val cellIdentityWcdma: CellWCDMA,
  @Json(name = "CellSignalStrengthWcmda") val cellSignalStrengthWcdma: SSP
):CellArray(){
  /**
   * trimIndent drops the blank first and last lines and the shared indentation.
   */
  override fun toString(): String {
    return """
            Cell array : $cellIdentityWcdma
            signal strength : $cellSignalStrengthWcdma
        """.trimIndent()
  }
}
