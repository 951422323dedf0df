package io.garnevan.lib.analytics

import android.app.Activity
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

/**
 * Carries the activity and fragment resumes and pauses that [LifecycleNotifier] reports to the
 * session and goal trackers.
 */
class AnalyticsTracker @Inject constructor() {
    val activityResumed = LifecycleRelay<Activity>()
    val activityPaused = LifecycleRelay<Activity>()
    val fragmentResumed = LifecycleRelay<Fragment>()
    val fragmentPaused = LifecycleRelay<Fragment>()

    /**
     * Emits each accepted value to the current observers only, so it keeps no screen alive.
     */
    class LifecycleRelay<T : Any> : Observable<T>(), Consumer<T> {
        private val subject = PublishSubject.create<T>()

        override fun accept(value: T) = subject.onNext(value)

        override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)
    }
}

/**
 * Runs [block] at once on the main thread, or posts it there from any other thread.
 */
internal fun onMainThread(block: () -> Unit) {
    // On the main thread this runs before returning; from any other thread it runs later, in post
    // order.
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}

/**
 * The fragment as sessions and goals know it: its class name, the resource name of its container
 * (e.g. "content"), its activity's simple name and its parent fragment.
 */
internal fun sessionFragmentInfoOf(fragment: Fragment): SessionFragmentInfo = SessionFragmentInfo(
    fragment.javaClass.canonicalName ?: fragment.javaClass.name,
    try {
        // A fragment without a container has id 0, which has no entry name; the number is then
        // used, e.g. "0".
        fragment.resources.getResourceEntryName(fragment.id)
    } catch (e: Resources.NotFoundException) {
        // With no activity attached the activity name is empty; the parent chain ends at a
        // top-level fragment.
        fragment.id.toString()
    },
    fragment.activity?.javaClass?.simpleName ?: "",
    (fragment.parentFragment as? Fragment)?.let { sessionFragmentInfoOf(it) }
)
