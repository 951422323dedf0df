package io.garnevan.lib.internal

/**
 * Holds the components that the initializer built, by their interface.
 */
object GarnevanInternals {
    /**
     * A concurrent map, so any thread may look up components while the initializer registers them.
     */
    private val components = java.util.concurrent.ConcurrentHashMap<Class<*>, GarnevanComponent>()

    fun <T : GarnevanComponent> registerComponent(componentClass: Class<T>, component: T) {
        components[componentClass] = component
    }

    /**
     * Null until the component is registered.
     */
    fun <T : GarnevanComponent> getComponent(componentClass: Class<T>): T? =
        componentClass.cast(components[componentClass])

    inline fun <reified T : GarnevanComponent> getComponent(): T? = getComponent(T::class.java)
}
