/*
 * Converts CellArrayUnknown to and from a JSON object with keys "CellInfo" and "registered", using
 * two value adapters taken from the given Moshi instance when the adapter is built. fromJson reads
 * the object once and drops unknown keys. It then builds the instance from the required map and
 * applies registered only if that key appeared. toJson writes both keys in a fixed order.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CellArrayUnknownJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CellArrayUnknown>() {
  /**
   * The index order here sets the branch numbers used in fromJson. Matching is case-sensitive, so
   * a key spelled "cellInfo" is skipped and then reported as missing.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("CellInfo", "registered")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "cellInfo")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "registered")

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("CellArrayUnknown").append(')') }

  public override fun fromJson(reader: JsonReader): CellArrayUnknown {
    var cellInfo: Map<String, Any>? = null
    var registered: Boolean? = null
    // Tells an explicit null apart from an absent key: {"registered":null} sets the property to
    // null, while leaving the key out keeps the value the constructor gave it.
    var registered_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> cellInfo = mapOfStringAnyAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'cellInfo' was null at ${reader.path}")
        1 -> {
          registered = nullableBooleanAdapter.fromJson(reader)
          registered_set = true
        }
        -1 -> {
          // selectName does not consume an unmatched name, so the name must be skipped before its
          // value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CellArrayUnknown(
        cellInfo = cellInfo ?: throw JsonDataException("Required property 'cellInfo' missing at ${reader.path}")
    ).apply {
    this.registered = if (registered_set) registered else this.registered
    }
  }

  public override fun toJson(writer: JsonWriter, `value`: CellArrayUnknown?) {
    if (`value` == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("CellInfo")
    mapOfStringAnyAdapter.toJson(writer, `value`.cellInfo)
    writer.name("registered")
    nullableBooleanAdapter.toJson(writer, `value`.registered)
    writer.endObject()
  }
}
