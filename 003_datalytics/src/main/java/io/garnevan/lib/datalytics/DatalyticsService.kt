package io.garnevan.lib.datalytics

import io.garnevan.lib.datalytics.collectors.AppHiddenCollector
import io.garnevan.lib.datalytics.collectors.ConstantDataCollector
import io.garnevan.lib.datalytics.collectors.DeviceDataCollector
import io.garnevan.lib.datalytics.collectors.InstalledAppsCollector
import io.garnevan.lib.datalytics.collectors.LocationInfoCollector
import io.garnevan.lib.datalytics.collectors.NetworkDataCollector
import io.garnevan.lib.datalytics.collectors.SimInfoCollector
import io.garnevan.lib.internal.cpuThread
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.messaging.SendPriority
import io.garnevan.lib.messaging.TypedUpstreamMessage
import io.garnevan.lib.utils.GarnevanStorage
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Collects a collectable with its collector, on the cpu thread, and sends what it gives.
 */
internal class DatalyticsService @Inject constructor(
    private val postOffice: PostOffice,
    private val installedAppsCollector: InstalledAppsCollector,
    private val appHiddenCollector: AppHiddenCollector,
    private val simInfoCollector: SimInfoCollector,
    private val constantDataCollector: ConstantDataCollector,
    private val locationInfoCollector: LocationInfoCollector,
    private val deviceDataCollector: DeviceDataCollector,
    private val networkDataCollector: NetworkDataCollector,
    private val storage: GarnevanStorage
) {
    fun collect(collectable: Collectable, sendPriority: SendPriority): Completable =
        Observable.defer<TypedUpstreamMessage<*>> {
            when (collectable) {
                Collectable.CONSTANT_DATA -> constantDataCollector.collect()
                Collectable.VARIABLE_DATA -> deviceDataCollector.collect()
                Collectable.FLOATING_DATA -> locationInfoCollector.collect()
                Collectable.CELL_INFO -> simInfoCollector.collect()
                Collectable.APP_LIST -> installedAppsCollector.collect()
                Collectable.WIFI_LIST -> networkDataCollector.collect()
                Collectable.APP_IS_HIDDEN -> appHiddenCollector.collect()
            }
        }
            .subscribeOn(cpuThread())
            .doOnNext { postOffice.sendMessage(it, sendPriority) }
            .ignoreElements()
}
