/*
 * Relays lifecycle events to AnalyticsTracker. Activity resume and pause go straight through.
 * Creating an AppCompatActivity registers this object for fragment callbacks on its support
 * FragmentManager. Fragment resume and pause are then forwarded unless isFragmentIgnored rejects
 * the fragment or its view sits directly in a ViewPager. Every handler that does work runs inside
 * onMainThread.
 */
package io.garnevan.lib.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import io.garnevan.lib.utils.log.Plog
import javax.inject.Inject

class LifecycleNotifier @Inject constructor
    (private val analyticsTracker: AnalyticsTracker) :  FragmentManager.FragmentLifecycleCallbacks(), Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = onMainThread {
        Plog.trace("Analytics", "LifeCycleNotifier", "Activity ${activity.javaClass.simpleName} was created.")
        if (activity !is AppCompatActivity) {
            Plog.warn("Analytics", "LifeCycleNotifier", "Activity ${activity.javaClass.simpleName} is not an AppCompatActivity. Lifecycle of fragments in this activity will be ignored.")
            return@onMainThread
        }
        // A failure is only logged, so activity creation goes on without fragment tracking for
        // that activity.
        try {
            // Unregistering first stops a second registration on the same manager from delivering
            // each fragment event twice. The true flag also covers fragments in child fragment
            // managers.
            activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(this)
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(this, true)
        } catch (e: Exception) {
            Plog.error("Analytics", "LifeCycleNotifier", "Error trying to register fragment callbacks for activity", Pair("Activity", activity.javaClass.simpleName))
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // no implementation
    }

    override fun onActivityResumed(activity: Activity) = onMainThread {
        Plog.trace("Analytics", "LifeCycleNotifier", "Activity ${activity.javaClass.simpleName} was resumed.")
        analyticsTracker.activityResumed.accept(activity)
    }

    override fun onActivityPaused(activity: Activity) = onMainThread {
        Plog.trace("Analytics", "LifeCycleNotifier", "Activity ${activity.javaClass.simpleName} was paused.")
        analyticsTracker.activityPaused.accept(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // no implementation
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // no implementation
    }

    override fun onActivityDestroyed(activity: Activity) {
        // no implementation
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) = onMainThread {
        Plog.trace("Analytics", "LifeCycleNotifier", "Fragment ${f.javaClass.canonicalName} resumed.")
        if (isFragmentIgnored(f)) return@onMainThread
        // The ViewGroup cast depends on isFragmentIgnored having already returned for null or
        // non-ViewGroup views. Fragments hosted directly as ViewPager pages are not reported here.
        if ((f.view as ViewGroup).parent is ViewPager) return@onMainThread
        analyticsTracker.fragmentResumed.accept(f)
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) = onMainThread {
        Plog.trace("Analytics", "LifeCycleNotifier", "Fragment ${f.javaClass.canonicalName} paused.")
        if (isFragmentIgnored(f)) return@onMainThread
        if ((f.view as ViewGroup).parent is ViewPager) return@onMainThread
        analyticsTracker.fragmentPaused.accept(f)
    }

    private fun isFragmentIgnored(fragment: Fragment): Boolean {

        // A fragment is ignored if it was declared in a layout, has no view, has a view that is
        // not a ViewGroup, or has no activity. Returning true here also guards the callers' casts.
        if (fragment.isInLayout || fragment.view == null || fragment.view !is ViewGroup || fragment.activity == null)
            return true

        return false
    }
}
