package io.garnevan.lib.analytics.goal

import io.garnevan.lib.analytics.GoalFragmentInfo
import io.garnevan.lib.analytics.SessionFragmentInfo
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

/**
 * A goal's fragment matches a shown fragment by container id and by class name, obfuscated for
 * this app version where the goal names one.
 */
internal fun GoalFragmentInfo.isOf(info: SessionFragmentInfo) =
    (obfuscatedName ?: actualName) == info.fragmentName && fragmentId == info.fragmentId

internal class ActivityViewGoalFilter(private val activityName: String) : Predicate<ViewGoalData> {
    override fun test(viewGoal: ViewGoalData) = viewGoal.activityClassName == activityName
}

/**
 * A view goal with no fragment info never matches, because null == true is false.
 */
internal class FragmentNamePredicate(private val info: SessionFragmentInfo) : Predicate<ViewGoalData> {
    override fun test(viewGoal: ViewGoalData) =
        viewGoal.activityClassName == info.activityName && viewGoal.goalFragmentInfo?.isOf(info) == true
}

internal class ActivityReachFilter(private val activityName: String) : Predicate<Goal> {
    override fun test(goal: Goal) = goal is ActivityReachGoalData && goal.activityClassName == activityName
}

/**
 * Button goals tied to a fragment are left to FragmentButtonClickFilter.
 */
internal class ActivityButtonClickFilter(private val activityName: String) : Predicate<Goal> {
    override fun test(goal: Goal) =
        goal is ButtonClickGoalData && goal.goalFragmentInfo == null && goal.activityClassName == activityName
}

internal class FragmentButtonClickFilter(private val info: SessionFragmentInfo) : Predicate<Goal> {
    override fun test(goal: Goal) = goal is ButtonClickGoalData &&
            goal.activityClassName == info.activityName && goal.goalFragmentInfo?.isOf(info) == true
}

/**
 * Fragment reach goals always carry fragment info, so no null check is needed here.
 */
internal class FragmentReachFilter(private val info: SessionFragmentInfo) : Predicate<Goal> {
    override fun test(goal: Goal) = goal is FragmentReachGoalData &&
            goal.activityClassName == info.activityName && goal.goalFragmentInfo.isOf(info)
}

/**
 * These mappers cast without checking. Use them only after the matching filter, or they throw
 * ClassCastException.
 */
internal object ActivityReachGoalMapper : Function<Goal, ActivityReachGoalData> {
    override fun apply(goal: Goal) = goal as ActivityReachGoalData
}

internal object ActivityButtonClickGoalMapper : Function<Goal, ButtonClickGoalData> {
    override fun apply(goal: Goal) = goal as ButtonClickGoalData
}

internal object FragmentButtonClickGoalMapper : Function<Goal, ButtonClickGoalData> {
    override fun apply(goal: Goal) = goal as ButtonClickGoalData
}

internal object FragmentReachGoalMapper : Function<Goal, FragmentReachGoalData> {
    override fun apply(goal: Goal) = goal as FragmentReachGoalData
}
