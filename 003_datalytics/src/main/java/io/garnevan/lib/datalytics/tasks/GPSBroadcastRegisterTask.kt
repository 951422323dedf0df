/*
 * Periodically re-registers the shared GPS provider-change receiver from GpsReceiverRegistrar with
 * the application context for LocationManager.PROVIDERS_CHANGED_ACTION. Each run first unregisters
 * that receiver, ignoring the error if it was not registered, then registers it again.
 * GpsRegisterTaskOptions supplies the scheduling: the task id, the KEEP policy, no network
 * requirement and an interval read from config with a two-hour fallback.
 */
package io.garnevan.lib.datalytics.tasks

import android.content.IntentFilter
import android.location.LocationManager

import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType

import io.garnevan.lib.dagger.CoreComponent
import io.garnevan.lib.datalytics.geofence.GpsReceiverRegistrar
import io.garnevan.lib.internal.ComponentNotAvailableException
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.task.GarnevanTask
import io.garnevan.lib.internal.task.PeriodicTaskOptions
import io.garnevan.lib.utils.Time
import io.garnevan.lib.utils.hours
import io.garnevan.lib.utils.millis
import io.garnevan.lib.utils.log.Plog
import io.reactivex.Single

import kotlin.reflect.KClass

class GPSBroadcastRegisterTask : GarnevanTask() {

    override fun perform(inputData: Data): Single<ListenableWorker.Result> {
        // When the core component is missing, the run throws instead of returning a failure
        // result.
        val deps = GarnevanInternals.getComponent(CoreComponent::class.java)
        if (deps == null) {
            throw ComponentNotAvailableException("core")
        }

        val intentFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        val gpsLocationReceiver = GpsReceiverRegistrar.gpsBroadcastReceiver

        // Unregistering a receiver that was never registered throws IllegalArgumentException
        try {
            // Unregistering first keeps the same receiver instance from being registered twice
            // across periodic runs.
            deps.context().unregisterReceiver(gpsLocationReceiver)
            Plog.info("Datalytics", "Geofence", "GpsLocationReceiver unRegistered in periodic task")
        } catch (e: IllegalArgumentException) {
            Plog.info("Datalytics", "Geofence", "receiver not registered before")
        }

        deps.context().registerReceiver(gpsLocationReceiver, intentFilter)
        Plog.info("Datalytics", "Geofence", "GpsLocationReceiver registered in periodic task")


        // Reports success once registration returns and never asks for a retry.
        return Single.just(ListenableWorker.Result.success())
    }

    class GpsRegisterTaskOptions : PeriodicTaskOptions() {
        override fun taskId(): String {
            return TASK_ID
        }

        override fun task(): KClass<GPSBroadcastRegisterTask> {
            return GPSBroadcastRegisterTask::class
        }

        override fun existingWorkPolicy(): ExistingPeriodicWorkPolicy {
            // KEEP leaves already scheduled periodic work with this task id unchanged.
            return ExistingPeriodicWorkPolicy.KEEP
        }

        override fun networkType(): NetworkType {
            return NetworkType.NOT_REQUIRED
        }

        override fun repeatInterval(): Time {
            // A missing, zero or negative config value falls back to two hours. For example,
            // 3600000 is read as milliseconds and gives a one-hour interval.
            val interval = garnevanConfig.getLong("gps_periodic_register_interval", 0L)
                .takeIf { t -> t > 0 }
            return interval?.let { millis(it) } ?: hours(2L)
        }

        override fun flexibilityTime(): Time {
            return hours(2L)
        }

    }

    companion object {
        private const val TASK_ID = "garnevan_periodic_gps_register"
    }
}
