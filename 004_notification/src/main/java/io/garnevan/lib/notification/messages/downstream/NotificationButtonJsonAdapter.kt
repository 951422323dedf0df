/*
 * Converts NotificationButton to and from JSON for Moshi. fromJson matches each key against a
 * fixed name table by index, skips unknown keys, and keeps the values in nullable locals. It then
 * fills any missing action or order from a button built with the internal defaults constructor.
 * toJson writes all five keys in a fixed order.
 */
package io.garnevan.lib.notification.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.garnevan.lib.notification.actions.Action

internal class NotificationButtonJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationButton?>() {
    /**
     * The indices 0 to 4 of these names are the branch numbers in fromJson, so reordering them
     * would map values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("btn_id", "btn_action", "btn_content", "btn_icon", "btn_order")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val actionAdapter: JsonAdapter<Action> = moshi.adapter(Action::class.java, emptySet(), "action")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "order")

    override fun toString(): String {
        return "GeneratedJsonAdapter(NotificationButton)"
    }

    override fun fromJson(reader: JsonReader): NotificationButton? {
        var id: String? = null
        var action: Action? = null
        var text: String? = null
        var icon: String? = null
        // Kept nullable so that an absent key can be told apart from an explicit 0.
        var order: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The name and the value of an unknown key are both skipped, which keeps the
                    // reader positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null throws here, but an absent btn_action falls back to the
                // default action.
                1 -> action = actionAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'action' was null at ${reader.path}")
                2 -> text = nullableStringAdapter.fromJson(reader)
                3 -> icon = nullableStringAdapter.fromJson(reader)
                4 -> order = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'order' was null at ${reader.path}")
            }
        }
        reader.endObject()

        // Only action and order really take defaults; id, text and icon are passed in, so their
        // fallbacks return the same value. For example, {"btn_id":"a"} gives id "a", the default
        // action, null text and icon, and order 0.
        val defaultConstructor = NotificationButton(id, text, icon)
        return NotificationButton(
                id = id ?: defaultConstructor.id,
                action = action ?: defaultConstructor.action,
                text = text ?: defaultConstructor.text,
                icon = icon ?: defaultConstructor.icon,
                order = order ?: defaultConstructor.order
        )
    }

    override fun toJson(writer: JsonWriter, value: NotificationButton?) {
        // A null button cannot be written directly; callers must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // A null id, text or icon is still written under its key.
        writer.name("btn_id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("btn_action")
        actionAdapter.toJson(writer, value.action)
        writer.name("btn_content")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("btn_icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("btn_order")
        intAdapter.toJson(writer, value.order)
        writer.endObject()
    }
}
