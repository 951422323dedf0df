/*
 * Registers one shared receiver for location-provider change broadcasts, first unregistering that
 * same instance so repeated calls leave it registered once. If it was never registered,
 * unregisterReceiver throws IllegalArgumentException, which is caught and only logged.
 */
package io.garnevan.lib.datalytics.geofence

import android.content.Context
import android.content.IntentFilter
import android.location.LocationManager

import io.garnevan.lib.utils.log.Plog

internal object GpsReceiverRegistrar {

    // Shared across calls, and with GPSBroadcastRegisterTask, so a receiver registered earlier can be
    // unregistered first
    val gpsBroadcastReceiver = GpsLocationReceiver()

    fun registerGpsLocationReceiver(context: Context) {
        val intentFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)

        try {
            context.unregisterReceiver(gpsBroadcastReceiver)
            Plog.info("Datalytics", "Geofence", "unRegister gpsLocationReceiver")
        } catch (e: IllegalArgumentException) {
            Plog.info("Datalytics", "Geofence", "receiver not registered before")
        }
        Plog.info("Datalytics", "Geofence", "register gpsLocationReceiver")
        // Registration runs whether or not the unregister step succeeded.
        context.registerReceiver(gpsBroadcastReceiver, intentFilter)
    }
}
