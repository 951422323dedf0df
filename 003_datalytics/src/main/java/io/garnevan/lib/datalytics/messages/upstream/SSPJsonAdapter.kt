/*
 * Reads and writes SSP as a JSON object with the keys level, dbm, asuLevel and original. Reading
 * matches keys by index against the options table and skips unknown keys. The three integers pass
 * through a nullable Int adapter, so a key that is absent or null leaves that field null. Only
 * original must be present and non-null. Writing emits all four keys in a fixed order.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SSPJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SSP>() {
  public override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("SSP").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("level", "dbm", "asuLevel",
      "original")

  /**
   * javaObjectType requests the boxed Integer type, which lets this adapter carry null values.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "level")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "original")

  public override fun fromJson(reader: JsonReader): SSP {
    var level: Int? = null
    var dbm: Int? = null
    var asuLevel: Int? = null
    var original: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unlike original, these values are not null-checked, so {"level": null} yields a null
        // level.
        0 -> level = nullableIntAdapter.fromJson(reader)
        1 -> dbm = nullableIntAdapter.fromJson(reader)
        2 -> asuLevel = nullableIntAdapter.fromJson(reader)
        3 -> original = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'original' was null at ${reader.path}")

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SSP(
        level = level,
        dbm = dbm,
        asuLevel = asuLevel,
        original = original ?: throw JsonDataException("Required property 'original' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: SSP?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("level")
    nullableIntAdapter.toJson(writer, value.level)
    writer.name("dbm")
    nullableIntAdapter.toJson(writer, value.dbm)
    writer.name("asuLevel")
    nullableIntAdapter.toJson(writer, value.asuLevel)
    writer.name("original")
    stringAdapter.toJson(writer, value.original)
    writer.endObject()
  }
}
