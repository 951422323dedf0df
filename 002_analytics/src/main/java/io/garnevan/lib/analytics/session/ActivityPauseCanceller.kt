/*
 * Runs with an Activity, which it ignores, and cancels the scheduled SessionEndDetectorTask.
 */
package io.garnevan.lib.analytics.session

import android.app.Activity
import io.garnevan.lib.analytics.tasks.SessionEndDetectorTask

internal class ActivityPauseCanceller(
    private val flow: SessionFlowManager
) : (Activity) -> Unit {

    override fun invoke(activity: Activity) {
        flow.taskScheduler.cancelTask(SessionEndDetectorTask.TASK)
    }
}
