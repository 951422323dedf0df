package io.garnevan.lib.datalytics.collectors

import io.garnevan.lib.datalytics.messages.upstream.FloatingDataMessage
import io.garnevan.lib.datalytics.network.PublicIpClient
import io.garnevan.lib.utils.ApplicationInfoHelper
import io.garnevan.lib.utils.GeoUtils
import io.garnevan.lib.utils.NetworkInfoHelper
import io.garnevan.lib.utils.NetworkType
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Data that changes as the device moves (5): last known location, public IP, network type, the
 * connected wifi or the mobile network, and the app's standby bucket.
 */
internal class LocationInfoCollector @Inject constructor(
    private val networkInfoHelper: NetworkInfoHelper,
    private val publicIpClient: PublicIpClient,
    private val geoUtils: GeoUtils,
    private val applicationInfoHelper: ApplicationInfoHelper
) {
    fun collect(): Observable<FloatingDataMessage> = Observable.fromCallable {
        val location = geoUtils.getLastKnownLocation()
        val networkType = networkInfoHelper.getNetworkType()
        val wifi = if (networkType == NetworkType.WIFI) networkInfoHelper.getWifiInfo() else null
        FloatingDataMessage(
            latitude = location?.latitude?.toString(),
            longitude = location?.longitude?.toString(),
            ip = publicIpClient.getPublicIp(),
            networkType = networkType,
            wifiNetworkSSID = wifi?.ssid?.removeSurrounding("\""),
            wifiNetworkSignal = wifi?.rssi,
            wifiMac = wifi?.bssid,
            mobileNetworkName = if (networkType == NetworkType.MOBILE) networkInfoHelper.getNetworkOperatorName() else null,
            appStandByBucket = applicationInfoHelper.getAppStandbyBucket()
        )
    }
}
