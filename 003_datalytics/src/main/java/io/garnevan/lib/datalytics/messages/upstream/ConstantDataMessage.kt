/*
 * Upstream message with three required strings, brand, model and screen; the base class gets 3 and
 * a factory building ConstantDataMessageJsonAdapter from Moshi.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.TypedUpstreamMessage

@JsonClass(generateAdapter = true)
internal class ConstantDataMessage(
        @Json(name = "brand") val brand: String,
        @Json(name = "model") val model: String,
        @Json(name = "screen") val screen: String
) : TypedUpstreamMessage<ConstantDataMessage>(3, { ConstantDataMessageJsonAdapter(it) })
