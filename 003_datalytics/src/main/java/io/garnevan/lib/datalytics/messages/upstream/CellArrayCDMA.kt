package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CellArrayCDMA(
    @Json(name = "CellIdentityCdma")
    internal val cellIdentityCdma: CellCDMA,
    @Json(name = "CellSignalStrengthCdma")
    internal val cellSignalStrengthCdma: SSP
) : CellArray() {
    /**
     * trimIndent strips the shared indentation, so each part starts at the line start.
     */
    override fun toString(): String {
        return """
            Cell array : $cellIdentityCdma
            signal strength : $cellSignalStrengthCdma
        """.trimIndent()
    }
}
