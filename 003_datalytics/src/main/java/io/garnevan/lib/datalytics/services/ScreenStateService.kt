package io.garnevan.lib.datalytics.services

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

import io.garnevan.lib.datalytics.receivers.ScreenStateReceiver

class ScreenStateService : Service() {

    /**
     * Screen state receiver
     */
    private var screenStateReceiver: ScreenStateReceiver? = null

    /**
     * Called when this service is first created
     * @see [Service.onCreate]
     */
    override fun onCreate() {
        // Screen on/off broadcasts reach only receivers registered at runtime, so this receiver
        // stays registered only while the service is alive.
        super.onCreate()
        val filter = IntentFilter(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        screenStateReceiver = ScreenStateReceiver()
        registerReceiver(screenStateReceiver, filter)
    }

    /**
     * Binding is not supported
     * @see [Service.onBind]
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Unregisters the screen state receiver
     * @see [Service.onDestroy]
     */
    override fun onDestroy() {
        // Null only if onCreate never reached the assignment; unregistering happens before the
        // superclass teardown.
        screenStateReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }
}
