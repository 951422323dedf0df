/*
 * Provides one shared function object that, given a Moshi builder, registers the goal JSON adapter
 * factory on it.
 */
package io.garnevan.lib.analytics

import com.squareup.moshi.Moshi
import io.garnevan.lib.analytics.goal.GoalJsonAdapterFactory

class AnalyticsHelper {

    /**
     * Registers the goal adapter factory on a [Moshi.Builder]
     */
    class MoshiAdapterInstaller private constructor(): (Moshi.Builder) -> Unit {


        override fun invoke(builder: Moshi.Builder) {
            builder.add(GoalJsonAdapterFactory.createAdapterFactory())
        }

        companion object {
            /**
             * The private constructor makes this the only instance callers can get.
             */
            val instance = MoshiAdapterInstaller()

        }

    }


}
