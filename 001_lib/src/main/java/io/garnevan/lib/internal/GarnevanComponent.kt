package io.garnevan.lib.internal

/**
 * A part's dependency graph, registered in [GarnevanInternals] so the app and the part reach it.
 */
interface GarnevanComponent
