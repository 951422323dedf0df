/*
 * Describes a view goal: a view type, values to match, a view id, the owning activity class name
 * and optional fragment info, with Moshi key names for each. Equality and hashing use only the
 * activity, id and fragment info. The companion check tells whether a view's class fits any
 * ViewGoalType.
 */
package io.garnevan.lib.analytics.goal

import android.view.View
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ViewGoal(
    @Json(name = "type")
    val viewType: ViewGoalType,
    @Json(name = "target_values")
    val targetValues: List<ViewGoalTargetValue>,
    @Json(name = "id")
    val viewID: String,
    @Json(name = "activity")
    val activityClassName: String,
    @Json(name = "fragment_info")
    val goalMessageFragmentInfo: GoalMessageFragmentInfo?
) {
    /**
     * Gives no target values and no fragment info.
     */
    constructor(viewType: ViewGoalType, viewID: String, activityClassName: String) : this(viewType, listOf(), viewID, activityClassName, null)

    override fun equals(other: Any?): Boolean {
        // viewType and targetValues are left out, so goals differing only in type or target values
        // compare equal and hash alike.
        if (other is ViewGoal) {
            return activityClassName == other.activityClassName &&
                viewID == other.viewID &&
                ((goalMessageFragmentInfo == null && other.goalMessageFragmentInfo == null) || (goalMessageFragmentInfo == other.goalMessageFragmentInfo))
        }
        return false
    }

    override fun hashCode(): Int {
        var result = viewID.hashCode()
        result = 31 * result + activityClassName.hashCode()
        result = 31 * result + (goalMessageFragmentInfo?.hashCode() ?: 0)
        return result
    }

    companion object {
        fun isSupportedView(view: View): Boolean {
            // True when the view's class is the class held by any entry's type property or a
            // subclass of it.
            for (type in ViewGoalType.values()) {
                if (type.type.javaObjectType.isAssignableFrom(view.javaClass)) return true
            }
            return false
        }
    }
}
