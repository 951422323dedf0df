/*
 * Converts SessionFragment objects to and from JSON objects with snake_case keys, delegating to
 * Moshi adapters for strings, longs and the nested map of fragment lists. Reading walks the object
 * key by key against a fixed options table and builds the fragment only after the object closes.
 * Writing always emits all five keys in one fixed order. The map adapter's element type is
 * SessionFragment itself, so nested fragments go through whatever adapter this Moshi instance
 * resolves for that type.
 */
package io.garnevan.lib.analytics.session

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION")
internal class SessionFragmentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SessionFragment>() {
  /**
   * Index order here must match the when branches in fromJson, from 0 for name to 4 for
   * fragment_flows.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "name",
      "start_time",
      "original_start_time",
      "duration",
      "fragment_flows")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * This one adapter serves all three long fields: start_time, original_start_time and duration.
   */
  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "startTime")

  private val fragmentFlowsAdapter: JsonAdapter<MutableMap<String, MutableList<SessionFragment>>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(List::class.java,
          SessionFragment::class.java)), emptySet(), "fragmentFlows")

  override fun toString(): String = "GeneratedJsonAdapter(SessionFragment)"

  override fun fromJson(reader: JsonReader): SessionFragment {
    var name: String? = null
    var startTime: Long? = null
    var originalStartTime: Long? = null
    var duration: Long? = null
    var fragmentFlows: MutableMap<String, MutableList<SessionFragment>>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key repeated in the input overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        // An explicit JSON null throws here instead of being treated like an absent key.
        0 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'name' was null at ${reader.path}")
        1 -> startTime = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'startTime' was null at ${reader.path}")
        2 -> originalStartTime = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'originalStartTime' was null at ${reader.path}")
        3 -> duration = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'duration' was null at ${reader.path}")
        4 -> fragmentFlows = fragmentFlowsAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'fragmentFlows' was null at ${reader.path}")
        -1 -> {
          // selectName returns -1 for any key not in options; both key and value are consumed so
          // unknown fields are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The first four properties are required, but fragment_flows may be absent; then the let block
    // keeps the constructor's default fragmentFlows from the first instance.
    return SessionFragment(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        startTime = startTime ?: throw JsonDataException(
            "Required property 'startTime' missing at ${reader.path}"),
        originalStartTime = originalStartTime ?: throw JsonDataException("Required property 'originalStartTime' missing at ${reader.path}"),
        duration = duration ?: throw JsonDataException("Required property 'duration' missing at ${reader.path}")
    ).let { fragment ->
      SessionFragment(fragment.name, fragment.startTime, fragment.originalStartTime, fragment.duration,
          fragmentFlows ?: fragment.fragmentFlows)
    }
  }

  override fun toJson(writer: JsonWriter, value: SessionFragment?) {
    // Null input is rejected; callers that need to write null must wrap this adapter with
    // nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("start_time")
    longAdapter.toJson(writer, value.startTime)
    writer.name("original_start_time")
    longAdapter.toJson(writer, value.originalStartTime)
    writer.name("duration")
    longAdapter.toJson(writer, value.duration)
    writer.name("fragment_flows")
    fragmentFlowsAdapter.toJson(writer, value.fragmentFlows)
    writer.endObject()
  }
}
