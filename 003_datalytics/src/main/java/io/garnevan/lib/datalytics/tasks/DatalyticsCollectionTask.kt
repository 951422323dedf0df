package io.garnevan.lib.datalytics.tasks

import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import io.garnevan.lib.datalytics.Collectable
import io.garnevan.lib.datalytics.CollectorSettings
import io.garnevan.lib.datalytics.DatalyticsService
import io.garnevan.lib.datalytics.SettingsResolver
import io.garnevan.lib.datalytics.component.DatalyticsComponent
import io.garnevan.lib.internal.ComponentNotAvailableException
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.task.GarnevanTask
import io.garnevan.lib.internal.task.PeriodicTaskOptions
import io.reactivex.Single
import javax.inject.Inject

/**
 * Collects the collectable named in its input and sends it with the collectable's settings,
 * trying up to their maximum number of attempts.
 */
internal class DatalyticsCollectionTask : GarnevanTask() {
    @Inject
    lateinit var garnevanConfig: GarnevanConfig

    @Inject
    lateinit var datalyticsService: DatalyticsService

    override fun perform(inputData: Data): Single<ListenableWorker.Result> {
        // Fields are injected here because the task scheduler, not the component, creates the
        // task.
        val component = GarnevanInternals.getComponent(DatalyticsComponent::class.java)
            ?: throw ComponentNotAvailableException("datalytics")
        component.injectDatalyticsCollectionTask(this)
        // A missing or unknown id fails the task with an exception.
        val collectable = Collectable.byId(inputData.getString(DATA_COLLECTABLE_ID))
            ?: throw IllegalArgumentException("Unknown collectable ${inputData.getString(DATA_COLLECTABLE_ID)}")
        val settings = SettingsResolver.resolve(garnevanConfig, collectable)
        // retry(n) resubscribes n times, giving n + 1 attempts: maxAttempts 3 gives retry(2). Zero
        // or less means one attempt.
        return datalyticsService.collect(collectable, settings.sendPriority)
            .retry((settings.maxAttempts - 1).toLong().coerceAtLeast(0))
            .toSingleDefault(ListenableWorker.Result.success())
    }

    class Options(private val collectable: Collectable, private val settings: CollectorSettings) : PeriodicTaskOptions() {
        /**
         * One id per collectable, so REPLACE affects only that collectable's schedule.
         */
        override fun taskId() = "garnevan_datalytics_" + collectable.id

        override fun task() = DatalyticsCollectionTask::class

        // A new schedule replaces the one waiting.
        override fun existingWorkPolicy() = ExistingPeriodicWorkPolicy.REPLACE

        override fun networkType() = NetworkType.NOT_REQUIRED

        override fun repeatInterval() = settings.repeatInterval

        override fun flexibilityTime() = settings.flexTime
    }

    companion object {
        const val DATA_COLLECTABLE_ID = "collectable_id"
    }
}
