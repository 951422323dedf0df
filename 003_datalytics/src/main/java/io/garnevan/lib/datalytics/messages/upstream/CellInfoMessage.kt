/*
 * Upstream message holding CellArray values under "cellsInfo"; the base class gets 6 and a factory
 * building CellInfoMessageJsonAdapter from Moshi.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.TypedUpstreamMessage

@JsonClass(generateAdapter = true)
internal class CellInfoMessage(
        @Json(name = "cellsInfo") val cellArrays: List<CellArray>
) : TypedUpstreamMessage<CellInfoMessage>(6, { CellInfoMessageJsonAdapter(it) })
