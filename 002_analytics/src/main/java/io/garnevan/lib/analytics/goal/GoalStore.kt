package io.garnevan.lib.analytics.goal

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Switch
import android.widget.TextView
import io.garnevan.lib.analytics.AnalyticsException
import io.garnevan.lib.analytics.GoalFragmentInfo
import io.garnevan.lib.analytics.sessionFragmentInfoOf
import io.garnevan.lib.analytics.viewextractor.getViewObservable
import io.garnevan.lib.utils.GarnevanStorage
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

/**
 * Keeps the goal definitions in storage and, for the checks, each goal (in [otherGoals]) and its
 * view goals: those of activities in [activityViewGoals], those of fragments in [fragmentViewGoals].
 */
class GoalStore @Inject constructor(storage: GarnevanStorage, private val obfuscatedNameSelector: ObfuscatedNameSelector) {
    /**
     * The stored list is the source of truth; load() rebuilds the three maps from it.
     */
    private val definitions = storage.createStoredList("analytics_goals", GoalDefinition::class.java)
    internal val otherGoals = mutableMapOf<Goal, GoalDefinition>()
    internal val activityViewGoals = mutableMapOf<ViewGoalData, Goal>()
    internal val fragmentViewGoals = mutableMapOf<ViewGoalData, Goal>()

    /**
     * Stored goals can be queried right after construction, before any goals message arrives.
     */
    init {
        load()
    }

    /**
     * Replaces the stored goals with [goals].
     */
    internal fun updateGoals(goals: List<GoalDefinition>) {
        // Cleared before adding, so the store holds exactly the new list. An empty list removes
        // every goal.
        definitions.clear()
        definitions.addAll(goals)
        load()
    }

    private fun load() {
        // All three maps are cleared first, so goals dropped from storage leave no stale entries.
        otherGoals.clear()
        activityViewGoals.clear()
        fragmentViewGoals.clear()
        for (definition in definitions) {
            val viewGoalDataList = definition.viewGoals.map {
                // textValue starts null and stays null until the view is read.
                ViewGoalData(null, it.targetValues, it.viewType, it.viewID, it.activityClassName,
                    it.goalMessageFragmentInfo?.let { info -> fragmentInfo(info, it.activityClassName) })
            }
            val goal = when (definition) {
                is ActivityReachGoal -> ActivityReachGoalData(definition.goalType, definition.name,
                    definition.activityClassName, definition.activityFunnel, viewGoalDataList)
                is FragmentReachGoal -> FragmentReachGoalData(definition.goalType, definition.name,
                    definition.activityClassName, fragmentInfo(definition.goalMessageFragmentInfo, definition.activityClassName),
                    definition.fragmentFunnel, viewGoalDataList)
                is ButtonClickGoal -> ButtonClickGoalData(definition.goalType, definition.name, definition.activityClassName,
                    definition.goalMessageFragmentInfo?.let { fragmentInfo(it, definition.activityClassName) },
                    definition.buttonID, viewGoalDataList)
                else -> continue
            }
            otherGoals[goal] = definition
            // Each view goal goes in one map only: those with fragment info in fragmentViewGoals,
            // the rest in activityViewGoals.
            viewGoalDataList.forEach { (if (it.goalFragmentInfo == null) activityViewGoals else fragmentViewGoals)[it] = goal }
        }
    }

    private fun fragmentInfo(info: GoalMessageFragmentInfo, activityName: String) =
        GoalFragmentInfo(info.actualName, obfuscatedNameSelector.getObfuscatedName(info), info.fragmentId, activityName)

    companion object {
        internal const val ERROR_VALUE = "stat_error_view_goal"

        /**
         * Reads the values of the view goals that are on this activity, outside its fragments.
         */
        internal fun updateViewGoalValues(viewGoals: List<ViewGoalData>, activity: Activity): Completable =
            Observable.fromIterable(viewGoals.filter {
                // Compares simple class names, so same-named activities in different packages both
                // match.
                it.goalFragmentInfo == null && it.activityClassName == activity.javaClass.simpleName
            }).flatMapCompletable { it.readValue(it.getViewObservable(activity)) }

        /**
         * Reads the values of the view goals that are on this fragment.
         */
        internal fun updateViewGoalValues(viewGoals: List<ViewGoalData>, fragment: Fragment): Completable {
            val info = sessionFragmentInfoOf(fragment)
            return Observable.fromIterable(viewGoals.filter {
                it.activityClassName == info.activityName && it.goalFragmentInfo?.isOf(info) == true
            }).flatMapCompletable { it.readValue(it.getViewObservable(fragment)) }
        }

        /**
         * A text view gives its text, a switch whether it is on; a view that is missing or of
         * another type gives the error value.
         */
        private fun ViewGoalData.readValue(view: Single<View>): Completable = view
            .doOnSuccess {
                // This throw lands in onErrorComplete, which stores the error value. Switch is
                // tested first because it is also a TextView; its value is "true" or "false".
                if (!viewType.type.isInstance(it)) throw AnalyticsException("The view is not of the view goal's type", "Id" to viewID)
                textValue = if (it is Switch) it.isChecked.toString() else (it as TextView).text.toString()
            }
            .ignoreElement()
            .onErrorComplete { textValue = ERROR_VALUE; true }
    }
}
