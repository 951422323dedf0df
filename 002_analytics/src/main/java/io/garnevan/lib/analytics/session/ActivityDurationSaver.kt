package io.garnevan.lib.analytics.session

import java.util.concurrent.Callable

/**
 * Callable that calculates duration and saves it inside the last activity inside activityFlow.
 */
internal class ActivityDurationSaver(
    private val flow: SessionFlowManager
) : Callable<Unit> {

    override fun call() {
        // Adds the time since startTime. For example, startTime 1000 and now 4000 add 3000 to the
        // duration. Throws if no activity is recorded.
        flow.activities.last().duration += (flow.clock.now() - flow.activities.last().startTime)

        flow.activities.save()
    }
}
