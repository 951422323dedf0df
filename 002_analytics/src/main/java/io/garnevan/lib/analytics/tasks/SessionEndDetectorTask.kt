package io.garnevan.lib.analytics.tasks

import androidx.work.Data
import androidx.work.ListenableWorker
import io.garnevan.lib.GarnevanLifecycle
import io.garnevan.lib.analytics.dagger.AnalyticsComponent
import io.garnevan.lib.analytics.session.SessionFlowManager
import io.garnevan.lib.internal.ComponentNotAvailableException
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.task.GarnevanTask
import io.garnevan.lib.internal.task.OneTimeTaskOptions
import io.reactivex.Single
import kotlin.reflect.KClass

/**
 * Runs once the app has stayed closed for the session end threshold and ends the session, unless
 * the app was opened again meanwhile.
 */
class SessionEndDetectorTask : GarnevanTask() {
    /**
     * Set by component.inject in perform; reading either one before that throws.
     */
    lateinit var sessionFlowManager: SessionFlowManager
    lateinit var garnevanLifecycle: GarnevanLifecycle

    override fun perform(inputData: Data): Single<ListenableWorker.Result> {
        // Without a registered analytics component, perform throws instead of ending the session.
        val component = GarnevanInternals.getComponent(AnalyticsComponent::class.java)
            ?: throw ComponentNotAvailableException("analytics")
        component.inject(this)
        // The app was opened again before the task ran. It reports success without ending, so the
        // session goes on.
        if (garnevanLifecycle.isAppOpened) return Single.just(ListenableWorker.Result.success())
        return sessionFlowManager.endSession().toSingleDefault(ListenableWorker.Result.success())
    }

    class SessionEndTaskOptions : OneTimeTaskOptions() {
        override fun taskId(): String = "garnevan_session_end_detector"

        override fun task(): KClass<SessionEndDetectorTask> = SessionEndDetectorTask::class
    }

    companion object {
        val TASK: OneTimeTaskOptions = SessionEndTaskOptions()
    }
}
