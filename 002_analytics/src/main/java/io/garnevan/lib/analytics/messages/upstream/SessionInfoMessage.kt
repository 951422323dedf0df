package io.garnevan.lib.analytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.TypedUpstreamMessage

/**
 * Upstream message type 84: one activity of an ended session, with its fragment flows.
 */
class SessionInfoMessage(
    val sessionId: String,
    val name: String,
    val startTime: Long,
    val duration: Long,
    val fragmentFlows: MutableMap<String, MutableList<SessionFragmentMessageWrapper>> = mutableMapOf(),
    val sourceNotifMessageId: String? = null,
    val appVersionCode: Long? = null
) : TypedUpstreamMessage<SessionInfoMessage>(84, { SessionInfoMessageJsonAdapter(it) })

/**
 * A fragment of a session flow as sent upstream, with the flows nested in it.
 */
@JsonClass(generateAdapter = true)
class SessionFragmentMessageWrapper(
    @Json(name = "name")
    val name: String,
    @Json(name = "start_time")
    val startTime: Long,
    @Json(name = "duration")
    val duration: Long,
    @Json(name = "fragments")
    val fragmentFlows: Map<String, List<SessionFragmentMessageWrapper>>
)
