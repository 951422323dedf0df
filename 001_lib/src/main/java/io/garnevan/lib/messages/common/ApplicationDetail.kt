package io.garnevan.lib.messages.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An installed app as the package manager describes it.
 */
@JsonClass(generateAdapter = true)
data class ApplicationDetail(
    @Json(name = "package_name") val packageName: String?,
    @Json(name = "app_version") val appVersion: String?,
    @Json(name = "src") val installer: String?,
    @Json(name = "fit") val installationTime: Long?,
    @Json(name = "lut") val lastUpdateTime: Long?,
    @Json(name = "app_name") val name: String?,
    @Json(name = "sign") val sign: List<String>?,
    @Json(name = "hidden_app") val isHidden: Boolean?
)
