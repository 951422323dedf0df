/*
 * Returns the given fragment list unchanged, only widening its type to a nullable list.
 */
package io.garnevan.lib.analytics.session

import io.reactivex.functions.Function

internal object FragmentFlowIdentity : Function<MutableList<SessionFragment>, MutableList<SessionFragment>?> {

    override fun apply(fragmentFlow: MutableList<SessionFragment>): MutableList<SessionFragment>? {
        return fragmentFlow
    }
}
