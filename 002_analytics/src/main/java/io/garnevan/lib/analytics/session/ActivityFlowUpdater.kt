/*
 * Records that the activity called name has come to the foreground, appending to or updating the
 * session's activity list. An empty list, or one whose last entry has a different name, gets a new
 * entry with duration 0 and both start times set to now. When the same activity resumes again,
 * only its startTime is reset, so the next duration addition measures from this resume.
 */
package io.garnevan.lib.analytics.session

import io.reactivex.Completable
import java.util.concurrent.Callable

internal class ActivityFlowUpdater(
    private val flow: SessionFlowManager,
    private val name: String,
    private val sourceNotifMessageId: String?
) : Callable<Any> {

    override fun call(): Any {
        return when {
            flow.activities.isEmpty() -> {
                flow.activities.add(
                    SessionActivity(
                        name = name,
                        originalStartTime = flow.clock.now(),
                        startTime = flow.clock.now(),
                        duration = 0,
                        sourceNotifMessageId = sourceNotifMessageId
                    )
                )
            }
            flow.activities.last().name != name -> {
                flow.activities.add(
                    SessionActivity(
                        name = name,
                        originalStartTime = flow.clock.now(),
                        startTime = flow.clock.now(),
                        duration = 0,
                        sourceNotifMessageId = sourceNotifMessageId
                    )
                )
            }
            flow.activities.last().name == name -> {
                // duration and originalStartTime are kept, so time counted before the pause is
                // preserved and the entry keeps its first start.
                flow.activities.last().startTime = flow.clock.now()

                flow.activities.save()
            }
            else -> Completable.complete()
        }
    }
}
