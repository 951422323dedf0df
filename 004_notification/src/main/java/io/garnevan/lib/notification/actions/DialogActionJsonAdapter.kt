package io.garnevan.lib.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.garnevan.lib.notification.messages.downstream.NotificationButton

/**
 * Absent strings stay null, and absent lists take the constructor's empty defaults. A list given
 * as JSON null is an error.
 */
class DialogActionJsonAdapter(moshi: Moshi) : JsonAdapter<DialogAction>() {
  /**
   * The order of the names sets the indexes matched in fromJson, from 0 for title to 4 for inputs.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "content", "icon",
      "buttons", "inputs")

  /**
   * One adapter serves all three string fields; JSON null reads as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val listOfNotificationButtonAdapter: JsonAdapter<List<NotificationButton>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NotificationButton::class.java),
      emptySet(), "buttons")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "inputs")

  override fun toString(): String = "GeneratedJsonAdapter(DialogAction)"

  override fun fromJson(reader: JsonReader): DialogAction {
    var title: String? = null
    var content: String? = null
    var iconUrl: String? = null
    var buttons: List<NotificationButton>? = null
    var inputs: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> content = nullableStringAdapter.fromJson(reader)
        // The JSON key is "icon", but the value is stored as iconUrl.
        2 -> iconUrl = nullableStringAdapter.fromJson(reader)
        // An explicit null is rejected here, unlike a missing key, which falls back to the
        // default.
        3 -> buttons = listOfNotificationButtonAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'buttons' was null at ${reader.path}")
        4 -> inputs = listOfStringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'inputs' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent lists keep the constructor defaults.
    val defaults = DialogAction()
    return DialogAction(
        title = title,
        content = content,
        iconUrl = iconUrl,
        buttons = buttons ?: defaults.buttons,
        inputs = inputs ?: defaults.inputs
    )
  }

  override fun toJson(writer: JsonWriter, value: DialogAction?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, nulls included, so unset title, content and icon appear as null.
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value.content)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value.iconUrl)
    writer.name("buttons")
    listOfNotificationButtonAdapter.toJson(writer, value.buttons)
    writer.name("inputs")
    listOfStringAdapter.toJson(writer, value.inputs)
    writer.endObject()
  }
}
