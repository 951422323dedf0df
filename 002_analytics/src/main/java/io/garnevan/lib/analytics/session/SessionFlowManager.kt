package io.garnevan.lib.analytics.session

import android.os.SystemClock
import io.garnevan.lib.GarnevanLifecycle
import io.garnevan.lib.analytics.AnalyticsException
import io.garnevan.lib.analytics.AnalyticsTracker
import io.garnevan.lib.analytics.SessionFragmentInfo
import io.garnevan.lib.analytics.goal.GoalFunnels
import io.garnevan.lib.analytics.sessionFragmentInfoOf
import io.garnevan.lib.analytics.utils.ClickThrottle
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.task.TaskScheduler
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.utils.ApplicationInfoHelper
import io.garnevan.lib.utils.GarnevanStorage
import io.garnevan.lib.utils.rx.justDo
import io.reactivex.Completable
import javax.inject.Inject

/**
 * Builds the session flow, kept in storage: the activities resumed in this session, each with its
 * duration and the fragment flows shown in it (nested as the fragments are). When the app stays
 * closed for the session end threshold, SessionEndDetectorTask ends the session.
 */
class SessionFlowManager @Inject constructor(
    clickThrottle: ClickThrottle,
    internal val postOffice: PostOffice,
    internal val config: GarnevanConfig,
    private val garnevanLifecycle: GarnevanLifecycle,
    internal val taskScheduler: TaskScheduler,
    private val analyticsTracker: AnalyticsTracker,
    private val sessionIdProvider: SessionIdProvider,
    internal val applicationInfoHelper: ApplicationInfoHelper,
    storage: GarnevanStorage
) {
    /**
     * Kept in storage, so the flow survives a restart. endSession empties it, and an empty list is
     * what marks a new session in onActivityResume.
     */
    internal val activities = storage.createStoredList("analytics_session_flow", SessionActivity::class.java)
    internal val clock = SessionClock()

    /**
     * The notification message that opened the last resumed activity, if any.
     */
    internal var notifMessageId: String? = null

    /**
     * Built on each call, so it carries the id as renewed by endSession. getSessionId generates
     * one if none is stored.
     */
    internal fun sessionInfo() = SessionInfo(sessionIdProvider.getSessionId())

    /**
     * Subscribes to the tracker's events (handled on the thread that reports them, in order) and
     * schedules the session end whenever the app closes.
     */
    fun start() {
        analyticsTracker.activityResumed
            .doOnNext(ActivityPauseCanceller(this))
            .doOnNext { notifMessageId = it.intent?.getStringExtra("original_msg_id") }
            .concatMapCompletable(ActivityResumeFlowMapper(this)).justDo("Session")
        analyticsTracker.activityPaused
            .concatMapCompletable {
                // onErrorComplete drops a failed save, so one failure does not terminate the pause
                // stream for the rest of the process.
                Completable.fromCallable(ActivityDurationSaver(this)).onErrorComplete()
            }.justDo("Session")
        // Goal entries are added for every resumed fragment, before the session filter. No entry
        // is added when the same fragment name already ends the funnel under that key.
        analyticsTracker.fragmentResumed.map { sessionFragmentInfoOf(it) to it }
            .doOnNext { (info, _) ->
                if (GoalFunnels.fragmentFunnels[info.uniqueKey]?.lastOrNull() != info.fragmentName) GoalEntryAdder(info).call()
            }
            .filter { (info, _) -> isInSession(info) }
            .concatMapCompletable(FragmentResumeFlowMapper(this)).justDo("Session")
        analyticsTracker.fragmentPaused.map { sessionFragmentInfoOf(it) to it }
            .filter { (info, _) -> isInSession(info) }
            .concatMapCompletable(FragmentDurationFlowMapper(this)).justDo("Session")
        garnevanLifecycle.onAppClosed.subscribe(SessionEndScheduler(this))
    }

    /**
     * A fragment is in the session flow when it should be added; the parents it is nested in are
     * recorded with it (fragmentFlowsOf).
     */
    private fun isInSession(info: SessionFragmentInfo) = info.shouldBeAddedToSession

    /**
     * Deferred, so the emptiness checks read the flow when subscribed, not when the completable is
     * built.
     */
    internal fun onActivityResume(activityName: String): Completable = Completable.defer {
        // A new session starts its goal funnel anew; a resumed activity joins it once per visit.
        if (activities.isEmpty()) GoalFunnels.activityFunnel = mutableListOf()
        // A resume of the activity that is already last, as after a pause, adds no repeat to the
        // funnel.
        val isNewActivity = activities.isEmpty() || activities.last().name != activityName
        Completable.fromCallable(ActivityFlowUpdater(this, activityName, notifMessageId))
            .andThen(if (isNewActivity) Completable.fromCallable(ActivityFunnelAdder(activityName)) else Completable.complete())
    }

    internal fun onFragmentResume(info: SessionFragmentInfo): Completable = Completable.fromAction {
        FragmentFlowRecorder(this, info).accept(fragmentFlowsOf(info))
    }

    internal fun onFragmentDuration(info: SessionFragmentInfo): Completable = Completable.fromAction {
        val fragmentFlow = FragmentFlowSelector(info).apply(fragmentFlowsOf(info))
            ?: throw AnalyticsException("No fragmentFlow for the paused fragment", "Id" to info.fragmentId)
        FragmentFlowUpdater(this, info).accept(fragmentFlow)
    }

    /**
     * The flows the fragment belongs to: its activity's for a top fragment, else those of its
     * parent's entry, recording the parent first where a child resumed before it.
     */
    private fun fragmentFlowsOf(info: SessionFragmentInfo): MutableMap<String, MutableList<SessionFragment>> {
        // A top fragment needs its activity to be the last one in the flow; otherwise this throws.
        val parent = info.parent ?: return activities.lastOrNull()?.takeIf { it.name == info.activityName }?.fragmentFlows
            ?: throw AnalyticsException("The fragment's activity is not the last in the session flow", "Activity" to info.activityName)
        val parentFlows = fragmentFlowsOf(parent)
        // Records the parent when its list is missing or ends with another name, so a child that
        // resumed first still has an entry to nest in.
        if (parentFlows[parent.fragmentId]?.lastOrNull()?.name != parent.fragmentName) {
            FragmentFlowRecorder(this, parent).accept(parentFlows)
        }
        return parentFlows.getValue(parent.fragmentId).last().fragmentFlows
    }

    /**
     * Sends one SessionInfoMessage for each activity of the session, oldest first, drops them from
     * the flow, then starts a new session.
     */
    internal fun endSession(): Completable = Completable.fromAction {
        // A copy, so removeAll drops only the activities sent. If a send throws, nothing is
        // removed and the id is not renewed.
        val ended = activities.toList()
        ended.forEach { SessionInfoSender(this, it).call() }
        activities.removeAll(ended)
        sessionIdProvider.renewSessionId()
    }
}

internal class SessionInfo(val sessionId: String)

/**
 * Wall-clock milliseconds that advance with the elapsed realtime, so durations do not jump when
 * the device's clock is set.
 */
internal class SessionClock {
    /**
     * Fixed at construction. With a wall clock of 10000 and an elapsed time of 4000, bootTime is
     * 6000. 3000 ms later now() gives 13000, whatever the device clock was set to meanwhile.
     */
    private val bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    fun now() = bootTime + SystemClock.elapsedRealtime()
}
