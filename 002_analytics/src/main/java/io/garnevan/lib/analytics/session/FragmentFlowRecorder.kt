/*
 * Records a fragment resume in one activity's map of fragment lists keyed by fragmentId, then
 * persists the activity list.
 */
package io.garnevan.lib.analytics.session

import io.garnevan.lib.analytics.SessionFragmentInfo
import io.reactivex.functions.Consumer

internal class FragmentFlowRecorder(
    private val flow: SessionFlowManager,
    private val info: SessionFragmentInfo
) : Consumer<MutableMap<String, MutableList<SessionFragment>>> {

    override fun accept(activityFlow: MutableMap<String, MutableList<SessionFragment>>) {
        val fragment = SessionFragment(info.fragmentName, flow.clock.now(),
            flow.clock.now(), 0)

        // A fragmentId with no list yet gets a new one-entry list.
        activityFlow[info.fragmentId]?.let {
            // If the same fragment was seen last in this container, only its timer restarts and
            // its accumulated duration is kept; otherwise a fresh entry with duration 0 is
            // appended.
            if(it.isNotEmpty() && it.last().name == info.fragmentName) {
                it.last().startTime = flow.clock.now()
            } else {
                it.add(fragment)
            }
        } ?: activityFlow.put(info.fragmentId, mutableListOf(fragment))

        flow.activities.save()
    }
}
