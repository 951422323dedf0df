package io.garnevan.lib.datalytics

import androidx.work.Data
import io.garnevan.lib.datalytics.tasks.DatalyticsCollectionTask
import io.garnevan.lib.datalytics.tasks.InstallDetectorTask
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.task.TaskScheduler
import io.garnevan.lib.utils.Time
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class DatalyticsTaskScheduler @Inject constructor(
    private val garnevanConfig: GarnevanConfig,
    private val taskScheduler: TaskScheduler
) {
    /**
     * (Re)schedules the collectable's periodic collection with its current settings.
     */
    fun schedule(collectable: Collectable) {
        val settings = SettingsResolver.resolve(garnevanConfig, collectable)
        val inputData = Data.Builder().putString(DatalyticsCollectionTask.DATA_COLLECTABLE_ID, collectable.id).build()
        taskScheduler.schedulePeriodicTask(DatalyticsCollectionTask.Options(collectable, settings), inputData)
    }

    fun scheduleInstallDetector() = taskScheduler.schedulePeriodicTask(InstallDetectorTask.Options())

    companion object {
        /**
         * The shortest interval a periodic task may repeat at.
         */
        fun minRepeatInterval() = Time(15, TimeUnit.MINUTES)
    }
}
