package io.garnevan.lib.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import com.squareup.moshi.Json
import javax.inject.Inject

/**
 * Moshi writes and reads these as the lower-case names, e.g. "wifi".
 */
enum class NetworkType {
    @Json(name = "none") NONE,
    @Json(name = "wifi") WIFI,
    @Json(name = "mobile") MOBILE
}

class NetworkInfoHelper @Inject constructor(private val context: Context) {
    private val connectivityManager
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    @Suppress("DEPRECATION")
    fun getNetworkType(): NetworkType {
        val info = connectivityManager?.activeNetworkInfo
        return when {
            // A network that exists but is not connected counts as NONE, like having no network at
            // all.
            info == null || !info.isConnected -> NetworkType.NONE
            // Any other connected type, e.g. ethernet, is reported as MOBILE.
            info.type == ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
            else -> NetworkType.MOBILE
        }
    }

    /**
     * Taken from the application context, which Android lint requires for the wifi service.
     */
    private val wifiManager
        get() = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager

    @Suppress("DEPRECATION")
    fun getWifiInfo(): WifiInfo? = wifiManager?.connectionInfo

    /**
     * The networks of the last wifi scan; empty without the permission to read them.
     */
    fun getWifiScanResults(): List<ScanResult> = try {
        wifiManager?.scanResults.orEmpty()
    } catch (e: SecurityException) {
        emptyList()
    }

    /**
     * An empty operator name is reported as null, the same as a missing telephony service.
     */
    fun getNetworkOperatorName(): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName?.takeIf { it.isNotEmpty() }
}
