/*
 * Holds three optional signal readings and a required original string, each serialized under a
 * JSON key matching its own name.
 */
package io.garnevan.lib.datalytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SSP(
        @Json(name = "level") val level: Int?,
        @Json(name = "dbm") val dbm: Int?,
        @Json(name = "asuLevel") val asuLevel: Int?,
        @Json(name = "original") val original: String
)
