package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.messaging.TypedUpstreamMessage

/**
 * Every field is nullable, so a message with only some keys still decodes; the type id passed to
 * the base is 15.
 */
@JsonClass(generateAdapter = true)
data class AppInstallMessage(

    @Json(name = "package_name")
    val packageName: String?,

    @Json(name = "app_version")
    val appVersion: String?,

    @Json(name = "src")
    val appInstaller: String?,

    @Json(name = "fit")
    val firstInstallTime: String?,

    @Json(name = "lut")
    val lastUpdateTime: String?,

    @Json(name = "app_name")
    val appName: String?,

    @Json(name = "sign")
    val appSignature: List<String>?

) : TypedUpstreamMessage<AppInstallMessage>(15, ::AppInstallMessageJsonAdapter)
