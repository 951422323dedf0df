/*
 * Models a downstream message with three nullable settings (collection mode, schedule and
 * send_immediate), plus a parser that decodes it through ScheduleCollectionMessageJsonAdapter.
 */
package io.garnevan.lib.datalytics.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import io.garnevan.lib.messaging.DownstreamMessageParser

@JsonClass(generateAdapter = true)
internal class ScheduleCollectionMessage(

        @Json(name = "collection")
        val collectionMode: CollectionMode?,

        @Json(name = "schedule")
        val schedule: Long?,

        @Json(name = "send_immediate")
        val sendImmediate: Boolean?
) {
    /**
     * Unlike RemoveGeofenceMessageParser, this parser takes its message type from the caller
     * instead of fixing it.
     */
    internal class ScheduleCollectionMessageParser(
        messageType: Int
    ) :
            DownstreamMessageParser<ScheduleCollectionMessage>(messageType,
                    { ScheduleCollectionMessageJsonAdapter(it) })

    companion object
}
