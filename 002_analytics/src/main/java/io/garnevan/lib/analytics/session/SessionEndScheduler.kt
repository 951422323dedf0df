/*
 * Schedules SessionEndDetectorTask after a delay and ignores the Boolean it receives.
 */
package io.garnevan.lib.analytics.session

import io.garnevan.lib.analytics.tasks.SessionEndDetectorTask
import io.garnevan.lib.internal.task.TaskScheduler
import io.garnevan.lib.utils.millis
import io.garnevan.lib.utils.seconds
import io.reactivex.functions.Consumer

/**
 * Schedules the session end task.
 */
internal class SessionEndScheduler(
    private val flow: SessionFlowManager
) : Consumer<Boolean> {

    override fun accept(t: Boolean?) {

        // The delay comes from the session_end_threshold config value in milliseconds. A missing
        // or negative value falls back to 8 seconds; for example, 3000 gives 3 s.
        flow.taskScheduler.scheduleTask(SessionEndDetectorTask.TASK,
            time = flow.config.getLong("session_end_threshold", default = -1).takeIf { it >= 0 }?.let { millis(it) }
                    ?: seconds(8)
        )
    }
}
