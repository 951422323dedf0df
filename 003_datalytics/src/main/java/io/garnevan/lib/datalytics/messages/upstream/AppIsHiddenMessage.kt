package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.TypedUpstreamMessage

/**
 * The flag is non-null, so decoding requires "hidden_app"; the type id passed to the base is 29.
 */
@JsonClass(generateAdapter = true)
class AppIsHiddenMessage(
    @Json(name = "hidden_app")
    val appIsHidden: Boolean
) : TypedUpstreamMessage<AppIsHiddenMessage>(29, ::AppIsHiddenMessageJsonAdapter)
