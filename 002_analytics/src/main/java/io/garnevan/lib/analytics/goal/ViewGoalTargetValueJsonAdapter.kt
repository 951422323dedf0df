/*
 * Converts ViewGoalTargetValue to and from a JSON object with the keys "value" and "ignore_case",
 * using Moshi's streaming reader and writer. Reading collects both fields into nullable locals and
 * skips unknown keys. It then builds the object, using ignoreCase from the JSON when present and
 * the constructor default otherwise. Writing always emits both keys in a fixed order.
 */
package io.garnevan.lib.analytics.goal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ViewGoalTargetValueJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ViewGoalTargetValue>() {
  /**
   * selectName returns an index into these options: 0 for "value", 1 for "ignore_case", and -1 for
   * any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value", "ignore_case")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "targetValue")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ignoreCase")

  override fun toString(): String = "GeneratedJsonAdapter(ViewGoalTargetValue)"

  override fun fromJson(reader: JsonReader): ViewGoalTargetValue {
    var targetValue: String? = null
    var ignoreCase: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for either key throws instead of falling back to a default. If a
        // key repeats, the last value wins.
        0 -> targetValue = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'targetValue' was null at ${reader.path}")
        1 -> ignoreCase = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'ignoreCase' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "value" throws. A missing "ignore_case" keeps the class default through copy, so
    // {"value":"Ok"} yields targetValue "Ok" with the default ignoreCase.
    val result = ViewGoalTargetValue(
        targetValue = targetValue ?: throw JsonDataException("Required property 'targetValue' missing at ${reader.path}")
    )
    return result.copy(
        ignoreCase = ignoreCase ?: result.ignoreCase
    )
  }

  /**
   * A null value cannot be written directly, so callers need the nullSafe() wrapper for nullable
   * fields.
   */
  override fun toJson(writer: JsonWriter, value: ViewGoalTargetValue?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    stringAdapter.toJson(writer, value.targetValue)
    writer.name("ignore_case")
    booleanAdapter.toJson(writer, value.ignoreCase)
    writer.endObject()
  }
}
