/*
 * Attaches goal checking to a button found in an activity. A view that is not a Button fails with
 * AnalyticsException. Otherwise the button's current click listener is wrapped in a
 * FunctionClickListener that runs that listener first, then refreshes the goal's view values and
 * checks the goal on the CPU scheduler.
 */
package io.garnevan.lib.analytics.goal

import android.app.Activity
import android.view.View
import android.widget.Button
import io.garnevan.lib.analytics.AnalyticsException
import io.garnevan.lib.analytics.utils.FunctionClickListener
import io.garnevan.lib.analytics.utils.getOnClickListener
import io.garnevan.lib.internal.cpuThread
import io.garnevan.lib.utils.rx.justDo
import io.reactivex.functions.Consumer

internal class ActivityButtonListenerConsumer(private val goalTracker: GoalTracker,
                                              private val goal: ButtonClickGoalData,
                                              private val activity: Activity)
    : Consumer<View> {

    override fun accept(view: View) {
        // Because this consumer runs inside doOnSuccess, the exception becomes an error of the
        // mapper's Completable.
        if (view !is Button) {
            throw AnalyticsException("Setting listener for button-click goal failed, no " +
                    "button was found with the given id", "Id" to goal.buttonID)
        }

        // Wrap the existing listener once, so the goal is checked after the original click handling
        val listener: View.OnClickListener? = getOnClickListener(view)
        // An existing FunctionClickListener means the button is already wrapped, so wrapping again
        // would check the goal twice per click.
        if (listener !is FunctionClickListener) {
            view.setOnClickListener(FunctionClickListener {
                listener?.onClick(view)
                // andThen makes the checker see only values refreshed at click time.
                GoalStore.updateViewGoalValues(goal.viewGoalDataList, activity)
                        .andThen(goalTracker.buttonGoalChecker.checkGoal(goal))
                        .subscribeOn(cpuThread())
                        .justDo("Goal")
            })
        }
    }

}
