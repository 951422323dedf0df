package io.garnevan.lib.utils

import android.content.Context
import android.net.ConnectivityManager
import com.squareup.moshi.Json
import javax.inject.Inject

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
            info == null || !info.isConnected -> NetworkType.NONE
            info.type == ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
            else -> NetworkType.MOBILE
        }
    }
}
