package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import io.garnevan.lib.messaging.TypedUpstreamMessage

/**
 * Only the first five fields are required. The four nullable ones may be null or absent. av_code
 * is a number, while pv_code is a string.
 */
@JsonClass(generateAdapter = true)
class VariableDataMessage(
    // variable data
    @Json(name = "os_version")
    val osVersion: String,

    // variable app data
    @Json(name = "app_version")
    val appVersion: String,

    @Json(name = "av_code")
    val appVersionCode: Long,

    // variable data for garnevan client
    @Json(name = "garnevan_version")
    val garnevanVersion: String,

    @Json(name = "pv_code")
    val garnevanVersionCode: String,

    @Json(name = "gplay_version")
    val googlePlayVersion: String?,

    @Json(name = "operator")
    val operator: String?,

    @Json(name = "operator_2")
    val operator2: String?,

    @Json(name = "installer")
    val installer: String?,

    ) : TypedUpstreamMessage<VariableDataMessage>(4,
    { VariableDataMessageJsonAdapter(it) })
