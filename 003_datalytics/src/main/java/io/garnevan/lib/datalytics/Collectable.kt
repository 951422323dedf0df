package io.garnevan.lib.datalytics

import io.garnevan.lib.messaging.SendPriority
import io.garnevan.lib.utils.hours

/**
 * The kinds of data collected from the device. [id] names the collectable's settings in config,
 * [messageType] is both the type of the upstream message it sends and the type of the downstream
 * schedule-collection message that controls it.
 */
internal enum class Collectable(val id: String, val messageType: Int, val defaultSettings: CollectorSettings) {
    CONSTANT_DATA("constant_data", 3, CollectorSettings(hours(24), hours(2), SendPriority.WHENEVER, 3)),
    VARIABLE_DATA("variable_data", 4, CollectorSettings(hours(12), hours(2), SendPriority.WHENEVER, 3)),
    FLOATING_DATA("floating_data", 5, CollectorSettings(hours(1), hours(1), SendPriority.WHENEVER, 3)),
    CELL_INFO("cell_info", 6, CollectorSettings(hours(6), hours(1), SendPriority.WHENEVER, 3)),
    APP_LIST("app_list", 14, CollectorSettings(hours(24), hours(2), SendPriority.WHENEVER, 3)),
    WIFI_LIST("wifi_list", 16, CollectorSettings(hours(1), hours(1), SendPriority.WHENEVER, 3)),
    APP_IS_HIDDEN("app_is_hidden", 29, CollectorSettings(hours(24), hours(2), SendPriority.WHENEVER, 3));

    companion object {
        fun byId(id: String?) = values().firstOrNull { it.id == id }
    }
}
