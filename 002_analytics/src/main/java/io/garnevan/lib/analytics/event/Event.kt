package io.garnevan.lib.analytics.event

import com.squareup.moshi.Json

/**
 * An app event sent with [io.garnevan.lib.analytics.GarnevanAnalytics.sendEvent]; its data is sent
 * as JSON text.
 */
class Event @JvmOverloads constructor(
    val name: String,
    val action: EventAction = EventAction.CUSTOM,
    val data: Map<String, Any?>? = null
)

/**
 * CUSTOM is the only action. It is written to JSON as "custom".
 */
enum class EventAction {
    @Json(name = "custom")
    CUSTOM
}

/**
 * A purchase sent with [io.garnevan.lib.analytics.GarnevanAnalytics.sendEcommerceData].
 */
class Ecommerce @JvmOverloads constructor(
    val name: String,
    val price: Double,
    val category: String? = null,
    val quantity: Long? = null
)
