package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.TypedUpstreamMessage

/**
 * Message indicating an app is uninstalled from user's device
 *
 * @property packageName Package name of uninstalled app
 */
@JsonClass(generateAdapter = true)
data class AppUninstallMessage(
    @Json(name = "package_name") val packageName: String
) : TypedUpstreamMessage<AppUninstallMessage>(
    13, { AppUninstallMessageJsonAdapter(it) }
)
