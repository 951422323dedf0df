package io.garnevan.lib.analytics.session

import io.garnevan.lib.analytics.SessionFragmentInfo
import io.garnevan.lib.analytics.goal.GoalFunnels
import java.util.concurrent.Callable

/**
 * Adds goal entries and stores them in the [GoalFunnels] object.
 */
internal class GoalEntryAdder(
    private val info: SessionFragmentInfo
) : Callable<Any?> {

    override fun call(): Any? {
        // Appends to the funnel of the fragment's container when it exists, otherwise creates a one-entry list.
        // Duplicate fragment names are kept.
        GoalFunnels.fragmentFunnels[info.uniqueKey]?.let {
            return it.add(info.fragmentName)
        } ?: return GoalFunnels.fragmentFunnels.put(
            info.uniqueKey,
            mutableListOf(info.fragmentName)
        )
    }
}
