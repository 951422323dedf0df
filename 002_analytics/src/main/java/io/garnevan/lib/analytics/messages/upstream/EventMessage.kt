package io.garnevan.lib.analytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.analytics.event.EventAction
import io.garnevan.lib.messaging.TypedUpstreamMessage

/**
 * Upstream message type 81: an app event, its data as JSON text.
 */
@JsonClass(generateAdapter = true)
internal class EventMessage(
    @Json(name = "name")
    val name: String,
    @Json(name = "action")
    val action: EventAction,
    @Json(name = "data")
    val data: String? = null
) : TypedUpstreamMessage<EventMessage>(81, { it.adapter(EventMessage::class.java) })

/**
 * Upstream message type 82: a purchase.
 */
@JsonClass(generateAdapter = true)
internal class EcommerceMessage(
    @Json(name = "name")
    val name: String,
    @Json(name = "price")
    val price: Double,
    @Json(name = "category")
    val category: String?,
    @Json(name = "quantity")
    val quantity: Long?
) : TypedUpstreamMessage<EcommerceMessage>(82, { it.adapter(EcommerceMessage::class.java) })
