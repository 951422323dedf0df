package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A cell of a type without its own cell array structure, described by its type and text.
 */
@JsonClass(generateAdapter = true)
class CellArrayUnknown(
  @Json(name = "CellInfo") val cellInfo: Map<String, Any>
) : CellArray()
