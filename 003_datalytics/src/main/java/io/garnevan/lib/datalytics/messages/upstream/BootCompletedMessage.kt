package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.TypedUpstreamMessage

/**
 * Has no fields of its own, so its JSON carries only the inherited time.
 */
@JsonClass(generateAdapter = true)
class BootCompletedMessage : TypedUpstreamMessage<BootCompletedMessage>(
    21, { BootCompletedMessageJsonAdapter(it) }
)
