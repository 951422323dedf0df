package io.garnevan.lib.analytics.goal

/**
 * Checks the target values of every view goal whose value was read successfully;
 * each such goal with targets must match at least one of them.
 */
internal fun List<ViewGoalData>.areErrorTargetsMet(): Boolean {
    for (viewGoal in this) {
        // Goals with the error marker or with no targets are skipped, so they can never fail the
        // check.
        if (viewGoal.textValue != GoalStore.ERROR_VALUE && viewGoal.targetValues.isNotEmpty()) {
            if (viewGoal.textValue == null) {
                return false
            }
            var targetValueMet = false
            for (targetValue in viewGoal.targetValues) {
                // Each target sets its own ignoreCase; one match among all targets is enough.
                if (viewGoal.textValue.equals(targetValue.targetValue, targetValue.ignoreCase)) {
                    targetValueMet = true
                }
            }
            if (!targetValueMet) {
                return false
            }
        }
    }
    // An empty list, or one with only skipped goals, counts as met.
    return true
}

/**
 * Compares this list, from its end backwards, with [path] without its last element.
 */
internal infix fun List<String>.endsWithPath(path: List<String>?): Boolean =
        if (path.isNullOrEmpty()) false else {
            // Example: this [b, c] with path [a, b, c, d] compares c then b against [a, b, c] from
            // its end and gives true; an empty path gives false.
            var suffix = path.dropLast(1)
            reversed().all { dropString ->
                if (suffix.lastOrNull() == dropString) {
                    suffix = suffix.dropLast(1)
                    true
                } else {
                    false
                }
            }
        }

internal fun List<ViewGoalData>.toValueMap(): Map<String, String?> {
    val valueMap = mutableMapOf<String, String?>()
    for (viewGoal in this) {
        if (viewGoal.textValue != GoalStore.ERROR_VALUE) {
            // Key is viewID_viewType_ plus the fragment's actualName_fragmentId when present, e.g.
            // title_TEXT_VIEW_ outside fragments; equal keys overwrite earlier values.
            val infoString = StringBuilder().apply {
                append("${viewGoal.viewID}_")
                append("${viewGoal.viewType}_")
                viewGoal.goalFragmentInfo?.let {
                    append("${it.actualName}_${it.fragmentId}")
                }
            }.toString()
            valueMap[infoString] = viewGoal.textValue
        }
    }
    return valueMap
}

/**
 * Collects the view goals whose value could not be read.
 */
internal fun List<ViewGoalData>.extractErrorViewGoals(): List<ViewGoal> {
    val errorViewGoals = mutableListOf<ViewGoal>()
    forEach {
        // Only goals carrying the error marker are collected; the fragment's actual name and id go
        // into GoalMessageFragmentInfo in that order.
        if (it.textValue == GoalStore.ERROR_VALUE) {
            errorViewGoals.add(ViewGoal(it.viewType, it.targetValues, it.viewID, it.activityClassName,
                    it.goalFragmentInfo?.let { p -> GoalMessageFragmentInfo(p.actualName, p.fragmentId) }))
        }
    }
    return errorViewGoals
}
