/*
 * Reads and writes CellCDMA as a flat JSON object of five optional integer keys, all handled by
 * one shared nullable Int adapter from the given Moshi instance. fromJson collects whichever keys
 * are present, skips the rest and never fails on a missing key, so {} yields an instance with
 * every field null. toJson always writes all five names in the same order.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CellCDMAJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CellCDMA>() {
  /**
   * Each position in this list is the number matched in the when of fromJson, so reordering one
   * without the other swaps fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("basestationId", "latitude",
      "longitude", "networkId", "systemId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "basestationId")

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("CellCDMA").append(')') }

  public override fun fromJson(reader: JsonReader): CellCDMA {
    var basestationId: Int? = null
    var latitude: Int? = null
    var longitude: Int? = null
    var networkId: Int? = null
    var systemId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> basestationId = nullableIntAdapter.fromJson(reader)
        1 -> latitude = nullableIntAdapter.fromJson(reader)
        2 -> longitude = nullableIntAdapter.fromJson(reader)
        3 -> networkId = nullableIntAdapter.fromJson(reader)
        4 -> systemId = nullableIntAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CellCDMA(
        basestationId = basestationId,
        latitude = latitude,
        longitude = longitude,
        networkId = networkId,
        systemId = systemId
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: CellCDMA?) {
    // Only a non-null instance can be written; callers holding a value that may be null need the
    // nullSafe wrapper named in the message.
    if (`value` == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("basestationId")
    nullableIntAdapter.toJson(writer, `value`.basestationId)
    writer.name("latitude")
    nullableIntAdapter.toJson(writer, `value`.latitude)
    writer.name("longitude")
    nullableIntAdapter.toJson(writer, `value`.longitude)
    writer.name("networkId")
    nullableIntAdapter.toJson(writer, `value`.networkId)
    writer.name("systemId")
    nullableIntAdapter.toJson(writer, `value`.systemId)
    writer.endObject()
  }
}
