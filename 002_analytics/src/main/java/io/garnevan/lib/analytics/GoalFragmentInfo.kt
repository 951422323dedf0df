package io.garnevan.lib.analytics

class GoalFragmentInfo(
    val actualName: String,
    val obfuscatedName: String?,
    val fragmentId: String,
    private val activityName: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GoalFragmentInfo

        if (actualName != other.actualName) return false
        if (fragmentId != other.fragmentId) return false
        if (activityName != other.activityName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = actualName.hashCode()
        // The hash uses the 31-multiplier scheme over the same three fields that equals compares,
        // so equal instances always hash alike.
        result = 31 * result + fragmentId.hashCode()
        result = 31 * result + activityName.hashCode()
        return result
    }

    override fun toString(): String {
        return "GoalFragmentInfo(actualName=$actualName, obfuscatedName=$obfuscatedName, fragmentId=$fragmentId, activityName=$activityName)"
    }
}
