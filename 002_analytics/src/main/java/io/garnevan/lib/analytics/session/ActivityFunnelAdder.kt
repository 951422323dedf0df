package io.garnevan.lib.analytics.session

import io.garnevan.lib.analytics.goal.GoalFunnels
import java.util.concurrent.Callable

/**
 * Appends the resumed activity to the goal funnel and drops the fragment funnels of the previous
 * activity.
 */
internal class ActivityFunnelAdder(
    private val activityName: String
) : Callable<Boolean> {

    override fun call(): Boolean {
        // clear the fragment funnels kept for the previous activity
        GoalFunnels.fragmentFunnels = mutableMapOf()

        // The funnel is a list that keeps repeats, so this always returns true.
        return GoalFunnels.activityFunnel.add(activityName)
    }
}
