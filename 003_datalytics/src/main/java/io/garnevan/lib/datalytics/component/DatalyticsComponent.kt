/*
 * Declares the Dagger component for datalytics, built on CoreComponent and DatalyticsModule. Its
 * getters expose shared objects such as GeofenceManager and MessageCollector to callers. Its
 * inject methods fill the @Inject members of task instances the caller already holds.
 */
package io.garnevan.lib.datalytics.component

import dagger.Component
import io.garnevan.lib.GarnevanLifecycle
import io.garnevan.lib.dagger.CoreComponent
import io.garnevan.lib.datalytics.DatalyticsManager
import io.garnevan.lib.datalytics.DatalyticsTaskScheduler
import io.garnevan.lib.datalytics.geofence.GeofenceManager
import io.garnevan.lib.datalytics.messages.MessageCollector
import io.garnevan.lib.datalytics.tasks.DatalyticsCollectionTask
import io.garnevan.lib.datalytics.tasks.InstallDetectorTask
import io.garnevan.lib.internal.GarnevanComponent
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.internal.task.TaskScheduler
import io.garnevan.lib.messaging.PostOffice

/**
 * The getters below are resolved at compile time against DatalyticsModule plus what
 * CoreComponent's provision methods expose.
 */
@Component(
    modules = [DatalyticsModule::class],
    dependencies = [CoreComponent::class]
)
internal interface DatalyticsComponent : GarnevanComponent {
    fun moshi(): GarnevanMoshi
    fun messageCollector(): MessageCollector
    fun postOffice(): PostOffice
    fun taskScheduler(): TaskScheduler
    fun garnevanLifecycle(): GarnevanLifecycle
    fun datalyticsManager(): DatalyticsManager
    fun geofenceManager(): GeofenceManager
    fun datalyticsTaskScheduler(): DatalyticsTaskScheduler

    // members injection for tasks
    fun injectDatalyticsCollectionTask(task: DatalyticsCollectionTask)
    /**
     * Call this before the task touches its injected fields; until then they are unset.
     */
    fun injectInstallDetectorTask(task: InstallDetectorTask)
}
