package io.garnevan.lib.internal.task

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import io.garnevan.lib.dagger.CoreComponent
import io.garnevan.lib.internal.ComponentNotAvailableException
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.utils.Time
import kotlin.reflect.KClass

/**
 * What to run and under which id; scheduling a task again under an id that is waiting replaces it.
 */
abstract class OneTimeTaskOptions {
    /**
     * Runs with the same id share one waiting slot in TaskScheduler.
     */
    abstract fun taskId(): String
    abstract fun task(): KClass<out GarnevanTask>
}

/**
 * A task that runs once at once and then every [repeatInterval]. The network type is kept for the
 * app's own scheduler; [TaskScheduler] runs tasks whatever the network.
 */
abstract class PeriodicTaskOptions {
    /**
     * Throws ComponentNotAvailableException when read before the core is registered.
     */
    val garnevanConfig: GarnevanConfig
        get() = GarnevanInternals.getComponent(CoreComponent::class.java)?.config()
            ?: throw ComponentNotAvailableException("core")

    abstract fun taskId(): String
    abstract fun task(): KClass<out GarnevanTask>
    abstract fun existingWorkPolicy(): ExistingPeriodicWorkPolicy
    abstract fun networkType(): NetworkType
    /**
     * Measured from the start of one run to the start of the next.
     */
    abstract fun repeatInterval(): Time
    abstract fun flexibilityTime(): Time
}
