package io.garnevan.lib.internal

/**
 * Open, so each part's failures share this base type.
 */
open class GarnevanException(message: String, cause: Throwable? = null) : Exception(message, cause)

/**
 * Thrown when a component was never registered.
 */
class ComponentNotAvailableException(componentName: String) :
    GarnevanException("The $componentName component is not available")
