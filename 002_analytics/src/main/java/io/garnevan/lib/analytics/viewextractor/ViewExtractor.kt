package io.garnevan.lib.analytics.viewextractor

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import io.garnevan.lib.analytics.AnalyticsException
import io.garnevan.lib.analytics.goal.ViewGoalData
import io.reactivex.Single

/**
 * The view of the view goal in the activity's window, found by its id name ("email", or
 * "android:id/text1" for another package's id).
 */
internal fun ViewGoalData.getViewObservable(activity: Activity): Single<View> =
    Single.fromCallable { findView(activity.window.decorView, viewID) }

/**
 * The view of the view goal in the fragment's view.
 */
internal fun ViewGoalData.getViewObservable(fragment: Fragment): Single<View> = Single.fromCallable {
    // A fragment with no view fails the Single instead of searching the whole activity.
    findView(fragment.view ?: throw AnalyticsException("The fragment has no view", "Id" to viewID), viewID)
}

private fun findView(root: View, viewID: String): View {
    // getIdentifier gives 0 for an unknown name. A bare name looks in the app's package; a
    // "package:id/name" form overrides it.
    val id = root.resources.getIdentifier(viewID, "id", root.context.packageName)
    return (if (id != 0) root.findViewById<View>(id) else null)
        ?: throw AnalyticsException("No view was found with the view goal's id", "Id" to viewID)
}
