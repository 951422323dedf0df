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
 * Dagger builds this from DatalyticsModule plus CoreComponent, so bindings that CoreComponent
 * exposes can be injected here.
 */
@Component(
    modules = [DatalyticsModule::class],
    dependencies = [CoreComponent::class]
)
interface DatalyticsComponent : GarnevanComponent {
    fun getMoshi(): GarnevanMoshi
    fun getMessageStore(): MessageCollector
    fun getPostOffice(): PostOffice
    fun getTaskScheduler(): TaskScheduler
    fun getLifecycle(): GarnevanLifecycle
    fun getDatalyticsConfig(): DatalyticsManager
    fun getGeofenceStore(): GeofenceManager
    fun getDatalyticsManager(): DatalyticsTaskScheduler

    // members injection for tasks
    fun inject(task: DatalyticsCollectionTask)
    /**
     * Tasks receive their fields through these members-injection calls.
     */
    fun inject(task: InstallDetectorTask)
}
