package io.garnevan.lib.analytics

import io.garnevan.lib.analytics.event.Ecommerce
import io.garnevan.lib.analytics.event.Event
import io.garnevan.lib.analytics.event.EventAction
import io.garnevan.lib.analytics.messages.upstream.EcommerceMessage
import io.garnevan.lib.analytics.messages.upstream.EventMessage
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.internal.GarnevanServiceApi
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.messaging.SendPriority
import javax.inject.Inject

/**
 * Turns public analytics calls into upstream messages and hands them to the post office; nothing
 * is sent directly from here.
 */
class GarnevanAnalytics @Inject constructor(
    private val postOffice: PostOffice,
    private val moshi: GarnevanMoshi,
) : GarnevanServiceApi {

    /**
     * Sends the event with this priority:
     * [SendPriority.SOON]
     */
    fun sendEvent(event: Event) {
        // Event data is serialized to a JSON string with the generic Any adapter, so any shape
        // Moshi can write is accepted; an event without data sends none.
        postOffice.sendMessage(
            EventMessage(
                name = event.name,
                action = event.action,
                data = event.data?.let { moshi.adapter(Any::class.java).toJson(it) }
            ),
            priority = SendPriority.SOON
        )
    }

    /**
     * Sends the event with this priority:
     * [SendPriority.SOON]
     */
    fun sendEvent(name: String) {
        // A name-only event is always tagged as custom and carries no data payload.
        postOffice.sendMessage(
            EventMessage(
                name = name,
                action = EventAction.CUSTOM
            ),
            priority = SendPriority.SOON
        )
    }

    /**
     * Sends the ecommerce data with this priority:
     * [SendPriority.SOON]
     */
    fun sendEcommerceData(ecommerce: Ecommerce) {
        postOffice.sendMessage(
            EcommerceMessage(
                name = ecommerce.name,
                price = ecommerce.price,
                category = ecommerce.category,
                quantity = ecommerce.quantity
            ),
            priority = SendPriority.SOON
        )
    }

    /**
     * Sends the ecommerce data with this priority:
     * [SendPriority.SOON]
     */
    fun sendEcommerceData(name: String, price: Double) {
        // Category and quantity are sent as null, leaving only name and price in the message.
        postOffice.sendMessage(
            EcommerceMessage(
                name = name,
                price = price,
                category = null,
                quantity = null
            ),
            priority = SendPriority.SOON
        )
    }
}
