/*
 * Picks the list stored under the fragment's fragmentId from an activity's fragment-list map, or
 * null when that key is absent.
 */
package io.garnevan.lib.analytics.session

import io.garnevan.lib.analytics.SessionFragmentInfo
import io.reactivex.functions.Function

internal class FragmentFlowSelector(
    private val info: SessionFragmentInfo
) : Function<Map<String, MutableList<SessionFragment>>, MutableList<SessionFragment>?> {

    override fun apply(activityFlow: Map<String, MutableList<SessionFragment>>): MutableList<SessionFragment>? {
        return activityFlow[info.fragmentId]
    }

}
