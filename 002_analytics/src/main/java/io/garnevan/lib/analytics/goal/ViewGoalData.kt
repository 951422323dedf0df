package io.garnevan.lib.analytics.goal

import io.garnevan.lib.analytics.GoalFragmentInfo

/**
 * A view goal of a stored goal: [textValue] holds the last value read from its view, or
 * "stat_error_view_goal" when the view could not be read. Each goal has its own instances.
 */
internal class ViewGoalData(
    var textValue: String?,
    val targetValues: List<ViewGoalTargetValue>,
    val viewType: ViewGoalType,
    val viewID: String,
    val activityClassName: String,
    val goalFragmentInfo: GoalFragmentInfo?
)
