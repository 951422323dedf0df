package io.garnevan.lib.dagger

import android.content.Context
import android.content.SharedPreferences
import android.telephony.TelephonyManager
import io.garnevan.lib.GarnevanLifecycle
import io.garnevan.lib.GarnevanPrivacy
import io.garnevan.lib.internal.GarnevanComponent
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.internal.task.TaskScheduler
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.utils.ApplicationInfoHelper
import io.garnevan.lib.utils.DeviceInfoHelper
import io.garnevan.lib.utils.GarnevanStorage
import io.garnevan.lib.utils.GeoUtils
import io.garnevan.lib.utils.HttpUtils
import io.garnevan.lib.utils.NetworkInfoHelper

/**
 * The core's graph, which every part's component depends on.
 */
interface CoreComponent : GarnevanComponent {
    /**
     * The context the component was built with; the initializer passes the application context.
     */
    fun context(): Context
    fun config(): GarnevanConfig
    fun postOffice(): PostOffice
    fun taskScheduler(): TaskScheduler
    fun garnevanLifecycle(): GarnevanLifecycle
    fun moshi(): GarnevanMoshi
    fun storage(): GarnevanStorage
    fun applicationInfoHelper(): ApplicationInfoHelper
    fun httpUtils(): HttpUtils
    /**
     * A file separate from the ones GarnevanConfig and GarnevanStorage keep.
     */
    fun sharedPreferences(): SharedPreferences
    /**
     * Null when the device has no telephony service, so callers must check.
     */
    fun telephonyManager(): TelephonyManager?
    fun deviceInfoHelper(): DeviceInfoHelper
    fun networkInfoHelper(): NetworkInfoHelper
    fun geoUtils(): GeoUtils
    /**
     * The same instance the PostOffice uses for its consent checks.
     */
    fun privacy(): GarnevanPrivacy
}
