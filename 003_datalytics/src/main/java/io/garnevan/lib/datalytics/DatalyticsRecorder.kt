/*
 * Groups collection helpers with the injected service, scheduler and config. A resolver turns the
 * optional immediate flag of a schedule message into a send priority. A failure callback records,
 * at debug level under the Datalytics tag, that immediate collection of a named collectable
 * failed.
 */
package io.garnevan.lib.datalytics

import io.garnevan.lib.datalytics.messages.downstream.ScheduleCollectionMessage
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.messaging.SendPriority
import io.garnevan.lib.utils.log.LogLevel
import io.garnevan.lib.utils.log.Plog
import javax.inject.Inject

internal class DatalyticsRecorder @Inject constructor(
        val collectorExecutor: DatalyticsService,
        val collectorScheduler: DatalyticsTaskScheduler,
        val garnevanConfig: GarnevanConfig
) {
    companion object {
        fun resolvePriority(message: ScheduleCollectionMessage): SendPriority =
                if (message.sendImmediate == true) {
                    SendPriority.IMMEDIATE
                } else {
                    SendPriority.WHENEVER
                }
    }

    class CollectionFailureLogger(val collectable: Collectable) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            Plog.warn.message("Immediate data collection failed for ${collectable.name}")
                    .withTag("Datalytics").useLogCatLevel(LogLevel.DEBUG).log()
        }
    }
}
