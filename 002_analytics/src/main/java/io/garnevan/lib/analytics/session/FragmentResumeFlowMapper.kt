/*
 * Maps a fragment event pair to the Completable that records the fragment's resume in the session
 * flow, reading only the SessionFragmentInfo. Success is traced with the session id and fragment
 * name. Failures are logged with those plus any AnalyticsException data pairs, then converted to
 * completion so the source stream continues after an error.
 */
package io.garnevan.lib.analytics.session

import android.support.v4.app.Fragment
import io.garnevan.lib.analytics.AnalyticsException
import io.garnevan.lib.analytics.SessionFragmentInfo
import io.garnevan.lib.utils.log.Plog
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class FragmentResumeFlowMapper(
    private val flow: SessionFlowManager
) : Function<Pair<SessionFragmentInfo, Fragment>, CompletableSource> {

    override fun apply(pair: Pair<SessionFragmentInfo, Fragment>): CompletableSource {
        val fragmentInfo = pair.first
        return flow.onFragmentResume(fragmentInfo)
            .doOnComplete {
                Plog.trace("Session", "SessionFlow was updated due to fragment resume",
                    "Session Id" to flow.sessionInfo().sessionId,
                    "Fragment" to fragmentInfo.fragmentName
                )
            }
            .doOnError {
                Plog.error("Session", "Error trying to update session flow on fragment resume", it,
                    "Session Id" to flow.sessionInfo().sessionId,
                    "Fragment" to fragmentInfo.fragmentName,
                    *((it as? AnalyticsException)?.dataPairs ?: emptyArray())
                )
            }
            .onErrorComplete()
    }
}
