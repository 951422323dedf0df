/*
 * Reads fragment-flow settings from GarnevanConfig; the enabled flag is requested with true as its
 * default value.
 */
package io.garnevan.lib.analytics

import io.garnevan.lib.internal.GarnevanConfig

fun GarnevanConfig.isFragmentFlowEnabled(): Boolean {
    return getBoolean("session_fragment_flow_enabled", true)
}

fun GarnevanConfig.getFragmentFlowExceptionList(): List<String> {
    return getStringList("session_fragment_flow_exception_list")
}
