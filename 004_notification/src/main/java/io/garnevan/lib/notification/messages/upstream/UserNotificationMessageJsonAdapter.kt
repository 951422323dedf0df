/*
 * Converts UserNotificationMessage to and from a JSON object with the keys user_msg,
 * receiver_gaid, receiver_aid, receiver_cid and time. For each optional id, fromJson tracks
 * whether its key appeared, so an explicit null is treated differently from an absent key. It
 * builds the message twice, first to obtain the constructor defaults and then with the final
 * values, and then copies time onto the result. toJson names every key in a fixed order; whether
 * null ids appear depends on the writer.
 */
package io.garnevan.lib.notification.messages.upstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.garnevan.lib.utils.Time

internal class UserNotificationMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserNotificationMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_msg",
      "receiver_gaid",
      "receiver_aid",
      "receiver_cid",
      "time")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "userMessage")

  /**
   * One nullable string adapter serves all three receiver id fields, because they share the same
   * type.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userAdvertisementId")

  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")


  override fun toString(): String = "GeneratedJsonAdapter(UserNotificationMessage)"

  override fun fromJson(reader: JsonReader): UserNotificationMessage {
    var userMessage: Map<String, Any>? = null
    var userAdvertisementId: String? = null
    // Each _set flag records that its key was present even when the value was JSON null, so that
    // null is kept rather than replaced by the constructor default.
    var userAdvertisementId_set = false
    var userAndroidId: String? = null
    var userAndroidId_set = false
    var userCustomId: String? = null
    var userCustomId_set = false
    var time: Time? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userMessage = mapOfStringAnyAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'userMessage' was null at ${reader.path}")
        1 -> {
          userAdvertisementId = nullableStringAdapter.fromJson(reader)
          userAdvertisementId_set = true
        }
        2 -> {
          userAndroidId = nullableStringAdapter.fromJson(reader)
          userAndroidId_set = true
        }
        3 -> {
          userCustomId = nullableStringAdapter.fromJson(reader)
          userCustomId_set = true
        }
        4 -> time = timeAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This instance exists only to read the constructor defaults for ids whose keys were absent;
    // it also fails early with JsonDataException when user_msg is missing.
    val result = UserNotificationMessage(
        userMessage = userMessage
            ?: throw JsonDataException("Required property 'userMessage' missing at ${reader.path}")
    )
    return UserNotificationMessage(
        userMessage = userMessage,
        userAdvertisementId = if (userAdvertisementId_set) userAdvertisementId else
          result.userAdvertisementId,
        userAndroidId = if (userAndroidId_set) userAndroidId else result.userAndroidId,
        userCustomId = if (userCustomId_set) userCustomId else result.userCustomId
    ).apply {
          // When the time key is absent, the new object keeps the value it already had instead of
          // being overwritten with null.
          this.time = time ?: this.time
        }
  }

  override fun toJson(writer: JsonWriter, value: UserNotificationMessage?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_msg")
    mapOfStringAnyAdapter.toJson(writer, value.userMessage)
    writer.name("receiver_gaid")
    // When the writer's serializeNulls is false, Moshi leaves out a null id together with its
    // name.
    nullableStringAdapter.toJson(writer, value.userAdvertisementId)
    writer.name("receiver_aid")
    nullableStringAdapter.toJson(writer, value.userAndroidId)
    writer.name("receiver_cid")
    nullableStringAdapter.toJson(writer, value.userCustomId)
    writer.name("time")
    timeAdapter.toJson(writer, value.time)
    writer.endObject()
  }
}
