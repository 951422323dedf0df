/*
 * Upstream message holding an original message id and an optional data map; it hands
 * TypedUpstreamMessage the number 22 and a lambda that builds its JSON adapter from a Moshi.
 */
package io.garnevan.lib.notification.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.TypedUpstreamMessage

@JsonClass(generateAdapter = true)
internal class UserInputDataMessage(
    @Json(name = "orig_msg_id")
    internal val originalMessageId: String,
    @Json(name = "data")
    internal val data: Map<String, Any>?
) : TypedUpstreamMessage<UserInputDataMessage>(22, { UserInputDataMessageJsonAdapter(it) })
