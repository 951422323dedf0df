/*
 * Resolves a view goal to its view in the activity as a Single, cast to a SingleSource of the
 * caller's type R.
 */
package io.garnevan.lib.analytics.goal

import android.app.Activity
import io.garnevan.lib.analytics.viewextractor.getViewObservable
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class ActivityViewDataMapper<R>(private val activity: Activity)
    : Function<ViewGoalData, SingleSource<out R>> {

    override fun apply(viewGoal: ViewGoalData): SingleSource<out R> = viewGoal.getViewObservable(activity) as SingleSource<out R>

}
