/*
 * Turns a tree of session fragments into message wrappers of the same shape, copying each
 * fragment's name, original start time and duration, and recursing into every named flow of child
 * fragments.
 */
package io.garnevan.lib.analytics.messages.upstream

import io.garnevan.lib.analytics.session.SessionFragment

internal object SessionFragmentMessageMapper {
    fun toMessageWrappers(
        sessionFragments: List<SessionFragment>,
    ): List<SessionFragmentMessageWrapper> {
        val fragmentWrappers = mutableListOf<SessionFragmentMessageWrapper>()
        sessionFragments.forEach {
            val fragmentFlowsAtFragment = it.fragmentFlows
            val fragmentFlowsWrapperAtFragment = mutableMapOf<String, List<SessionFragmentMessageWrapper>>()
            // Only originalStartTime is carried into the wrapper; the fragment's startTime is not.
            val fragmentWrapper = SessionFragmentMessageWrapper(
                it.name,
                it.originalStartTime,
                it.duration,
                fragmentFlowsWrapperAtFragment
            )
            if (fragmentFlowsAtFragment.isNotEmpty()) {
                // Each child list is mapped by this same method, so nesting has no fixed depth,
                // and an empty child list becomes an empty list.
                fragmentFlowsAtFragment.entries.forEach { (fragmentName, fragments) ->
                    fragmentFlowsWrapperAtFragment[fragmentName] = toMessageWrappers(fragments)
                }
            }
            fragmentWrappers.add(fragmentWrapper)
        }
        return fragmentWrappers
    }
}
