/*
 * Upstream message wrapping a required user_msg map plus three optional receiver ids that default
 * to null; it passes TypedUpstreamMessage the number 40 and a lambda that builds
 * UserNotificationMessageJsonAdapter from a Moshi.
 */
package io.garnevan.lib.notification.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.TypedUpstreamMessage

@JsonClass(generateAdapter = true)
internal class UserNotificationMessage(
    @Json(name = "user_msg")
    internal val userMessage: Map<String, Any>,
    @Json(name = "receiver_gaid")
    internal val userAdvertisementId: String? = null,
    @Json(name = "receiver_aid")
    internal val userAndroidId: String? = null,
    @Json(name = "receiver_cid")
    internal val userCustomId: String? = null
) : TypedUpstreamMessage<UserNotificationMessage>(40, { UserNotificationMessageJsonAdapter(it) })
