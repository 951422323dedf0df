/*
 * Wraps a list of strings under the key "cellsInfo" as an upstream message of type 6, with its
 * adapter built by the given factory.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.TypedUpstreamMessage

@JsonClass(generateAdapter = true)
internal class CellInfoDefaultMessage(
  @Json(name = "cellsInfo") val cellInfo: List<String>
) : TypedUpstreamMessage<CellInfoDefaultMessage>(
    messageType = 6,
    jsonAdapterCreator = { CellInfoDefaultMessageJsonAdapter(it) }
)
