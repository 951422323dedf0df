package io.garnevan.lib.analytics.messages

import com.squareup.moshi.Types
import io.garnevan.lib.analytics.goal.GoalDefinition
import io.garnevan.lib.analytics.goal.GoalTracker
import io.garnevan.lib.analytics.onMainThread
import io.garnevan.lib.messaging.DownstreamMessageParser
import io.garnevan.lib.messaging.PostOffice
import javax.inject.Inject

/**
 * Listens for the downstream goal message, a list of goal definitions, and hands it to the goal
 * store on the main thread (where the goal handlers read the store), which replaces the goals it keeps.
 */
class MessageManager @Inject constructor(
    private val postOffice: PostOffice,
    private val goalTracker: GoalTracker
) {
    fun start() {
        postOffice.listen(DownstreamMessageParser<List<GoalDefinition>>(MESSAGE_TYPE_GOALS) {
            it.adapter(Types.newParameterizedType(List::class.java, GoalDefinition::class.java))
        }) { goals -> onMainThread { goalTracker.store.updateGoals(goals) } }
    }

    companion object {
        /**
         * A downstream type. The upstream analytics messages in this module use 81 to 84.
         */
        const val MESSAGE_TYPE_GOALS = 85
    }
}
