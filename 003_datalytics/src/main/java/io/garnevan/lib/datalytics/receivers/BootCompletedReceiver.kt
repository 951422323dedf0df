package io.garnevan.lib.datalytics.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.garnevan.lib.datalytics.component.DatalyticsComponent
import io.garnevan.lib.datalytics.messages.upstream.BootCompletedMessage
import io.garnevan.lib.internal.GarnevanInternals

/**
 * Declared in the manifest: tells the server that the device has booted (21).
 */
class BootCompletedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The receiver can still get explicit intents with other actions; those are ignored.
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        // Without the component the boot goes unreported, with no later retry.
        GarnevanInternals.getComponent(DatalyticsComponent::class.java)?.postOffice()?.sendMessage(BootCompletedMessage())
    }
}
