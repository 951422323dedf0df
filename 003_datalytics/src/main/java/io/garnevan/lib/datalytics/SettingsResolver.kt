package io.garnevan.lib.datalytics

import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.messaging.SendPriority
import io.garnevan.lib.utils.millis

/**
 * A collectable's settings: its defaults, with the interval and priority overridden by the values
 * that schedule-collection messages store in config.
 */
internal object SettingsResolver {
    fun resolve(config: GarnevanConfig, collectable: Collectable): CollectorSettings {
        val defaults = collectable.defaultSettings
        val interval = config.getLong("collectable_interval_" + collectable.id, 0L).takeIf { it > 0 }?.millis
        val priority = config.getObject<SendPriority>("collectable_send_priority_" + collectable.id, SendPriority::class.java)
        return CollectorSettings(interval ?: defaults.repeatInterval, defaults.flexTime,
            priority ?: defaults.sendPriority, defaults.maxAttempts)
    }
}
