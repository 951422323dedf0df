package io.garnevan.lib.utils

import android.content.Context
import android.os.Build
import javax.inject.Inject

/**
 * Brand, model and release come from Build and stay fixed while the process runs.
 */
class DeviceInfoHelper @Inject constructor(private val context: Context) {
    fun getDeviceBrand(): String = Build.BRAND

    fun getDeviceModel(): String = Build.MODEL

    fun getOSVersion(): String = Build.VERSION.RELEASE

    /**
     * Width and height in pixels, e.g. "320x470".
     */
    fun getScreenSize() = context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }
}
