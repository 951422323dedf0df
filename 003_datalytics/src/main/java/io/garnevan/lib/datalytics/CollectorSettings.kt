/*
 * Holds a collection task's repeat interval, flex time, send priority and attempt limit, read from
 * and written to JSON through Moshi.
 */
package io.garnevan.lib.datalytics

import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.SendPriority
import io.garnevan.lib.utils.Time

@JsonClass(generateAdapter = true)
internal class CollectorSettings(
    val repeatInterval: Time,
    val flexTime: Time,
    val sendPriority: SendPriority,
    val maxAttempts: Int
) {
    companion object
}
