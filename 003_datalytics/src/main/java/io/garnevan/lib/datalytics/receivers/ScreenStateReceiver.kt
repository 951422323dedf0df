package io.garnevan.lib.datalytics.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.garnevan.lib.datalytics.component.DatalyticsComponent
import io.garnevan.lib.datalytics.messages.upstream.ScreenOnOffMessage
import io.garnevan.lib.internal.GarnevanInternals

/**
 * Notes when the screen turns on and, when it turns off again, sends both times (24) in
 * milliseconds.
 */
internal class ScreenStateReceiver : BroadcastReceiver() {
    /**
     * State lives in this receiver instance only. A new instance starts with no on time.
     */
    private var onTime: Long? = null

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_SCREEN_ON -> onTime = System.currentTimeMillis()
            // Screen off without a recorded on is ignored. onTime is cleared first, so a repeated
            // off sends nothing.
            Intent.ACTION_SCREEN_OFF -> onTime?.let { on ->
                onTime = null
                GarnevanInternals.getComponent(DatalyticsComponent::class.java)?.postOffice()
                    ?.sendMessage(ScreenOnOffMessage(on.toString(), System.currentTimeMillis().toString()))
            }
        }
    }
}
