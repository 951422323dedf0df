package io.garnevan.lib

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.garnevan.lib.utils.rx.BehaviorRelay
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Tells whether the app is in the foreground: opened when an activity resumes while none was,
 * closed when the last resumed activity pauses.
 */
class GarnevanLifecycle @Inject constructor() : Application.ActivityLifecycleCallbacks {
    /**
     * Counts resumes minus pauses. The relay emits only when the count steps between 0 and 1.
     */
    private var resumedActivities = 0
    private val appOpenedRelay = BehaviorRelay.create<Boolean>()

    /**
     * The comparison treats a relay that holds no value yet as closed.
     */
    val isAppOpened get() = appOpenedRelay.value == true

    val onAppClosed: Observable<Boolean> get() = appOpenedRelay.distinctUntilChanged().filter { !it }

    override fun onActivityResumed(activity: Activity) {
        if (resumedActivities++ == 0) appOpenedRelay.accept(true)
    }

    override fun onActivityPaused(activity: Activity) {
        // The guard keeps the count at zero when a pause arrives without a matching resume.
        if (resumedActivities > 0 && --resumedActivities == 0) appOpenedRelay.accept(false)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
