package io.garnevan.lib.internal

/**
 * A part's public API, handed out by its component.
 */
interface GarnevanServiceApi
