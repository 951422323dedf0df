/*
 * Acts on a schedule-collection message for one Collectable according to its mode. IMMEDIATE runs
 * one collection through the recorder's executor at the priority resolved from the message.
 * SCHEDULE merges the message's interval and priority into the configured settings, stores them as
 * config overrides keyed by the collectable's id, then asks the scheduler to schedule the
 * collectable. Any other mode does nothing.
 */
package io.garnevan.lib.datalytics.messages

import io.garnevan.lib.datalytics.Collectable
import io.garnevan.lib.datalytics.CollectorSettings
import io.garnevan.lib.datalytics.DatalyticsRecorder
import io.garnevan.lib.datalytics.DatalyticsTaskScheduler
import io.garnevan.lib.datalytics.SettingsResolver
import io.garnevan.lib.datalytics.messages.downstream.CollectionMode
import io.garnevan.lib.datalytics.messages.downstream.ScheduleCollectionMessage
import io.garnevan.lib.messaging.SendPriority
import io.garnevan.lib.utils.millis
import io.garnevan.lib.utils.log.Plog
import io.garnevan.lib.utils.rx.subscribeBy

internal class ScheduleCollectionHandler(
    private val collectable: Collectable,
    private val messageCollector: MessageCollector
) :
    (ScheduleCollectionMessage) -> Unit {

    override fun invoke(message: ScheduleCollectionMessage) {
        val collectionController = messageCollector.collectionController

        // Collect immediately
        if (message.collectionMode == CollectionMode.IMMEDIATE) {
            // The result is subscribed with only an error handler, which logs failures for this
            // collectable.
            collectionController.collectorExecutor.collect(
                collectable,
                DatalyticsRecorder.resolvePriority(message)
            )
                .subscribeBy(onError = DatalyticsRecorder.CollectionFailureLogger(collectable))
            return
        }

        // Schedule collection
        if (message.collectionMode == CollectionMode.SCHEDULE) {
            var settings = SettingsResolver.resolve(collectionController.garnevanConfig, collectable)

            // Resolve schedule time
            var scheduleTime = message.schedule
            when {
                scheduleTime == null -> {
                    Plog.error(
                        "Datalytics",
                        "Schedule collection message with collection mode 'schedule' is missing `schedule` field"
                    )
                    // With no schedule field the configured repeat interval is used, so scheduling
                    // still goes ahead.
                    scheduleTime = settings.repeatInterval.toMillis()
                }

                // A schedule below the scheduler's minimum aborts the whole message: no config is
                // written and nothing is scheduled. For example, if the minimum were 900000 ms, a
                // schedule of 60000 would return here.
                scheduleTime < DatalyticsTaskScheduler.minRepeatInterval().toMillis() -> {
                    Plog.error(
                        "Datalytics",
                        "Schedule collection message has a `schedule` time smaller than the minimum allowed repeat interval, the schedule will not be set",
                        "Schedule Time" to scheduleTime
                    )
                    return
                }
            }
            // scheduleTime is a millisecond count; .millis turns it into the Time value
            // CollectorSettings takes.
            val scheduleInterval = scheduleTime.millis
            // The message priority is used only when sendImmediate is set; otherwise the
            // configured priority stays.
            val sendPriority = if (message.sendImmediate != null) {
                DatalyticsRecorder.resolvePriority(message)
            } else {
                settings.sendPriority
            }
            // Only the repeat interval and send priority change; flex time and max attempts keep
            // their configured values.
            settings = CollectorSettings(scheduleInterval, settings.flexTime, sendPriority, settings.maxAttempts)

            // Update overrides and schedule collection
            with(collectionController.garnevanConfig) {
                // The new values are written to config before schedule is called, and schedule
                // receives only the collectable, not these settings.
                val priorityKey = "collectable_send_priority_" + collectable.id
                updateConfig(priorityKey, SendPriority::class.java, settings.sendPriority)
                val intervalKey = "collectable_interval_" + collectable.id
                // The interval is stored as the string form of its Time value.
                updateConfig(intervalKey, settings.repeatInterval.toString())
            }
            collectionController.collectorScheduler.schedule(collectable)
            return
        }
    }
}
