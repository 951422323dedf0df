/*
 * Maps a fragment event pair to the Completable that adds the fragment's elapsed time to its
 * recorded duration in the session flow. Only the SessionFragmentInfo is used, and the Fragment
 * itself is ignored. Completion is traced with the session id and fragment name. An error is
 * logged with those and any AnalyticsException data pairs, then turned into completion, so one
 * failed update does not end the subscription.
 */
package io.garnevan.lib.analytics.session

import android.support.v4.app.Fragment
import io.garnevan.lib.analytics.AnalyticsException
import io.garnevan.lib.analytics.SessionFragmentInfo
import io.garnevan.lib.utils.log.Plog
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class FragmentDurationFlowMapper(
    private val flow: SessionFlowManager
) : Function<Pair<SessionFragmentInfo, Fragment>, CompletableSource> {

    override fun apply(pair: Pair<SessionFragmentInfo, Fragment>): CompletableSource {
        val fragmentInfo = pair.first
        return flow.onFragmentDuration(fragmentInfo)
            .doOnComplete {
                Plog.trace("Session", "Fragment duration was updated in the sessionFlow",
                    "Session Id" to flow.sessionInfo().sessionId,
                    "Fragment" to fragmentInfo.fragmentName
                )
            }
            .doOnError {
                Plog.error("Session", "Error trying to update fragment duration in sessionFlow", it,
                    "Session Id" to flow.sessionInfo().sessionId,
                    "Fragment" to fragmentInfo.fragmentName,
                    *((it as? AnalyticsException)?.dataPairs ?: emptyArray())
                )
            }
            .onErrorComplete()
    }
}
