/*
 * Maps a resumed Activity to the Completable that updates the session's activity flow. Success is
 * traced with the session id and the last activity's name and duration. A failure is logged with
 * any data pairs an AnalyticsException carries, then swallowed so the outer stream keeps running.
 */
package io.garnevan.lib.analytics.session

import android.app.Activity
import io.garnevan.lib.analytics.AnalyticsException
import io.garnevan.lib.utils.log.Plog
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class ActivityResumeFlowMapper(
    private val flow: SessionFlowManager
) : Function<Activity, CompletableSource> {

    override fun apply(activity: Activity): CompletableSource {
        // The simple name is used, so activity classes with equal simple names in different
        // packages are treated as one.
        val activityName = activity.javaClass.simpleName
        return flow.onActivityResume(activityName)
            .doOnComplete {
                Plog.trace("Session", "Activity duration was updated in the sessionFlow",
                    "Session Id" to flow.sessionInfo().sessionId,
                    "Activity" to flow.activities.last().name,
                    "Duration" to flow.activities.last().duration
                )
            }
            .doOnError {
                Plog.error("Session", "Error trying to update activity duration in sessionFlow", it,
                    "Session Id" to flow.sessionInfo().sessionId,
                    *((it as? AnalyticsException)?.dataPairs ?: emptyArray())
                )
            }
            .onErrorComplete()
    }
}
