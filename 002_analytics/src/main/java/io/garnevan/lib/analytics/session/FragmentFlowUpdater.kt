/*
 * Adds the time since the last fragment's startTime to that fragment's duration, then persists the
 * activity list. The list's last entry must be the fragment named in info, so a resume must be
 * recorded before this update. Both checks throw an AnalyticsException carrying context pairs.
 */
package io.garnevan.lib.analytics.session

import io.garnevan.lib.analytics.AnalyticsException
import io.garnevan.lib.analytics.SessionFragmentInfo
import io.reactivex.Completable
import io.reactivex.functions.Consumer

internal class FragmentFlowUpdater(
    private val flow: SessionFlowManager,
    private val info: SessionFragmentInfo
) : Consumer<MutableList<SessionFragment>> {

    override fun accept(fragmentFlow: MutableList<SessionFragment>) {
        // An empty flow, or a flow whose last fragment is not info.fragmentName, throws before any
        // duration is changed or saved.
        if(fragmentFlow.isEmpty()) {
            throw AnalyticsException("Empty fragmentFlow",
                "Activity" to info.activityName,
                "Id" to info.fragmentId)
        }

        if(fragmentFlow.last().name != info.fragmentName) {
            throw AnalyticsException("Wrong value as last seen fragment in fragmentFlow",
                "Expected Last Seen Fragment" to info.fragmentName,
                "Current" to fragmentFlow.last().name
            )
        }

        // For example, startTime 1000, now 4000 and duration 500 give a new duration of 3500.
        fragmentFlow.last().duration += (flow.clock.now() - fragmentFlow.last().startTime)
        flow.activities.save()

        Completable.complete()
    }

}
