package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.TypedUpstreamMessage

/**
 * Message containing an application details
 *
 * @property packageName Package name of app
 * @property appVersion Version string of the app which is set by the developer
 * @property installer Package name of installer of app
 * @property installationTime Time app was installed
 * @property lastUpdateTime Last time app was updated
 * @property name Launcher name (label) of app
 * @property sign List of certificate fingerprints of application
 * @property isHidden is hidden from launcher
 */
@JsonClass(generateAdapter = true)
class ApplicationDetailsMessage(
    @Json(name = "package_name")
    internal val packageName: String?,
    @Json(name = "app_version")
    internal val appVersion: String?,
    @Json(name = "src")
    internal val installer: String?,
    @Json(name = "fit")
    val installationTime: Long?,
    @Json(name = "lut")
    internal val lastUpdateTime: Long?,
    @Json(name = "app_name")
    internal val name: String?,
    @Json(name = "sign")
    internal val sign: List<String>?,
    @Json(name = "hidden_app")
    internal val isHidden: Boolean?
) : TypedUpstreamMessage<ApplicationDetailsMessage>(
    14, { ApplicationDetailsMessageJsonAdapter(it) }
) {

    // Declared empty so that functions can be added as extensions on
    // ApplicationDetailsMessage.Companion. Every constructor field is nullable, so any key may be
    // missing or null.
    companion object
}
