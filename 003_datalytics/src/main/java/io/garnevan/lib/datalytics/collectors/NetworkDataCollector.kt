package io.garnevan.lib.datalytics.collectors

import android.content.Context
import io.garnevan.lib.datalytics.messages.upstream.WifiInfoMessage
import io.garnevan.lib.utils.GeoUtils
import io.garnevan.lib.utils.NetworkInfoHelper
import io.reactivex.Observable
import javax.inject.Inject

/**
 * The wifi networks of the last scan (16), each with the place it was seen at.
 */
internal class NetworkDataCollector @Inject constructor(
    context: Context,
    private val geoUtils: GeoUtils,
    private val networkInfoHelper: NetworkInfoHelper
) {
    @Suppress("DEPRECATION")
    fun collect(): Observable<WifiInfoMessage> = Observable.defer {
        val location = geoUtils.getLastKnownLocation()
        Observable.fromIterable(networkInfoHelper.getWifiScanResults().map {
            WifiInfoMessage(it.SSID, it.BSSID, it.level, location?.latitude?.toString(), location?.longitude?.toString())
        })
    }
}
