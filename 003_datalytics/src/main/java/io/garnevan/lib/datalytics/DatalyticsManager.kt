package io.garnevan.lib.datalytics

import android.content.Context
import android.content.Intent
import io.garnevan.lib.GarnevanPrivacy
import io.garnevan.lib.datalytics.collectors.ConstantDataCollector
import io.garnevan.lib.datalytics.collectors.DeviceDataCollector
import io.garnevan.lib.datalytics.collectors.InstalledAppsCollector
import io.garnevan.lib.datalytics.collectors.LocationInfoCollector
import io.garnevan.lib.datalytics.collectors.NetworkDataCollector
import io.garnevan.lib.datalytics.collectors.SimInfoCollector
import io.garnevan.lib.datalytics.geofence.GeofenceManager
import io.garnevan.lib.datalytics.messages.upstream.CellArray
import io.garnevan.lib.datalytics.messages.upstream.CellArrayCDMA
import io.garnevan.lib.datalytics.messages.upstream.CellArrayGSM
import io.garnevan.lib.datalytics.messages.upstream.CellArrayLTE
import io.garnevan.lib.datalytics.messages.upstream.CellArrayUnknown
import io.garnevan.lib.datalytics.messages.upstream.CellArrayUnknownJsonAdapter
import io.garnevan.lib.datalytics.messages.upstream.CellArrayWCDMA
import io.garnevan.lib.datalytics.services.ScreenStateService
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.utils.ApplicationInfoHelper
import io.garnevan.lib.utils.GarnevanStorage
import io.garnevan.lib.utils.log.Plog
import io.garnevan.lib.utils.moshi.RuntimeJsonAdapterFactory
import io.garnevan.lib.utils.rx.subscribeBy
import javax.inject.Inject

/**
 * Starts datalytics: the cell array adapters, the periodic collections (the app list's once the
 * user allowed it) and install detection, the geofences with their GPS receiver, and the screen
 * state service.
 */
internal class DatalyticsManager @Inject constructor(
    private val context: Context,
    storage: GarnevanStorage,
    garnevanConfig: GarnevanConfig,
    datalyticsService: DatalyticsService,
    private val moshi: GarnevanMoshi,
    installedAppsCollector: InstalledAppsCollector,
    simInfoCollector: SimInfoCollector,
    constantDataCollector: ConstantDataCollector,
    deviceDataCollector: DeviceDataCollector,
    locationInfoCollector: LocationInfoCollector,
    networkDataCollector: NetworkDataCollector,
    private val geofenceManager: GeofenceManager,
    private val datalyticsTaskScheduler: DatalyticsTaskScheduler,
    applicationInfoHelper: ApplicationInfoHelper,
    postOffice: PostOffice,
    private val privacy: GarnevanPrivacy
) {
    fun start() {
        moshi.enhance { it.add(cellArrayAdapterFactory()) }
        Collectable.values().filter { it != Collectable.APP_LIST }.forEach { datalyticsTaskScheduler.schedule(it) }
        privacy.waitForAppListConsent().subscribeBy { datalyticsTaskScheduler.schedule(Collectable.APP_LIST) }
        datalyticsTaskScheduler.scheduleInstallDetector()
        geofenceManager.start()
        try {
            context.startService(Intent(context, ScreenStateService::class.java))
        } catch (e: IllegalStateException) {
            // Android 8 and later refuse to start a service while the app is in the background.
            Plog.warn("Datalytics", "Screen state service could not be started", e)
        }
    }

    /**
     * Writes each cell array in its own form, labelled with its cell type.
     */
    private fun cellArrayAdapterFactory() = RuntimeJsonAdapterFactory.of(CellArray::class.java, "type")
        .registerSubtype("lte", CellArrayLTE::class.java) { it.adapter(CellArrayLTE::class.java) }
        .registerSubtype("gsm", CellArrayGSM::class.java) { it.adapter(CellArrayGSM::class.java) }
        .registerSubtype("cdma", CellArrayCDMA::class.java) { it.adapter(CellArrayCDMA::class.java) }
        .registerSubtype("wcdma", CellArrayWCDMA::class.java) { it.adapter(CellArrayWCDMA::class.java) }
        .registerSubtype("unknown", CellArrayUnknown::class.java) { CellArrayUnknownJsonAdapter(it) }
}
