/*
 * Converts a UserActivityAction to and from a JSON object. The "garnevan_activity_extra" key holds
 * an optional string and "action_data" holds the required class-name string. fromJson gathers both
 * values in locals while walking the keys and builds the object only after endObject. toJson
 * always writes both keys. Both string adapters come from the Moshi instance passed to the
 * constructor.
 */
package io.garnevan.lib.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserActivityActionJsonAdapter(moshi: Moshi) : JsonAdapter<UserActivityAction>() {
  /**
   * Index 0 is "garnevan_activity_extra" and 1 is "action_data", matching the cases in fromJson, so
   * reordering these names swaps which property each key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("garnevan_activity_extra",
      "action_data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "activityExtra")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "activityClassName")

  override fun toString(): String = "GeneratedJsonAdapter(UserActivityAction)"

  /**
   * Keys are matched by name, so their order does not matter. A repeated key overwrites the
   * earlier value: {"action_data":"a","action_data":"b"} yields "b".
   */
  override fun fromJson(reader: JsonReader): UserActivityAction {
    var activityExtra: String? = null
    var activityClassName: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> activityExtra = nullableStringAdapter.fromJson(reader)
        // An explicit null under "action_data" fails right away and reports the reader path.
        1 -> activityClassName = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'activityClassName' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped with their values, so extra fields in the payload do not
          // cause a failure.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "action_data" key fails here, while a missing extra key leaves activityExtra null.
    return UserActivityAction(
        activityExtra = activityExtra,
        activityClassName = activityClassName ?: throw
            JsonDataException("Required property 'activityClassName' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: UserActivityAction?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("garnevan_activity_extra")
    nullableStringAdapter.toJson(writer, value.activityExtra)
    writer.name("action_data")
    stringAdapter.toJson(writer, value.activityClassName)
    writer.endObject()
  }
}
