/*
 * Describes a fragment in an activity, which may be nested under a parent fragment, and derives a
 * depth and a chain key from that nesting. The depth and key, checked against config that is read
 * once, decide whether the fragment joins the session.
 */
package io.garnevan.lib.analytics

import io.garnevan.lib.dagger.CoreComponent
import io.garnevan.lib.internal.GarnevanInternals

/**
 * Holds information about fragments that are used in sessions
 */
class SessionFragmentInfo @JvmOverloads constructor(
    /**
     * Name of fragment class
     */
    val fragmentName: String,
    /**
     * Unique id of fragment instance
     */
    val fragmentId: String,
    /**
     * Name of the activity that includes this fragment
     */
    val activityName: String,

    val parent: SessionFragmentInfo? = null

) {
    /**
     * A missing parent counts as -1, so a root fragment is 0 and its grandchild is 2.
     */
    val depth: Int = (parent?.depth ?: -1) + 1

    /**
     * For example, activity "A", id "f3" and parents "f2" then "f1" give "A_f3_f2_f1_", while a
     * root gives "A_f3_".
     */
    val uniqueKey = activityName + "_" + fragmentId + "_" + buildParentPath()


    /**
     * Joins the ids of all ancestor fragments, nearest first
     */
    private fun buildParentPath(): String {
        if (parent == null) return ""
        return parent.fragmentId + "_" + parent.buildParentPath()
    }

    val shouldBeAddedToSession by lazy {

        val config = GarnevanInternals.getComponent(CoreComponent::class.java)?.config() ?: return@lazy true

        val flowEnabled = config.isFragmentFlowEnabled()

        // With flow on, depths below the limit (default 2) are added unless excepted; with flow
        // off, only excepted keys are added.
        if (flowEnabled && depth < config.getInteger("session_fragment_flow_depth_limit", 2) && !config.getFragmentFlowExceptionList().contains(uniqueKey)
        )
            true
        else
            !flowEnabled && config.getFragmentFlowExceptionList().contains(uniqueKey)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SessionFragmentInfo

        if (fragmentName != other.fragmentName) return false
        if (fragmentId != other.fragmentId) return false
        if (activityName != other.activityName) return false
        // The key includes parent ids, so the same fragment under different parents is unequal.
        if (uniqueKey != other.uniqueKey) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fragmentName.hashCode()
        result = 31 * result + fragmentId.hashCode()
        result = 31 * result + activityName.hashCode()
        result = 31 * result + uniqueKey.hashCode()
        return result
    }
}
