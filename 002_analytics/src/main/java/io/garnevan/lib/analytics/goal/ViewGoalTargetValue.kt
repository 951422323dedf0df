/*
 * Pairs a target string with a case-insensitive matching flag; the one-argument constructor sets
 * that flag to false.
 */
package io.garnevan.lib.analytics.goal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ViewGoalTargetValue(
    @Json(name = "value")
    val targetValue: String,
    @Json(name = "ignore_case")
    val ignoreCase: Boolean
) {
    constructor(targetValue: String) : this(targetValue, false)
}
