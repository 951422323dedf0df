/*
 * Shared, mutable activity funnel and per-key fragment funnels that the goal checkers read.
 */
package io.garnevan.lib.analytics.goal

object GoalFunnels {
    internal var activityFunnel : MutableList<String> = mutableListOf()
    internal var fragmentFunnels : MutableMap<String, MutableList<String>> = mutableMapOf()

}
