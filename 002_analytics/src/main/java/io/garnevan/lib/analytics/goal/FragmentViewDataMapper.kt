/*
 * Resolves a view goal to its view in the fragment as a Single, cast to a SingleSource of the
 * caller's type R.
 */
package io.garnevan.lib.analytics.goal

import android.support.v4.app.Fragment
import io.garnevan.lib.analytics.viewextractor.getViewObservable
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class FragmentViewDataMapper<R>(private val fragment: Fragment)
    : Function<ViewGoalData, SingleSource<out R>> {

    override fun apply(viewGoal: ViewGoalData): SingleSource<out R> = viewGoal.getViewObservable(fragment) as SingleSource<out R>

}
