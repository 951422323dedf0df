package io.garnevan.lib.analytics.goal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GoalMessageFragmentInfo(
    @Json(name = "actual_name")
    val actualName: String,
    @Json(name = "obfuscated_names")
    val obfuscatedNames: MutableMap<Long, String>,
    @Json(name = "id")
    val fragmentId: String
) {
    /**
     * Starts each instance with its own new empty map; the JSON adapter uses this to supply a
     * default when the map key is absent.
     */
    constructor(actualName: String, id: String) : this(actualName, obfuscatedNames = mutableMapOf(), id)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GoalMessageFragmentInfo
        if (actualName != other.actualName) return false
        if (obfuscatedNames != other.obfuscatedNames) return false
        if (fragmentId != other.fragmentId) return false
        return true
    }

    /**
     * Uses the same three fields as equals, in a different order, so equal instances still hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = fragmentId.hashCode()
        result = 31 * result + actualName.hashCode()
        result = 31 * result + obfuscatedNames.hashCode()
        return result
    }

    override fun toString(): String =
        "GoalFragmentInfo(fragmentName='$actualName', obfuscatedNames='$obfuscatedNames', fragmentId='$fragmentId')"
}
